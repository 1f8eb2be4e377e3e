// Stand-in under the renamed name collections.CollectionUtils: kotlin.collections.CollectionsKt plus (as concat),
// toSet, sortedWith and joinToString (R8's default mask, see x7.j_2.i0).
package collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class CollectionUtils {
    private CollectionUtils() {
    }

    /** plus(Collection, Iterable) */
    public static ArrayList concat(Collection collection, Iterable elements) {
        return x7.j_2.l0(collection, elements);
    }

    public static Set toSet(Iterable iterable) {
        return CollectionsKt.toSet(iterable);
    }

    public static List sortedWith(Iterable iterable, Comparator comparator) {
        return CollectionsKt.sortedWith(iterable, comparator);
    }

    /** joinToString$default without limit/truncated; mask bits: 0 separator, 1 prefix, 2 postfix, 5 transform */
    public static String joinToString(Iterable iterable, CharSequence separator, CharSequence prefix, CharSequence postfix,
                                      Function1 transform, int mask) {
        return x7.j_2.i0(iterable, separator, prefix, postfix, transform, mask);
    }
}
