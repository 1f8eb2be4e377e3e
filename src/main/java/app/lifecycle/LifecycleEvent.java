/*
 * Lists lifecycle events, and toState maps each one except ON_ANY to the state it leads to:
 * ON_CREATE and ON_STOP to CREATED, ON_START and ON_PAUSE to STARTED. The switch uses ordinal(),
 * so reordering the constants changes the mapping.
 */
package app.lifecycle;

public enum LifecycleEvent {
    ON_CREATE,
    ON_START,
    ON_RESUME,
    ON_PAUSE,
    ON_STOP,
    ON_DESTROY,
    ON_ANY;
    public static final LifecycleEventCompanion Companion = new LifecycleEventCompanion();

    public final LifecycleState toState() {
        switch (ordinal()) {
            case 0:
            case 4:
                return LifecycleState.CREATED;
            case 1:
            case 3:
                return LifecycleState.STARTED;
            case 2:
                return LifecycleState.RESUMED;
            case 5:
                return LifecycleState.DESTROYED;
            default:
                throw new IllegalArgumentException(this + " has no target state");
        }
    }
}
