// Stand-in under the shrunk name m8.c_2: kotlin.ranges.IntRange (an m8.a_2 with step 1).
package m8;

public final class c_2 extends a_2 {
    public static final c_2 EMPTY = new c_2(1, 0);

    public c_2(int start, int endInclusive) {
        super(start, endInclusive, 1);
    }

    /** the three-argument shape the app calls; the step is always 1 */
    public c_2(int start, int endInclusive, int step) {
        super(start, endInclusive, step);
    }
}
