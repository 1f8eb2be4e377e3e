/*
 * Value type for one season: name, number and episode count. equals and toString use all three
 * fields. hashCode calls name.hashCode, so name must not be null.
 */
package app.ui;

import android.support.v4.media.session.a_2;
import kotlin.jvm.internal.Intrinsics;

public final class SeasonInfo {
    public final int episodeCount;
    public final String name;
    public final int number;

    /**
     * Arguments come as name, number, episodeCount.
     */
    public SeasonInfo(String str, int i, int i2) {
        this.number = i;
        this.episodeCount = i2;
        this.name = str;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SeasonInfo)) {
            return false;
        }
        SeasonInfo seasonInfo = (SeasonInfo) obj;
        return this.number == seasonInfo.number && this.episodeCount == seasonInfo.episodeCount && Intrinsics.areEqual(this.name, seasonInfo.name);
    }

    public final int hashCode() {
        return this.name.hashCode() + (((this.number * 31) + this.episodeCount) * 31);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("SeasonInfo(number=");
        sb.append(this.number);
        // The episode count is printed under the label "episodes".
        sb.append(", episodes=");
        sb.append(this.episodeCount);
        sb.append(", name=");
        return a_2.l(sb, this.name, ")");
    }
}
