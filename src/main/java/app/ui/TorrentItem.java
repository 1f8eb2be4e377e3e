/*
 * Immutable record of one torrent result, with value equality, hashing and a toString that prints
 * under the name Item. It holds the title, tracker, size, sid and pir counts, magnet, quality,
 * voices and types lists, year and creation time.
 */
package app.ui;

import android.support.v4.media.session.a_2;

import k8.h_2;

import java.util.List;

public final class TorrentItem {
    public final String title;
    public final String tracker;
    public final long size;
    public final int sid;
    public final int pir;
    public final String magnet;
    public final int quality;
    /**
     * Declared as Object although the constructor takes a List, so equality and hashing defer to
     * the list's own equals and hashCode.
     */
    public final Object voices;
    public final Object types;
    public final int year;
    public final String createTime;

    public TorrentItem(String title, String tracker, long size, int sid, int pir, String magnet, int quality, List voices, List types, int year, String createTime) {
        this.title = title;
        this.tracker = tracker;
        this.size = size;
        this.sid = sid;
        this.pir = pir;
        this.magnet = magnet;
        this.quality = quality;
        this.voices = voices;
        this.types = types;
        this.year = year;
        this.createTime = createTime;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TorrentItem)) {
            return false;
        }
        TorrentItem torrentItem = (TorrentItem) obj;
        // Only title and magnet go through h_2.a; tracker, voices, types and createTime call
        // equals directly, so a null in any of them on this side throws.
        return h_2.a(this.title, torrentItem.title) && this.tracker.equals(torrentItem.tracker) && this.size == torrentItem.size && this.sid == torrentItem.sid && this.pir == torrentItem.pir && h_2.a(this.magnet, torrentItem.magnet) && this.quality == torrentItem.quality && this.voices.equals(torrentItem.voices) && this.types.equals(torrentItem.types) && this.year == torrentItem.year && this.createTime.equals(torrentItem.createTime);
    }

    @Override
    public final int hashCode() {
        int result = this.title.hashCode() * 31;
        result = a_2.c(this.tracker, result, 31);
        long size = this.size;
        // The long size is folded to an int by XOR of its two halves, so size 4294967301 (high
        // half 1, low half 5) gives 1 XOR 5 = 4.
        result = (((result + (int) (size ^ (size >>> 32))) * 31 + this.sid) * 31 + this.pir) * 31;
        result = (a_2.c(this.magnet, result, 31) + this.quality) * 31;
        result = (this.voices.hashCode() + result) * 31;
        result = ((this.types.hashCode() + result) * 31 + this.year) * 31;
        return this.createTime.hashCode() + result;
    }

    @Override
    public final String toString() {
        // The printed prefix is Item rather than the class name.
        return a_2.m("Item(title=", this.title, ", tracker=", this.tracker, ", size=").append(this.size)
                .append(", sid=").append(this.sid).append(", pir=").append(this.pir).append(", magnet=").append(this.magnet)
                .append(", quality=").append(this.quality).append(", voices=").append(this.voices).append(", types=").append(this.types)
                .append(", year=").append(this.year).append(", createTime=").append(this.createTime).append(")").toString();
    }
}
