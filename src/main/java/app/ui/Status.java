/*
 * Immutable value record of playback state, holding a title, a playing flag, and the current
 * position and duration as doubles. Equality, hashing and the text form all cover the same four
 * fields.
 */
package app.ui;

public final class Status {

    public final String title;

    public final boolean playing;

    public final double current;

    public final double duration;

    public Status(String str, boolean z, double d, double d2) {
        // A null title throws here, which hashCode relies on when it calls title.hashCode.
        k8.Intrinsics.checkNotNullParameter(str, "title");
        this.title = str;
        this.playing = z;
        this.current = d;
        this.duration = d2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Status)) {
            return false;
        }
        Status status = (Status) obj;
        if (!k8.Intrinsics.areEqual(this.title, status.title) || this.playing != status.playing) {
            return false;
        }
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // the bit-based hashing below.
        return Double.compare(this.current, status.current) == 0 && Double.compare(this.duration, status.duration) == 0;
    }

    @Override
    public final int hashCode() {
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
        int m = ((this.title.hashCode() * 31) + (this.playing ? 1231 : 1237)) * 31;
        long doubleToLongBits = Double.doubleToLongBits(this.current);
        long doubleToLongBits2 = Double.doubleToLongBits(this.duration);
        return (m + (int) (doubleToLongBits ^ (doubleToLongBits >>> 32))) * 31 + (int) (doubleToLongBits2 ^ (doubleToLongBits2 >>> 32));
    }

    @Override
    public final String toString() {
        String str = this.title;
        boolean z = this.playing;
        double d = this.current;
        double d2 = this.duration;
        StringBuilder sb = new StringBuilder("Status(title=");
        sb.append(str);
        sb.append(", playing=");
        sb.append(z);
        sb.append(", current=");
        sb.append(d);
        sb.append(", duration=").append(d2).append(")");
        return sb.toString();
    }
}
