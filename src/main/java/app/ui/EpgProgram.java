/*
 * Immutable value for one programme entry: a title with start and stop longs, compared and hashed
 * on all three fields.
 */
package app.ui;

public final class EpgProgram {
    public final String title;
    public final long start;
    public final long stop;

    /**
     * Parameters come in start, stop, title order, unlike the field order.
     */
    public EpgProgram(long start, long stop, String title) {
        this.title = title;
        this.start = start;
        this.stop = stop;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EpgProgram)) {
            return false;
        }
        EpgProgram program = (EpgProgram) obj;
        if (!k8.h_2.a(this.title, program.title)) {
            return false;
        }
        if (this.start != program.start) {
            return false;
        }
        return this.stop == program.stop;
    }

    public final int hashCode() {
        // Combines the title and both longs with multiplier 31, folding each long as its high bits
        // XOR its low bits; a null title makes this throw.
        return (((this.title.hashCode() * 31) + ((int) (this.start ^ (this.start >>> 32)))) * 31) + ((int) (this.stop ^ (this.stop >>> 32)));
    }

    public final String toString() {
        return "Program(title=" + this.title + ", start=" + this.start + ", stop=" + this.stop + ")";
    }
}
