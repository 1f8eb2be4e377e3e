// Stand-in under the shrunk name d8.j_2: kotlin.coroutines.jvm.internal.SuspendLambda with create shrunk to d
// (arguments swapped as the app declares it) and invokeSuspend shrunk to i.
package d8;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class j_2 extends SuspendLambda {
    public j_2(int arity, Continuation completion) {
        super(arity, completion);
    }

    /** create(value, completion) */
    public abstract Continuation d(Continuation completion, Object value);

    /** invokeSuspend(result) */
    public abstract Object i(Object result);

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return d(completion, value);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        return i(result);
    }
}
