// Stand-in under the shrunk name x7.r_2: kotlin.collections.EmptyList (h = EmptyList.INSTANCE).
package x7;

import java.util.List;

public final class r_2 {
    public static final List h = kotlin.collections.EmptyList.INSTANCE;

    private r_2() {
    }
}
