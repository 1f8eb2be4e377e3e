package app.ui

import android.os.Build
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import cc.valrebex.tv.PlayerActivity
import cc.valrebex.tv.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.Locale

/**
 * kind 0 runs the codec pre-flight check; any other value runs the transcode fallback.
 */
class PlayerCodecTask(
    val activity: PlayerActivity,
    val kind: Int,
) {
    suspend fun run() {
        when (kind) {
            0 -> preflight()
            else -> transcodeFallback()
        }
    }

    // Switches to transcoding up front when the device has no decoder for the video codec.
    private suspend fun preflight() {
        // Any failure or a non-object response leaves playback untouched.
        val pr = runCatching {
            withContext(Dispatchers.IO, RemoteCall2(activity.url, null, 4) as suspend CoroutineScope.() -> Any?)
        }.getOrNull() as? JSONObject ?: return
        val video = pr.optJSONObject("video")
        val codec = video?.optString("codec") ?: ""
        val vcodec = codec.lowercase(Locale.ROOT)
        // Codecs outside this table return without probing, so direct playback is attempted.
        val mime = when (vcodec) {
            "h264" -> "video/avc"
            "hevc" -> "video/hevc"
            "vp9" -> "video/x-vnd.on2.vp9"
            "mpeg4", "msmpeg4v2", "msmpeg4v3" -> "video/mp4v-es"
            "wmv3", "vc1" -> "video/wvc1"
            "mpeg2video" -> "video/mpeg2"
            else -> null
        } ?: return
        // pendingSeek is set just below, so a repeated pre-flight returns here instead of
        // requesting a second mux.
        if (activity.audioChecked || activity.pendingSeek || activity.muxRequested) return
        if (PlaybackReporter.supportsMimeType(mime)) return
        activity.pendingSeek = true
        WebLog.logEvent(
            "player",
            "pre-flight: «$codec» без декодера — сразу транскод «${activity.title}»",
            "$mime · ${Build.MANUFACTURER} ${Build.MODEL} · API ${Build.VERSION.SDK_INT}"
        )
        val docSrc = activity.detectSourceType()
        val sid = activity.player?.videoFormat
        PlaybackReporter.reportPlayback("unsupported", docSrc, sid, null)
        // A negative position or a missing player becomes 0.
        activity.savedPosition = activity.player?.currentPosition?.coerceAtLeast(0L) ?: 0L
        // The spinner is shown only when a mux request was actually made.
        if (activity.requestMux()) {
            activity.findViewById<ProgressBar>(R.id.player_progress)!!.visibility = View.VISIBLE
        }
    }

    private suspend fun transcodeFallback() {
        val mediaUrl = runCatching {
            withContext(Dispatchers.IO, RemoteCall2(activity.url, null, 6) as suspend CoroutineScope.() -> Any?)
        }.getOrNull() as? String
        // Without a restream URL, playback falls back to loadOrExit.
        if (mediaUrl == null) {
            Log.w("DddPlayer", "transcode fallback unavailable")
            PlayerActivity.loadOrExit(activity)
            return
        }
        // The baseline list is always sent. HEVC, AV1 and VP9 are added only when a decoder
        // exists, e.g. HEVC only gives "…,truehd,hevc,hevc10".
        val caps = mutableListOf("mkv", "h264", "aac", "mp3", "flac", "opus", "ac3", "eac3", "dts", "truehd").also {
            if (PlayerActivity.supportsCodec("video/hevc")) {
                it.add("hevc")
                it.add("hevc10")
            }
            if (PlayerActivity.supportsCodec("video/av01")) it.add("av1")
            if (PlayerActivity.supportsCodec("video/x-vnd.on2.vp9")) it.add("vp9")
        }
        // Joined with "&", so mediaUrl is expected to carry a query string already.
        val restreamUrl = "$mediaUrl&caps=${caps.joinToString(",")}"
        Log.i("DddPlayer", "transcode fallback → box")
        activity.url = restreamUrl
        // The resume counter restarts for the new URL.
        activity.resumeCount = 0
        activity.player?.let { player ->
            player.setMediaItem(activity.buildMediaItem(restreamUrl))
            player.prepare()
            val pos = activity.savedPosition
            // The seek is skipped at position 0.
            if (pos > 0) player.seekTo(pos)
            player.playWhenReady = true
        }
        activity.startTranscode(restreamUrl)
    }
}
