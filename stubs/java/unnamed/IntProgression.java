// Stand-in under the other version's name unnamed.IntProgression: kotlin.ranges.IntProgression
// (first, last, step), handing on to the real one.
package unnamed;

import java.util.Iterator;

public class IntProgression implements Iterable<Integer> {
    public final kotlin.ranges.IntProgression progression;

    public IntProgression(int first, int last, int step) {
        progression = kotlin.ranges.IntProgression.Companion.fromClosedRange(first, last, step);
    }

    public final int getFirst() {
        return progression.getFirst();
    }

    public final int getLast() {
        return progression.getLast();
    }

    public final boolean isEmpty() {
        return progression.isEmpty();
    }

    @Override
    public Iterator<Integer> iterator() {
        return new RangeIterator(progression);
    }
}
