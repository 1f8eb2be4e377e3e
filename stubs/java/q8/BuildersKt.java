// Stand-in under the half-renamed name q8.BuildersKt: kotlinx.coroutines.BuildersKt.launch and CoroutineScopeKt.CoroutineScope.
package q8;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Job;

public final class BuildersKt {
    private BuildersKt() {
    }

    /** launch with R8's default mask (see q8.x_2.l) */
    @SuppressWarnings("rawtypes")
    public static Job l(CoroutineScope scope, CoroutineContext context, Function2 block, int mask) {
        return x_2.l(scope, context, block, mask);
    }

    @SuppressWarnings("rawtypes")
    public static Job launch(CoroutineScope scope, CoroutineContext context, Function2 block, int mask) {
        return x_2.l(scope, context, block, mask);
    }

    /** CoroutineScope(context) */
    public static CoroutineScope newScope(CoroutineContext context) {
        return CoroutineScopeKt.CoroutineScope(context);
    }
}
