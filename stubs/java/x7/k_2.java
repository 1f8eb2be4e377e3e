// Stand-in under the shrunk name x7.k_2: kotlin.collections.CollectionsKt listOf(vararg) and throwIndexOverflow.
package x7;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class k_2 {
    private k_2() {
    }

    /** listOf(vararg) */
    @SafeVarargs
    public static <T> List<T> T(T... elements) {
        return CollectionsKt.listOf(elements);
    }

    /** throwIndexOverflow */
    public static void V() {
        CollectionsKt.throwIndexOverflow();
    }
}
