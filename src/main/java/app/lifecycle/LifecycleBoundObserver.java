/*
 * Ties a coroutine context to a ContentValuesHolder lifecycle. Once the holder's state compares at
 * or below DESTROYED on a state change, the observer removes itself from the holder and passes its
 * context to q8.x_2.c.
 */
package app.lifecycle;

import app.core.ContentValuesHolder;

public final class LifecycleBoundObserver
        implements LifecycleEventObserver, q8.u_2 {
    public final ContentValuesHolder lifecycle;

    public final b8.i_2 context;

    public LifecycleBoundObserver(ContentValuesHolder lifecycle, b8.i_2 coroutineContext) {
        k8.h_2.e(coroutineContext, "coroutineContext");

        this.lifecycle = lifecycle;
        this.context = coroutineContext;

        // If the lifecycle is already DESTROYED when this observer is built, the same q8.x_2.c
        // call happens at once.
        if (lifecycle.getCurrentState() == LifecycleState.DESTROYED) {
            q8.x_2.c(coroutineContext, null);
        }
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, LifecycleEvent event) {
        ContentValuesHolder contentValues = this.lifecycle;
        if (contentValues.getCurrentState().compareTo(LifecycleState.DESTROYED) <= 0) {
            contentValues.removeObserver(this);
            q8.x_2.c(this.context, null);
        }
    }

    @Override
    public final b8.i_2 g() {
        return this.context;
    }
}
