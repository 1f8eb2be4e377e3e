/*
 * Builds JSON snapshots of playback diagnostics and holds the shared values they report. Volatile
 * companion fields keep the decoder names and the first-frame flag, which playerStateJson reads
 * together with the player's live state. Each track Format goes through formatToJson, so format
 * fields look the same in every place they appear. Each player read is wrapped on its own, so a
 * failing getter drops only its own keys. findMatch and newDaemonThread are separate helpers that
 * share no state with the rest.
 */
package playback.diagnostics

import android.net.Uri
import android.support.v4.media.session.a_2
import androidx.media3.common.Format
import androidx.media3.exoplayer.ExoPlayer
import app.ui.PlaybackReporter
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.regex.Matcher

/**
 * Holder for playback diagnostics state, with two small helpers (a regex match, a daemon thread).
 */
abstract class MediaUtils {

    abstract fun select(key: String, items: List<*>): List<*>

    companion object {

        // Volatile makes a write from one thread visible to readers on other threads;
        // playerStateJson reports null as an empty string.
        @JvmField
        @Volatile
        var videoDecoderName: String? = null

        @JvmField
        @Volatile
        var audioDecoderName: String? = null

        @JvmField
        @Volatile
        var firstFrameRendered: Boolean = false

        @JvmField
        @Volatile
        var lastStatsJson: JSONObject? = null

        @JvmStatic
        fun findMatch(matcher: Matcher, index: Int, input: CharSequence): MatchResult? {
            // Only the matcher's pattern is used, so its region and current position are ignored.
            // The search starts at index and returns null when nothing matches. Kotlin's
            // Regex.find throws if index is negative or greater than the input length.
            return matcher.pattern().toRegex().find(input, index)
        }

        // Ждёт закрытия канала производителя, затем вызывает release().
        @JvmStatic
        fun playerStateJson(player: ExoPlayer?, url: String, sourceKind: String?, title: String): JSONObject {
            // With org.json, putting a null value removes the key, so a null sourceKind leaves
            // "source_kind" out rather than storing null.
            val jSONObject = JSONObject()
            jSONObject.put("title", title)
            jSONObject.put("source_kind", sourceKind)
            jSONObject.put(
                "url_shape",
                if (url.isEmpty()) "" else runCatching {
                    val uri2 = Uri.parse(url)
                    val path = uri2.path ?: ""
                    val substringAfterLast = path.substringAfterLast('.', "")
                    // Without a dot, substringAfterLast returns "", which fails the 1..5 check and
                    // shows "—". An extension of six or more characters shows "—" as well.
                    val str2 = if (substringAfterLast.length in 1..5) substringAfterLast else "—"
                    uri2.scheme + "://" + uri2.host + (if (uri2.port > 0) ":" + uri2.port else "") + " · путь " + path.length + " симв. · ." + str2
                }.getOrDefault("не разобрана")
            )
            jSONObject.put("video_decoder", videoDecoderName ?: "")
            jSONObject.put("audio_decoder", audioDecoderName ?: "")
            jSONObject.put("first_frame_rendered", firstFrameRendered)
            // With no player, only the title, source, URL and decoder keys plus this marker are
            // returned.
            if (player == null) {
                jSONObject.put("player", "не создан")
                return jSONObject
            } else {
                val _exoPlayer = player
                jSONObject.put(
                    "state",
                    when (val state = _exoPlayer.playbackState) {
                        1 -> "idle"
                        2 -> "buffering"
                        3 -> "ready"
                        4 -> "ended"
                        else -> a_2.e(state, "state_")
                    }
                )
                jSONObject.put("play_when_ready", _exoPlayer.playWhenReady)
                // If the getter throws, -1 is stored so the key is always present.
                jSONObject.put("position_ms", runCatching { _exoPlayer.currentPosition }.getOrDefault(-1L))
                jSONObject.put("duration_ms", runCatching { _exoPlayer.duration }.getOrDefault(-1L))
                // Each runCatching block is independent, so a failure skips only that block's keys
                // and the later blocks still run.
                runCatching {
                    val width = _exoPlayer.videoSize.width
                    jSONObject.put("video_size", width.toString() + "x" + _exoPlayer.videoSize.height)
                }
                runCatching {
                    val selectedVideo = _exoPlayer.videoFormat
                    if (selectedVideo != null) {
                        jSONObject.put("selected_video", formatToJson(selectedVideo))
                    }
                }
                runCatching {
                    val selectedAudio = _exoPlayer.audioFormat
                    if (selectedAudio != null) {
                        jSONObject.put("selected_audio", formatToJson(selectedAudio))
                    }
                }

                // "tracks" is written only after every group has been walked, so an exception
                // partway through drops the whole array.
                runCatching {
                    val jSONArray = JSONArray()
                    val iterator = _exoPlayer.currentTracks.groups.listIterator(0)
                    while (iterator.hasNext()) {
                        val group = iterator.next()
                        var index = 0
                        val length = group.length
                        while (index < length) {
                            val trackFormat = group.getTrackFormat(index)

                            val jSONObject2 = JSONObject()
                            // 1, 2 and 3 are media3's C.TRACK_TYPE_AUDIO, VIDEO and TEXT. All
                            // groups are flattened into one array, and each entry is tagged with
                            // its group's type.
                            jSONObject2.put("track_type", when (group.type) {
                                1 -> "audio"
                                2 -> "video"
                                3 -> "text"
                                else -> "type_${group.type}"
                            })

                            jSONObject2.put("selected", group.isTrackSelected(index))
                            // Passing false makes a track that only exceeds device capabilities
                            // report unsupported.
                            jSONObject2.put("supported", group.isTrackSupported(index, false))
                            // 0 to 4 follow media3's C.FORMAT_* support levels, from unsupported
                            // type up to handled.
                            jSONObject2.put("support", when (group.getTrackSupport(index)) {
                                0 -> "unsupported_type"
                                1 -> "unsupported_subtype"
                                2 -> "unsupported_drm"
                                3 -> "exceeds_capabilities"
                                4 -> "handled"
                                else -> "support_${group.getTrackSupport(index)}"
                            })

                            jSONObject2.put("format", formatToJson(trackFormat))

                            jSONObject2.put("decoder_present", PlaybackReporter.supportsMimeType(trackFormat.sampleMimeType))

                            jSONArray.put(jSONObject2)

                            index++
                        }
                    }
                    jSONObject.put("tracks", jSONArray)
                }
                return jSONObject
            }
        }

        @Throws(JSONException::class)
        @JvmStatic
        fun formatToJson(format: Format): JSONObject {
            // Format marks unknown ints and the frame rate with negative values, so only positive
            // values are written, and rotation only when it is non-zero. A missing key therefore
            // means the value is unknown. Only "mime" is always present, as an empty string when
            // it is null.
            return JSONObject().apply {
                put("mime", format.sampleMimeType ?: "")
                format.codecs?.let { put("codecs", it) }
                if (format.width > 0) {
                    put("width", format.width)
                }
                if (format.height > 0) {
                    put("height", format.height)
                }
                if (format.frameRate > 0f) {
                    put("fps", format.frameRate)
                }
                if (format.bitrate > 0) {
                    put("bitrate", format.bitrate)
                }
                if (format.rotationDegrees != 0) {
                    put("rotation", format.rotationDegrees)
                }
                if (format.channelCount > 0) {
                    put("channels", format.channelCount)
                }
                if (format.sampleRate > 0) {
                    put("sample_rate", format.sampleRate)
                }
                format.language?.let { put("lang", it) }
                format.label?.let { put("label", it) }
                // The colour values are stored as media3's raw int constants, and the static HDR
                // info is reduced to whether it is present.
                format.colorInfo?.let { color ->
                    put("color", JSONObject().apply {
                        put("space", color.colorSpace)
                        put("range", color.colorRange)
                        put("transfer", color.colorTransfer)
                        put("hdr_static_info", color.hdrStaticInfo != null)
                    })
                }
            }
        }

        @JvmStatic
        fun newDaemonThread(name: String? = null, action: () -> Unit): Thread {

            val thread = Thread(action)

            // The daemon flag and the name must be set before start(), because Thread rejects a
            // daemon change once the thread is running. As a daemon, the thread does not keep the
            // JVM alive.
            thread.isDaemon = true

            name?.let { thread.name = it }

            // The returned thread is already started, so calling start() on it again throws
            // IllegalThreadStateException.
            thread.start()

            return thread

        }

    }
}
