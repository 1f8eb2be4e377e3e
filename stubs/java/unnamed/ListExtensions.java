// Stand-in under the other version's name unnamed.ListExtensions: kotlin.collections
// MutableCollection.addAll(elements), receiver first.
package unnamed;

import java.util.Collection;

import kotlin.collections.CollectionsKt;

public final class ListExtensions {
    private ListExtensions() {
    }

    public static <T> boolean addAll(Collection<? super T> collection, Iterable<? extends T> elements) {
        return CollectionsKt.addAll(collection, elements);
    }
}
