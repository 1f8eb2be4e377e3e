// Stand-in under the renamed name suspend.SuspendLambda: kotlin.coroutines.jvm.internal.SuspendLambda with create
// shrunk to d (arguments swapped as the app declares it); invokeSuspend keeps its name.
package suspend;

import kotlin.coroutines.Continuation;

@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class SuspendLambda extends kotlin.coroutines.jvm.internal.SuspendLambda {
    public SuspendLambda(int arity, Continuation completion) {
        super(arity, completion);
    }

    /** create(value, completion) */
    public abstract Continuation d(Continuation completion, Object value);

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return d(completion, value);
    }
}
