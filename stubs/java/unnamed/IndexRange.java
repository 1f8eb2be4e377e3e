// Stand-in under the other version's name unnamed.IndexRange: kotlin.ranges.IntRange as the
// collections' indices and as `until` give it.
package unnamed;

import java.util.Iterator;

public final class IndexRange extends IntProgression {
    public IndexRange(int first, int last) {
        super(first, last, 1);
    }

    @Override
    public Iterator<Integer> iterator() {
        return new IndexRangeIterator(progression);
    }
}
