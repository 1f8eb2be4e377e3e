// Stand-in under the other version's name unnamed.IntRangeProgression: kotlin.ranges.IntRange
// (first..last by step).
package unnamed;

public final class IntRangeProgression extends IntProgression {
    public IntRangeProgression(int first, int last, int step) {
        super(first, last, step);
    }
}
