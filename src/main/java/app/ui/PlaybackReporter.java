/*
 * Builds a JSON report about a playback outcome and hands it to a BackgroundTaskCoroutine on an
 * IO-dispatched scope. The report holds the formats' mime types, decoder availability from
 * MediaCodecList, device and OS details and the tunneling flag. reportedKeys, shared across
 * threads under its own lock, stops a second report for the same outcome, source and mime
 * combination.
 */
package app.ui;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

import java.util.HashSet;
import java.util.regex.Pattern;

import org.json.JSONObject;

import app.lifecycle.BackgroundTaskCoroutine;

public abstract class PlaybackReporter {
    public static final okhttp3.MediaType jsonMediaType;
    public static final HashSet reportedKeys;
    public static final kotlinx.coroutines.CoroutineScope scope;
    /**
     * Read each time a report is built and written into its tunneling field.
     */
    public static volatile boolean tunnelingEnabled;

    static {
        jsonMediaType = h9.d_2.j("application/json; charset=utf-8");
        // SupervisorJob keeps one failed child from cancelling the scope, so later reports can
        // still run on it.
        scope = kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(kotlinx.coroutines.SupervisorKt.SupervisorJob(null).plus(kotlinx.coroutines.Dispatchers.getIO()));
        reportedKeys = new HashSet();
    }

    // Each outcome, source and mime combination is reported only once.
    public static final void reportPlayback(String outcome, String source, androidx.media3.common.Format videoFormat, androidx.media3.common.Format audioFormat) {
        try {
            // A missing format or mime type becomes an empty string, for which supportsMimeType
            // returns false.
            String audioMime = audioFormat != null ? audioFormat.sampleMimeType : null;
            if (audioMime == null) {
                audioMime = "";
            }
            String videoMimeValue = videoFormat != null ? videoFormat.sampleMimeType : null;
            String videoMime = videoMimeValue != null ? videoMimeValue : "";
            // For example, outcome "error", source "hls", audio "audio/mp4a-latm" and no video
            // give the key "error|hls|audio/mp4a-latm|".
            String key = outcome + "|" + source + "|" + audioMime + "|" + videoMime;
            synchronized (reportedKeys) {
                // add returns false when the key is already present. The key is recorded before
                // the report is even built, so a later failure does not allow a retry.
                if (!reportedKeys.add(key)) {
                    return;
                }
            }
            // The channels field is 0 when there is no audio format.
            JSONObject report = new JSONObject().put("outcome", outcome).put("source", source).put("video_mime", videoMime).put("audio_mime", audioMime).put("channels", audioFormat != null ? audioFormat.channelCount : 0).put("audio_decoder", supportsMimeType(audioMime)).put("video_decoder", supportsMimeType(videoMime)).put("tunneling", tunnelingEnabled).put("platform", "androidtv").put("device", Build.MANUFACTURER + " " + Build.MODEL).put("os_ver", Build.VERSION.RELEASE != null ? Build.VERSION.RELEASE : "").put("app_ver", "1.0.9");
            q8.x_2.l(scope, null, new BackgroundTaskCoroutine(report, null, 3), 3);
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public static boolean supportsMimeType(String str) {
        if (str == null || str.length() == 0) {
            return false;
        }
        try {
            // 0 is MediaCodecList.REGULAR_CODECS. The list is rebuilt on every call, and encoders
            // are skipped so that only decoders count.
            MediaCodecInfo[] codecInfos = new MediaCodecList(0).getCodecInfos();
            k8.h_2.d(codecInfos, "getCodecInfos(...)");
            for (MediaCodecInfo mediaCodecInfo : codecInfos) {
                if (!mediaCodecInfo.isEncoder()) {
                    String[] supportedTypes = mediaCodecInfo.getSupportedTypes();
                    k8.h_2.d(supportedTypes, "getSupportedTypes(...)");
                    for (String supportedType : supportedTypes) {
                        if (p8.q_2.W(supportedType, str)) {
                            return true;
                        }
                    }
                }
            }
            return false;
        } catch (Throwable unused) {
            // Any failure while querying codecs is reported as no decoder.
            return false;
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
