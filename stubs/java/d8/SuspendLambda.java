// Stand-in under the half-renamed name d8.SuspendLambda: kotlin.coroutines.jvm.internal.SuspendLambda
// (create declared with its arguments swapped, as the app overrides it; invokeSuspend keeps its name).
package d8;

import kotlin.coroutines.Continuation;

@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class SuspendLambda extends kotlin.coroutines.jvm.internal.SuspendLambda {
    public SuspendLambda(int arity, Continuation completion) {
        super(arity, completion);
    }

    /** create(value, completion) */
    public abstract Continuation create(Continuation completion, Object value);

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return create(completion, value);
    }
}
