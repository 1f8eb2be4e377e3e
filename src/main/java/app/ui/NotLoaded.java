/*
 * Two shared LoadState instances, told apart only by identity.
 */
package app.ui;

public final class NotLoaded extends LoadState {
    public static final NotLoaded loading = new NotLoaded();
    public static final NotLoaded failed = new NotLoaded();
}
