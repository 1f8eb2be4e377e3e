/*
 * Sets fields on media metrics TrackChangeEvent builders, and also marks a JobInfo expedited and
 * applies a surface transaction on draw. Each method changes only the builder or object passed in.
 */
package app.platform;

import android.app.job.JobInfo;
import android.media.metrics.TrackChangeEvent;
import android.view.AttachedSurfaceControl;
import android.view.SurfaceControl;

public abstract class TrackChangeHelper {
    public static void markTrackActive(TrackChangeEvent.Builder b) {
        b.setTrackState(TrackChangeEvent.TRACK_STATE_ON);
    }

    public static void markTrackInactive(TrackChangeEvent.Builder b) {
        b.setTrackState(TrackChangeEvent.TRACK_STATE_OFF);
    }

    public static void setTrackBitrate(TrackChangeEvent.Builder b, int br) { b.setBitrate(br); }

    public static void setTrackSampleMime(TrackChangeEvent.Builder b, String mime) { b.setSampleMimeType(mime); }

    public static void setTrackCodecName(TrackChangeEvent.Builder b, String codec) { b.setCodecName(codec); }

    public static void setTrackWidth(TrackChangeEvent.Builder b, int w) { b.setWidth(w); }

    public static void setTrackHeight(TrackChangeEvent.Builder b, int h) { b.setHeight(h); }

    public static void setTrackChannelCount(TrackChangeEvent.Builder b, int ch) { b.setChannelCount(ch); }

    public static void setTrackContainerMime(TrackChangeEvent.Builder b, String mime) { b.setContainerMimeType(mime); }

    /**
     * The cause is a TrackChangeEvent TRACK_CHANGE_REASON constant.
     */
    public static void setTrackChangeCause(TrackChangeEvent.Builder b, int cause) { b.setTrackChangeReason(cause); }

    public static void markExpedited(JobInfo.Builder builder) {
        // Expedited jobs run as soon as possible within the app's quota.
        builder.setExpedited(true);
    }

    public static void applySurfaceTransaction(AttachedSurfaceControl asc,
                                               SurfaceControl.Transaction t) {
        // The transaction is applied together with the next frame drawn by the view hierarchy, not
        // immediately.
        asc.applyTransactionOnDraw(t);
    }
}
