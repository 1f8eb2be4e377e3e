/*
 * Builds and tunes Android DynamicsProcessing audio effects, and sets two JobInfo builder flags. A
 * caller makes a Config through newConfigBuilder, passes the built config with an audio session id
 * to newDynamicsProcessing, and then adjusts equalizer bands and the limiter through the setters.
 * Each setter changes one field of the object passed in.
 */
package app.platform;

import android.app.job.JobInfo;
import android.media.audiofx.DynamicsProcessing;
import android.media.session.MediaSessionManager;
import android.net.NetworkRequest;

public abstract class DynamicsProcessingHelper {
    public static void noOp() {}

    // Variant 1, two channels; only the pre-EQ and the limiter stages are configurable.
    public static DynamicsProcessing.Config.Builder newConfigBuilder(boolean preEqInUse,
                                                                     int preEqBandCount, boolean limiterInUse) {
        // After the variant come channel count 2, the pre-EQ flag and its band count, multiband
        // compressor off with 0 bands, post-EQ off with 0 bands, and the limiter flag.
        return new DynamicsProcessing.Config.Builder(
            1,
            2, preEqInUse, preEqBandCount, false, 0, false, 0,
            limiterInUse);
    }

    public static DynamicsProcessing.Eq newEqualizer() {
        // In use, enabled, with 2 bands, so indexes 0 and 1, read by getFirstBand and
        // getSecondBand, are the only valid band indexes.
        return new DynamicsProcessing.Eq(true, true, 2);
    }

    public static DynamicsProcessing.Limiter newLimiter() {
        // Link group 0, attack 1 ms, release 60 ms, ratio 10:1, threshold -2 dB and post-gain 0
        // dB.
        return new DynamicsProcessing.Limiter(true, true, 0,
            1f, 60f, 10f, -2f, 0f);
    }

    public static DynamicsProcessing.EqBand getFirstBand(DynamicsProcessing.Eq eq) {
        return eq.getBand(0);
    }

    public static DynamicsProcessing.EqBand getSecondBand(DynamicsProcessing.Eq eq) {
        return eq.getBand(1);
    }

    public static void enableProcessing(DynamicsProcessing dp) {
        dp.setEnabled(true);
    }

    public static void enableBand(DynamicsProcessing.EqBand band) {
        band.setEnabled(true);
    }

    public static void setLowCutoff(DynamicsProcessing.EqBand b) {
        b.setCutoffFrequency(120f);
    }

    public static void setHighCutoff(DynamicsProcessing.EqBand b) {
        b.setCutoffFrequency(20000f);
    }

    public static void resetBandGain(DynamicsProcessing.EqBand b) {
        b.setGain(0f);
    }

    public static DynamicsProcessing newDynamicsProcessing(int audioSession,
                                                           DynamicsProcessing.Config config) {
        // Priority 0 is passed; audio effects start disabled, so nothing is processed until
        // enableProcessing runs.
        return new DynamicsProcessing(0, audioSession, config);
    }

    // Only constructs the object; the result is discarded.
    public static void newRemoteUserInfo(String packageName, int pid, int uid) {
        new MediaSessionManager.RemoteUserInfo(packageName, pid, uid);
    }

    public static void noOpSecond() {
    }

    public static void noOpThird() {
    }

    public static void noOpFourth() {
    }

    public static void markImportantWhileForeground(JobInfo.Builder builder) {
        builder.setImportantWhileForeground(true);
    }

    public static void requireNetwork(JobInfo.Builder builder, NetworkRequest request) {
        builder.setRequiredNetwork(request);
    }

    public static void setLowGain(DynamicsProcessing.EqBand band) {
        // Gain is in decibels, so -8 cuts the band; resetBandGain sets it back to 0.
        band.setGain(-8.0f);
    }
}
