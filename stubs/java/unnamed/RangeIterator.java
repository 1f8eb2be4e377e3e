// Stand-in under the other version's name unnamed.RangeIterator: kotlin.ranges.IntProgressionIterator,
// handing on to the real one; hasMore is the flag its callers read in place of hasNext().
package unnamed;

public class RangeIterator extends IntIterator {
    public final kotlin.collections.IntIterator iterator;
    public boolean hasMore;

    public RangeIterator(kotlin.ranges.IntProgression progression) {
        iterator = progression.iterator();
        hasMore = iterator.hasNext();
    }

    @Override
    public final boolean hasNext() {
        return hasMore;
    }

    @Override
    public final int nextInt() {
        int value = iterator.nextInt();
        hasMore = iterator.hasNext();
        return value;
    }
}
