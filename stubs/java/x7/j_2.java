// Stand-in under the shrunk name x7.j_2: kotlin.collections.CollectionsKt (___CollectionsKt functions, in the
// shapes R8 left: default arguments folded into a mask, a few return types narrowed to ArrayList).
package x7;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class j_2 {
    private j_2() {
    }

    /** first(List) */
    public static Object c0(List list) {
        return CollectionsKt.first(list);
    }

    /** firstOrNull(Iterable) */
    public static Object d0(Iterable iterable) {
        return CollectionsKt.firstOrNull(iterable);
    }

    /** firstOrNull(List) */
    public static Object e0(List list) {
        return CollectionsKt.firstOrNull(list);
    }

    /** getOrNull(list, index), arguments as called */
    public static Object f0(int index, List list) {
        return CollectionsKt.getOrNull(list, index);
    }

    /**
     * joinToString$default without limit/truncated: mask bit 1 = default prefix, bit 2 = default postfix,
     * bit 5 = default transform (separator is always given).
     */
    public static String i0(Iterable iterable, CharSequence separator, CharSequence prefix, CharSequence postfix,
                            Function1 transform, int mask) {
        if ((mask & 1) != 0) separator = ", ";
        if ((mask & 2) != 0) prefix = "";
        if ((mask & 4) != 0) postfix = "";
        if ((mask & 32) != 0) transform = null;
        return CollectionsKt.joinToString(iterable, separator, prefix, postfix, -1, "...", transform);
    }

    /** plus(Collection, Iterable) */
    public static ArrayList l0(Collection collection, Iterable elements) {
        return toArrayList(CollectionsKt.plus(collection, elements));
    }

    /** plus(Collection, element) */
    public static ArrayList m0(Collection collection, Object element) {
        return toArrayList(CollectionsKt.plus(collection, element));
    }

    /** singleOrNull(Iterable) */
    public static Object n0(Iterable iterable) {
        return CollectionsKt.singleOrNull(iterable);
    }

    /** sortedWith */
    public static List p0(Iterable iterable, Comparator comparator) {
        return CollectionsKt.sortedWith(iterable, comparator);
    }

    /** take */
    public static List q0(Iterable iterable, int n) {
        return CollectionsKt.take(iterable, n);
    }

    /** toList */
    public static List s0(Iterable iterable) {
        return CollectionsKt.toList(iterable);
    }

    /** toMutableList(Collection) */
    public static ArrayList t0(Collection collection) {
        return toArrayList(CollectionsKt.toMutableList(collection));
    }

    /** toSet */
    public static Set u0(Iterable iterable) {
        return CollectionsKt.toSet(iterable);
    }

    // The library builds these lists as ArrayList; R8 typed the results so.
    private static ArrayList toArrayList(List list) {
        return list instanceof ArrayList ? (ArrayList) list : new ArrayList(list);
    }
}
