/*
 * Adapts an observer to LifecycleEventObserver in one of two modes chosen by the constructor. In
 * mode 0 a DefaultLifecycleObserver gets the callback that matches the event, then the optional
 * next observer receives the same event. In mode 1 the observer's class is looked up in
 * ClassInfoCache to get a CallbackInfo, and its handlers for the event and then those for ON_ANY
 * are invoked on the observer.
 */
package app.lifecycle;

import java.util.HashMap;
import java.util.List;

public final class LifecycleEventAdapter
        implements LifecycleEventObserver {
    /**
     * The first constructor sets 0 and the second sets 1; onStateChanged treats any non-zero value
     * like 1.
     */
    public final int mode;
    public final Object target;
    /**
     * Holds a LifecycleEventObserver or null in mode 0 and a CallbackInfo in mode 1, so its cast
     * depends on mode.
     */
    public final Object next;

    public LifecycleEventAdapter(DefaultLifecycleObserver target, LifecycleEventObserver next) {
        mode = 0;

        k8.h_2.e(target, "defaultLifecycleObserver");

        this.target = target;
        this.next = next;
    }

    public LifecycleEventAdapter(LifecycleObserver target) {
        mode = 1;

        this.target = target;

        ClassInfoCache classInfoCache = ClassInfoCache.INSTANCE;
        Class<? extends LifecycleObserver> klass = target.getClass();
        // The cache is read first, and createInfo builds the info only when the class has no
        // entry.
        CallbackInfo info = (CallbackInfo) classInfoCache.callbackCache.get(klass);
        if (info == null) {
            info = classInfoCache.createInfo(klass, null);
        }
        this.next = info;
    }

    @Override
    public final void onStateChanged(LifecycleOwner owner, LifecycleEvent event) {
        switch (mode) {
            case 0:
                DefaultLifecycleObserver defaultLifecycleObserver = (DefaultLifecycleObserver) this.target;
                switch (event) {
                    case ON_CREATE:
                        defaultLifecycleObserver.onCreate(owner);
                        break;
                    case ON_START:
                        defaultLifecycleObserver.onStart(owner);
                        break;
                    case ON_RESUME:
                        defaultLifecycleObserver.onResume(owner);
                        break;
                    case ON_PAUSE:
                        defaultLifecycleObserver.onPause(owner);
                        break;
                    case ON_STOP:
                        defaultLifecycleObserver.onStop(owner);
                        break;
                    case ON_DESTROY:
                        defaultLifecycleObserver.onDestroy(owner);
                        break;
                    case ON_ANY:
                        // ON_ANY throws here, before next is reached.
                        throw new IllegalArgumentException("ON_ANY must not been send by anybody");
                }
                LifecycleEventObserver lifecycleEventObserver = (LifecycleEventObserver) this.next;
                if (lifecycleEventObserver != null) {
                    lifecycleEventObserver.onStateChanged(owner, event);
                    break;
                }
                break;
            default:
                CallbackInfo callbackInfo = (CallbackInfo) this.next;
                HashMap handlers = callbackInfo.handlers;
                List eventHandlers = (List) handlers.get(event);
                Object observer = this.target;
                // Handlers for the specific event run before those registered for ON_ANY, and both
                // get the real event, not ON_ANY.
                CallbackInfo.invokeCallbacks(eventHandlers, owner, event, observer);
                List anyHandlers = (List) handlers.get(LifecycleEvent.ON_ANY);
                CallbackInfo.invokeCallbacks(anyHandlers, owner, event, observer);
                break;
        }
    }
}
