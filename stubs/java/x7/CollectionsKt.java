// Stand-in under the half-renamed name x7.CollectionsKt: kotlin.collections.CollectionsKt.listOf(vararg).
package x7;

import java.util.List;

public final class CollectionsKt {
    private CollectionsKt() {
    }

    @SafeVarargs
    public static <T> List<T> listOf(T... elements) {
        return kotlin.collections.CollectionsKt.listOf(elements);
    }
}
