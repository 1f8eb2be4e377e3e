// Stand-in under the other version's name unnamed.Coroutines: kotlinx.coroutines `launch` in the
// shrinker's default-argument form (scope, context, start, block, mask: bit 0 = default context,
// bit 1 = default start), handing on to the real one.
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

public class Coroutines {
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static LoadJob launch(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Function2 block, int mask) {
        if ((mask & 1) != 0 || context == null) {
            context = EmptyCoroutineContext.INSTANCE;
        }
        if ((mask & 2) != 0 || start == null) {
            start = CoroutineStart.DEFAULT;
        }
        return new LoadJob(BuildersKt.launch(scope, context, start, block));
    }
}
