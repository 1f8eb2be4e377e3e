// Stand-in under the other version's name unnamed.CollectionsCompat: kotlin.collections listOf(vararg),
// indices and throwIndexOverflow.
package unnamed;

import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class CollectionsCompat {
    private CollectionsCompat() {
    }

    @SafeVarargs
    public static <T> List<T> listOf(T... elements) {
        return CollectionsKt.listOf(elements);
    }

    /** collection.indices */
    public static IndexRange indices(Collection<?> collection) {
        return new IndexRange(0, collection.size() - 1);
    }

    public static void throwIndexOverflow() {
        CollectionsKt.throwIndexOverflow();
    }
}
