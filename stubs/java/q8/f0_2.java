// Stand-in under the shrunk name q8.f0_2: kotlinx.coroutines.Dispatchers (b = IO).
package q8;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

public final class f0_2 {
    public static final CoroutineDispatcher b = Dispatchers.getIO();

    private f0_2() {
    }
}
