// Stand-in under the other version's name unnamed.ListExtensions: kotlin.collections
// MutableCollection.addAll(elements) in its shrunk form, the elements first and the receiver second
// (its caller gathers each page's rows into the list of all).
package unnamed;

import java.util.Collection;

import kotlin.collections.CollectionsKt;

public final class ListExtensions {
    private ListExtensions() {
    }

    public static <T> boolean addAll(Iterable<? extends T> elements, Collection<? super T> collection) {
        return CollectionsKt.addAll(collection, elements);
    }
}
