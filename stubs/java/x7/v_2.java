// Stand-in under the shrunk name x7.v_2 (merged statics): kotlin.ranges.RangesKt (until, coerceAtMost, coerceIn)
// and kotlin.collections.MapsKt (mapCapacity, mutableMapOf, mapOf, plus).
package x7;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.ranges.RangesKt;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class v_2 {
    private v_2() {
    }

    /** until(from, to): the range's ends are read as the fields h (first) and m (last) */
    public static m8.a_2 L(int from, int to) {
        if (to <= Integer.MIN_VALUE) {
            return m8.c_2.EMPTY;
        }
        return new m8.c_2(from, to - 1);
    }

    /** coerceAtMost(double) */
    public static double d(double value, double maximum) {
        return RangesKt.coerceAtMost(value, maximum);
    }

    /** coerceIn(float, 0, 100): a percentage as a layout weight (constant bounds folded by R8) */
    public static float e(float value) {
        return RangesKt.coerceIn(value, 0.0f, 100.0f);
    }

    /** coerceIn(int) */
    public static int f(int value, int minimum, int maximum) {
        return RangesKt.coerceIn(value, minimum, maximum);
    }

    /** coerceIn(long) */
    public static long g(long value, long minimum, long maximum) {
        return RangesKt.coerceIn(value, minimum, maximum);
    }

    /** mapCapacity */
    public static int v(int expectedSize) {
        return MapsKt.mapCapacity(expectedSize);
    }

    /** mutableMapOf(vararg) */
    public static LinkedHashMap u(Pair... pairs) {
        LinkedHashMap map = new LinkedHashMap(MapsKt.mapCapacity(pairs.length));
        MapsKt.putAll(map, pairs);
        return map;
    }

    /** mapOf(vararg) */
    public static Map x(Pair... pairs) {
        return MapsKt.mapOf(pairs);
    }

    /** plus(Map, Pair) */
    public static Map z(Map map, Pair pair) {
        return MapsKt.plus(map, pair);
    }
}
