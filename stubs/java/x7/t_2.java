// Stand-in under the shrunk name x7.t_2: kotlin.collections.EmptySet (h = EmptySet.INSTANCE).
package x7;

import java.util.Set;

public final class t_2 {
    public static final Set h = kotlin.collections.EmptySet.INSTANCE;

    private t_2() {
    }
}
