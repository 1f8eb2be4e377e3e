// Stand-in under the shrunk name x7.i_2: kotlin.collections.ArraysKt filterNotNull, indexOf, toList.
package x7;

import java.util.List;

import kotlin.collections.ArraysKt;

public final class i_2 {
    private i_2() {
    }

    /** filterNotNull */
    public static <T> List<T> H(T[] array) {
        return ArraysKt.filterNotNull(array);
    }

    /** indexOf */
    public static <T> int I(T[] array, T element) {
        return ArraysKt.indexOf(array, element);
    }

    /** toList */
    public static <T> List<T> M(T[] array) {
        return ArraysKt.toList(array);
    }
}
