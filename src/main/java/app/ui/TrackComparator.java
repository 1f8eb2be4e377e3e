package app.ui;

import androidx.media3.common.Format;

import java.util.Comparator;

import kotlin.Triple;

/**
 * Orders the quality picker's video tracks, (group, index, format) triples. Kind 2: the highest
 * picture first, then the higher bitrate.
 */
public final class TrackComparator implements Comparator<Object> {
    public final int kind;

    public TrackComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        Format fa = (Format) ((Triple) a).getThird();
        Format fb = (Format) ((Triple) b).getThird();
        int byHeight = Integer.compare(fb.height, fa.height);
        return byHeight != 0 ? byHeight : Integer.compare(fb.bitrate, fa.bitrate);
    }
}
