// Stand-in under the shrunk name q8.x_2 (merged statics): kotlinx.coroutines BuildersKt (launch, withContext,
// runBlocking), CoroutineScopeKt.CoroutineScope, JobKt (cancel, getJob), Job.invokeOnCompletion, and the
// JobSupport state helpers the app's copy of startUndispatchedOrReturn reads.
package q8;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.DisposableHandle;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.JobSupportKt;

public final class x_2 {
    /** JobSupportKt.COMPLETING_WAITING_CHILDREN */
    public static final Object e = JobSupportKt.COMPLETING_WAITING_CHILDREN;

    private x_2() {
    }

    /** launch(scope, context, start, block) with R8's default mask: bit 0 = default context, bit 1 = default start. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Job l(CoroutineScope scope, CoroutineContext context, Function2 block, int mask) {
        if ((mask & 1) != 0 || context == null) {
            context = EmptyCoroutineContext.INSTANCE;
        }
        return BuildersKt.launch(scope, context, CoroutineStart.DEFAULT, block);
    }

    /** CoroutineScope(context) */
    public static CoroutineScope a(CoroutineContext context) {
        return CoroutineScopeKt.CoroutineScope(context);
    }

    /** withContext */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Object t(CoroutineContext context, Function2 block, Continuation continuation) {
        return BuildersKt.withContext(context, block, continuation);
    }

    /** runBlocking(EmptyCoroutineContext, block) */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Object p(Function2 block) {
        try {
            return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, block);
        } catch (InterruptedException e) {
            // Kotlin callers see no checked exceptions; pass it on unchanged.
            throw x_2.<RuntimeException>sneakyThrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> E sneakyThrow(Throwable e) throws E {
        throw (E) e;
    }

    /** JobKt.cancel(context, cause) */
    public static void c(CoroutineContext context, CancellationException cause) {
        JobKt.cancel(context, cause);
    }

    /** JobKt.getJob(context) */
    public static Job g(CoroutineContext context) {
        return JobKt.getJob(context);
    }

    /** job.invokeOnCompletion(onCancelling, invokeImmediately, handler) */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static DisposableHandle j(Job job, boolean onCancelling, boolean invokeImmediately, kotlin.jvm.functions.Function1 handler) {
        return job.invokeOnCompletion(onCancelling, invokeImmediately, handler);
    }

    /** JobSupportKt.unboxState */
    public static Object r(Object state) {
        return JobSupportKt.unboxState(state);
    }
}
