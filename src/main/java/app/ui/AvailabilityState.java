/*
 * Enum of three plain constants with no fields or methods of its own.
 */
package app.ui;

public enum AvailabilityState {
    Available,
    Forbidden,
    Off
}
