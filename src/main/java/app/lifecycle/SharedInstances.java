/*
 * Holds two separate shared instances that differ only by identity.
 */
package app.lifecycle;

public final class SharedInstances {
    public static final SharedInstances first = new SharedInstances();
    public static final SharedInstances second = new SharedInstances();
}
