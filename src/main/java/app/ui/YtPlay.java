/*
 * Holds a play URL, title, a map named qualitys and a duration, compared by value.
 */
package app.ui;

import java.util.LinkedHashMap;

public final class YtPlay {
    public final String url;
    public final String title;
    public final double duration;
    public final LinkedHashMap qualitys;

    /**
     * The arguments come in the order url, title, map, duration, unlike the field order.
     */
    public YtPlay(String url, String title, LinkedHashMap qualitys, double duration) {
        this.url = url;
        this.title = title;
        this.qualitys = qualitys;
        this.duration = duration;
    }

    /**
     * url, title and qualitys are compared with equals, so a null url or title throws here;
     * Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof YtPlay)) {
                return false;
            }
            YtPlay ytPlay = (YtPlay) obj;
            if (!this.url.equals(ytPlay.url) || !this.title.equals(ytPlay.title) || !this.qualitys.equals(ytPlay.qualitys) || Double.compare(this.duration, ytPlay.duration) != 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int result = this.qualitys.hashCode() + android.support.v4.media.session.a_2.c(this.title, this.url.hashCode() * 31, 31);
        // The duration's bit pattern is folded as Double.hashCode does and added to the 31-scaled
        // sum.
        long bits = Double.doubleToLongBits(this.duration);
        return ((int) (bits ^ (bits >>> 32))) + (result * 31);
    }

    @Override
    public final String toString() {
        return "YtPlay(url=" + this.url + ", title=" + this.title + ", qualitys=" + this.qualitys + ", duration=" + this.duration + ")";
    }
}
