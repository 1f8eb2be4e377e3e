// The two library bodies that were merged into BackgroundTaskCoroutine: androidx.lifecycle's
// LifecycleCoroutineScopeImpl.register() lambda (case 0) and kotlinx.coroutines' runInterruptible body
// (the task case). No app code runs them, so this file stays out of the build; the class keeps the app cases.
package app.lifecycle;

import app.core.ContentValuesHolder;
import app.tasks.WrappedTask;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

final class BackgroundTaskCoroutineLibrary {
    final int stateIndex = 0;
    Object receiver;
    Object input;

    final Object create(b8.d_2 completion, Object value) {
        switch (stateIndex) {
            case 0: {
                BackgroundTaskCoroutine backgroundTaskCoroutine = new BackgroundTaskCoroutine((LifecycleBoundObserver) input, completion, 0);
                backgroundTaskCoroutine.receiver = value;
                return backgroundTaskCoroutine;
            }
            default: {
                BackgroundTaskCoroutine backgroundTaskCoroutine = new BackgroundTaskCoroutine((WrappedTask) input, completion, 6);
                backgroundTaskCoroutine.receiver = value;
                return backgroundTaskCoroutine;
            }
        }
    }

    final Object invoke(Object p1, Object p2) {
        int ordinal = this.stateIndex;
        q8.u_2 coroutineScope = (q8.u_2) p1;
        b8.d_2 type = (b8.d_2) p2;
        switch (ordinal) {
            case 0: {
                BackgroundTaskCoroutine backgroundTaskCoroutine = (BackgroundTaskCoroutine) d(type, coroutineScope);
                w7.l_2 unit = w7.l_2.a;
                backgroundTaskCoroutine.i(unit);
                return unit;
            }
            default: {
                BackgroundTaskCoroutine backgroundTaskCoroutine = (BackgroundTaskCoroutine) d(type, coroutineScope);
                w7.l_2 unit = w7.l_2.a;
                backgroundTaskCoroutine.i(unit);
                return unit;
            }
        }
    }

    final Object invokeSuspend(Object result) {
        try {
            switch (stateIndex) {
                case 0: {
                    a.a_2.B(result);
                    q8.u_2 coroutineScope = (q8.u_2) receiver;
                    LifecycleBoundObserver observer = (LifecycleBoundObserver) input;
                    ContentValuesHolder contentValues = observer.lifecycle;
                    // The observer is registered only when the state compares at or above
                    // INITIALIZED. Any lower state takes the q8.x_2.c branch instead.
                    if (contentValues.getCurrentState().compareTo(LifecycleState.INITIALIZED) >= 0) {
                        contentValues.addObserver(observer);
                        return w7.l_2.a;
                    }
                    q8.x_2.c(coroutineScope.g(), null);
                    return w7.l_2.a;
                }
                // Runs task.call() on the current thread, tied to a child of the receiver's
                // context.
                default: {
                    a.a_2.B(result);
                    q8.u_2 continuation = (q8.u_2) receiver;
                    WrappedTask task = (WrappedTask) input;
                    b8.i_2 coroutineContext = continuation.g();
                    try {
                        // makes the InterruptedException handler below legal for the compiler
                        if (false) {
                            throw (InterruptedException) null;
                        }
                        q8.x0_2 newContext = q8.x_2.g(coroutineContext);
                        final q8.p1_2 coroutine = new q8.p1_2(newContext);
                        coroutine.m = q8.x_2.j(newContext, true, true, coroutine);
                        AtomicIntegerFieldUpdater stateUpdater2 = q8.p1_2.o;
                        while (true) {
                            int state = stateUpdater2.get(coroutine);
                            if (state != 0) {
                                // Only states 0, 2 and 3 go on to run the task. Any other state
                                // ends in q8.p1_2.b and the throw.
                                if (state != 2 && state != 3) {
                                    q8.p1_2.b(state);
                                    throw null;
                                }
                            } else if (!stateUpdater2.compareAndSet(coroutine, state, 0)) {
                                continue;
                            }
                            try {
                                Object value = task.call();
                                return value;
                            } finally {
                                // coroutine.a() runs whether call() returns or throws.
                                coroutine.a();
                            }
                        }
                    } catch (InterruptedException e) {
                        // An interrupt is rethrown as a CancellationException, with the
                        // InterruptedException kept as its cause.
                        throw new CancellationException("Blocking call was interrupted due to parent cancellation").initCause(e);
                    }
                }
            }
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }
}
