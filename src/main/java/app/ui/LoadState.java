package app.ui;

/** State of a sign-in code check: {@link TokenSuccess}, or one of the {@link NotLoaded} markers. */
public abstract class LoadState {
}
