// Stand-in under the other version's name unnamed.LabelPair: kotlin.Pair (first, second), read as fields.
package unnamed;

public final class LabelPair {
    public final Object first;
    public final Object second;

    public LabelPair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
