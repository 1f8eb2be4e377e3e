// Stand-in under the shrunk name m8.a_2: kotlin.ranges.IntProgression, with first/last readable as the fields
// h/m and an iterator of the type m8.b_2 (whose hasNext the app reads as a field).
package m8;

import kotlin.ranges.IntProgression;

public class a_2 extends IntProgression {
    /** first */
    public final int h;
    /** last */
    public final int m;

    public a_2(int start, int endInclusive, int step) {
        super(start, endInclusive, step);
        this.h = getFirst();
        this.m = getLast();
    }

    @Override
    public b_2 iterator() {
        return new b_2(h, m, getStep());
    }
}
