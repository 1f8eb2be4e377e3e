/*
 * Holds one immutable watch-history record and turns it into a Title card. copyWithWatched$default
 * builds a changed copy with a new watched list and, optionally, a new episode total. countWatched
 * feeds toCardModel, which for "tv" entries with a known episode total uses the watched share as
 * the card's progress. equals, hashCode and toString cover all ten fields.
 */
package app.ui;

import android.support.v4.media.session.a_2;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public final class HistoryEntry {
    public final int episode;
    public final String poster;
    public final double position;
    public final double progress;
    public final int season;
    public final String title;
    public final int tmdbId;
    public final int totalEpisodes;
    public final String type;
    public final String watched;

    /**
     * type and title must be non-null; poster and watched are not checked here. progress and
     * position come before season and episode, and totalEpisodes is the last argument.
     */
    public HistoryEntry(int i, String str, String str2, String str3, double d, double d2, int i2, int i3, String str4, int i4) {
        Intrinsics.checkNotNullParameter(str, "type");
        Intrinsics.checkNotNullParameter(str2, "title");
        this.tmdbId = i;
        this.type = str;
        this.title = str2;
        this.poster = str3;
        this.progress = d;
        this.position = d2;
        this.season = i2;
        this.episode = i3;
        this.watched = str4;
        this.totalEpisodes = i4;
    }

    /** The title's id, under the name the screensaver reads. */
    public int getId() {
        return tmdbId;
    }

    /**
     * Copies every field except two. watched takes str, and totalEpisodes keeps the old value when
     * bit 512 of i2 is set, otherwise it takes i. Example: i2 = 512 with i = 10 keeps the old
     * total, while i2 = 0 with i = 10 sets it to 10.
     */
    public static HistoryEntry copyWithWatched$default(HistoryEntry historyEntry, String str, int i, int i2) {
        int i3 = historyEntry.tmdbId;
        String str2 = historyEntry.type;
        String str3 = historyEntry.title;
        String str4 = historyEntry.poster;
        double d = historyEntry.progress;
        double d2 = historyEntry.position;
        int i4 = historyEntry.season;
        int i5 = historyEntry.episode;
        int i6 = (i2 & 512) != 0 ? historyEntry.totalEpisodes : i;
        historyEntry.getClass();
        Intrinsics.checkNotNullParameter(str2, "type");
        Intrinsics.checkNotNullParameter(str3, "title");
        Intrinsics.checkNotNullParameter(str, "watched");
        return new HistoryEntry(i3, str2, str3, str4, d, d2, i4, i5, str, i6);
    }

    // Number of distinct non-blank entries in the comma-separated watched list
    public final int countWatched() {
        ArrayList arrayList = new ArrayList();
        for (Object obj : p8.i_2.s0(this.watched, new char[]{','})) {
            if (!p8.i_2.l0((String) obj)) {
                arrayList.add(obj);
            }
        }
        return x7.j_2.s0(new LinkedHashSet(arrayList)).size();
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof HistoryEntry)) {
            return false;
        }
        HistoryEntry historyEntry = (HistoryEntry) obj;
        return this.tmdbId == historyEntry.tmdbId && Intrinsics.areEqual(this.type, historyEntry.type) && Intrinsics.areEqual(this.title, historyEntry.title) && Intrinsics.areEqual(this.poster, historyEntry.poster) && Double.compare(this.progress, historyEntry.progress) == 0 && Double.compare(this.position, historyEntry.position) == 0 && this.season == historyEntry.season && this.episode == historyEntry.episode && Intrinsics.areEqual(this.watched, historyEntry.watched) && this.totalEpisodes == historyEntry.totalEpisodes;
    }

    public final int hashCode() {
        // Mixes the same fields that equals compares, with factor 31 each step, so equal entries
        // hash alike. The doubles enter through their bit patterns, matching the Double.compare
        // test in equals, which tells 0.0 from -0.0.
        int c = a_2.c(this.title, a_2.c(this.type, this.tmdbId * 31, 31), 31);
        String str = this.poster;
        int i1 = (c + (str == null ? 0 : str.hashCode())) * 31;
        long progressBits = Double.doubleToLongBits(this.progress);
        long positionBits = Double.doubleToLongBits(this.position);
        int i2 = ((((i1 + (int) (progressBits ^ (progressBits >>> 32))) * 31
                + (int) (positionBits ^ (positionBits >>> 32))) * 31 + this.season) * 31 + this.episode) * 31;
        return a_2.c(this.watched, i2, 31) + this.totalEpisodes;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("HistoryEntry(tmdbId=");
        sb.append(this.tmdbId);
        sb.append(", type=");
        sb.append(this.type);
        sb.append(", title=");
        sb.append(this.title);
        sb.append(", poster=");
        sb.append(this.poster);
        sb.append(", progress=");
        sb.append(this.progress);
        sb.append(", position=");
        sb.append(this.position);
        sb.append(", season=");
        sb.append(this.season);
        sb.append(", episode=");
        sb.append(this.episode);
        sb.append(", watched=");
        sb.append(this.watched);
        sb.append(", totalEpisodes=");
        sb.append(this.totalEpisodes);
        sb.append(')');
        return sb.toString();
    }

    /**
     * Short form for a new entry: position 0, an empty watched list and an episode total of 0.
     */
    public HistoryEntry(int i, String str, String str2, String str3, double d, int i2, int i3) {
        this(i, str, str2, str3, d, 0.0d, i2, i3, "", 0);
    }

    /**
     * The card gets two things. Its progress value is the watched share or the stored progress.
     * Its caption is either a next-episode hint or a season, episode and percent line.
     */
    public final Title toCardModel() {
        boolean areEqual = Intrinsics.areEqual(this.type, "tv");
        double d = this.progress;
        int total;
        // Series with a known episode count show the share of watched episodes
        Double valueOf = Double.valueOf((!areEqual || (total = this.totalEpisodes) <= 0 || p8.i_2.l0(this.watched)) ? d : x7.v_2.d((double) countWatched() / total, 1.0d));
        String str = null;
        // The 0.97 test uses the stored progress, not the share computed above. A "tv" entry past
        // 97% with a season above 0 gets a caption built from the season and episode + 1.
        if (Intrinsics.areEqual(this.type, "tv") && d > 0.97d) {
            int i = this.season;
            if (i > 0) {
                str = a_2.d(i, this.episode + 1, "Далее: С", " · Э");
            }
        }
        if (str == null) {
            StringBuilder sb = new StringBuilder();
            if (this.season > 0) {
                sb.append("С");
                sb.append(this.season);
                sb.append(" · Э");
                sb.append(this.episode >= 1 ? this.episode : 1);
            }
            if (sb.length() > 0) {
                sb.append("  ·  ");
            }
            // The percent is the stored progress times 100, rounded, so 0.456 gives 46, and it is
            // passed to a helper with 1 and 99. Season 2, episode 0 and progress 0.5 give «С2 · Э1
            // ·  50%», because episode 0 is shown as 1.
            sb.append(x7.v_2.g(Math.round(100 * d), 1L, 99L));
            sb.append('%');
            str = sb.toString();
        }
        return new Title(this.tmdbId, this.type, this.title, null, this.poster, null, null, null, null, valueOf, null, null, str, 3072);
    }
}
