/*
 * Value type for one episode of a title: id, title, poster, season and episode number. equals and
 * hashCode use all five fields, and a null poster hashes as 0. title must be non-null.
 */
package app.ui;

import android.support.v4.media.session.a_2;
import kotlin.jvm.internal.Intrinsics;

public final class NewEpisode {
    public final int episode;
    public final String poster;
    public final int season;
    public final String title;
    public final int tmdbId;

    /**
     * Argument order is id, season, episode, title, poster, not the field order.
     */
    public NewEpisode(int i, int i2, int i3, String str, String str2) {
        Intrinsics.checkNotNullParameter(str, "title");
        this.tmdbId = i;
        this.title = str;
        this.poster = str2;
        this.season = i2;
        this.episode = i3;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NewEpisode)) {
            return false;
        }
        NewEpisode newEpisode = (NewEpisode) obj;
        return this.tmdbId == newEpisode.tmdbId && Intrinsics.areEqual(this.title, newEpisode.title) && Intrinsics.areEqual(this.poster, newEpisode.poster) && this.season == newEpisode.season && this.episode == newEpisode.episode;
    }

    public final int hashCode() {
        // Each step multiplies by 31 before the next field is added, so swapping season and
        // episode changes the hash.
        int c = a_2.c(this.title, this.tmdbId * 31, 31);
        String str = this.poster;
        return ((((c + (str == null ? 0 : str.hashCode())) * 31) + this.season) * 31) + this.episode;
    }

    public final String toString() {
        return "NewEpisode(tmdbId=" + this.tmdbId + ", title=" + this.title + ", poster=" + this.poster + ", season=" + this.season + ", episode=" + this.episode + ")";
    }
}
