/*
 * Immutable value holder for one award, with equality, hashing and a readable string built over
 * all five fields.
 */
package app.ui;

import k8.Intrinsics;

/** One award entry: title, year, whether it was won, key and the work it was for. */
public final class Award {
    public final String forWork;
    public final boolean won;
    public final int year;
    public final String title;
    public final String key;

    public Award(String title, int year, boolean won, String key, String forWork) {
        this.title = title;
        this.year = year;
        this.won = won;
        this.key = key;
        this.forWork = forWork;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Award)) {
            return false;
        }
        Award other = (Award) obj;
        // Equality compares the same five fields that hashCode mixes, so equal awards always hash
        // alike.
        return Intrinsics.areEqual(this.title, other.title) && this.year == other.year && this.won == other.won && Intrinsics.areEqual(this.key, other.key) && Intrinsics.areEqual(this.forWork, other.forWork);
    }

    @Override
    public final int hashCode() {
        // The hash mixes title, year and won with the multiplier 31, using 1231 and 1237, the
        // values Boolean.hashCode uses. It then passes key through a_2.c and adds forWork last.
        // title and forWork must be non-null, or this throws NullPointerException.
        return this.forWork.hashCode() + android.support.v4.media.session.a_2.c(this.key, (((((this.title.hashCode() * 31) + this.year) * 31) + (this.won ? 1231 : 1237)) * 31), 31);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("Award(title=");
        builder.append(this.title);
        builder.append(", year=");
        builder.append(this.year);
        builder.append(", won=");
        builder.append(this.won);
        builder.append(", key=");
        builder.append(this.key);
        builder.append(", forWork=");
        return android.support.v4.media.session.a_2.l(builder, this.forWork, ")");
    }
}
