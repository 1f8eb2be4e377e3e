// Stand-in under the other version's name unnamed.ListUtils: kotlin.collections statics (getOrNull,
// firstOrNull, collectionSizeOrDefault, plus, toList); see CollectionUtils.
package unnamed;

import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ListUtils extends CollectionUtils {
    public static <T> List<T> plus(Collection<? extends T> first, Iterable<? extends T> second) {
        return CollectionsKt.plus(first, second);
    }

    public static <T> List<T> toList(Iterable<? extends T> iterable) {
        return CollectionsKt.toList(iterable);
    }
}
