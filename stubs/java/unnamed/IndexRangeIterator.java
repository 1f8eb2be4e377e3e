// Stand-in under the other version's name unnamed.IndexRangeIterator: the iterator of IndexRange
// (kotlin.ranges.IntProgressionIterator, see RangeIterator).
package unnamed;

public final class IndexRangeIterator extends RangeIterator {
    public IndexRangeIterator(kotlin.ranges.IntProgression progression) {
        super(progression);
    }
}
