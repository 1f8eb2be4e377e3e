/*
 * Delivers one event to observer. During the callback currentState holds whichever is lower of the
 * old state and the event's target state, and afterwards it holds the target state itself.
 */
package app.lifecycle;

public final class LifecycleDispatcher {
    public LifecycleEventObserver observer;
    public LifecycleState currentState;

    public final void dispatchEvent(LifecycleOwner owner, LifecycleEvent event) {
        LifecycleState nextState = event.toState();
        LifecycleState currentState = this.currentState;
        k8.h_2.e(currentState, "state1");
        this.currentState = nextState.compareTo(currentState) < 0 ? nextState : currentState;
        this.observer.onStateChanged(owner, event);
        this.currentState = nextState;
    }
}
