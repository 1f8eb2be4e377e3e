// Stand-in under the shrunk name x7.l_2: kotlin.collections.CollectionsKt.collectionSizeOrDefault.
package x7;

import kotlin.collections.CollectionsKt;

public final class l_2 {
    private l_2() {
    }

    /** collectionSizeOrDefault */
    public static int W(Iterable<?> iterable, int defaultSize) {
        return CollectionsKt.collectionSizeOrDefault(iterable, defaultSize);
    }
}
