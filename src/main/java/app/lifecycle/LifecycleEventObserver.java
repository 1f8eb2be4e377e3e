/*
 * Observer that gets each lifecycle event together with the owner that sent it.
 */
package app.lifecycle;

public interface LifecycleEventObserver
        extends LifecycleObserver {
    void onStateChanged(LifecycleOwner owner, LifecycleEvent event);
}
