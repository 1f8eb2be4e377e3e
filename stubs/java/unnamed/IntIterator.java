// Stand-in under the other version's name unnamed.IntIterator: kotlin.collections.IntIterator, the
// iterator type of the other version's int ranges (MathUtils.range, IntProgression, IndexRange).
package unnamed;

public abstract class IntIterator extends kotlin.collections.IntIterator {
}
