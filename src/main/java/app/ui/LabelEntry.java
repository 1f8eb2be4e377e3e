/*
 * Value type pairing a label with a byte count and a color. equals, hashCode and toString all use
 * these three fields. label must not be null, because hashCode calls label.hashCode.
 */
package app.ui;

public final class LabelEntry {
    public final long bytes;
    public final int color;
    public final String label;

    /**
     * Arguments come as label, color, bytes, which differs from the field order.
     */
    public LabelEntry(String str, int i, long j) {
        this.label = str;
        this.bytes = j;
        this.color = i;
    }

    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof LabelEntry) {
                LabelEntry labelEntry = (LabelEntry) obj;
                if (this.label.equals(labelEntry.label) && this.bytes == labelEntry.bytes && this.color == labelEntry.color) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final int hashCode() {
        int hashCode = this.label.hashCode() * 31;
        long j = this.bytes;
        return (hashCode + ((int) (j ^ (j >>> 32)))) * 31 + this.color;
    }

    public final String toString() {
        return "Entry(label=" + this.label + ", bytes=" + this.bytes + ", color=" + this.color + ")";
    }
}
