/*
 * Switches the player to a given season and episode, or refreshes only the list of sources the
 * player offers. The class is itself a suspend block, so it can be launched as a coroutine, and
 * invoking it runs start. start fetches the streams for the target episode. It then chooses a
 * voice and a URL, keeping the current voice and quality where it can. It resets the activity's
 * per-episode state, loads the new media item into any existing player and, when
 * updateWatchProgress is set, sends an episode event to the watch party.
 */
package app.ui

import android.view.View
import android.widget.ImageButton
import android.widget.Toast
import androidx.media3.common.PlaybackParameters
import cc.valrebex.tv.PlayerActivity
import cc.valrebex.tv.R
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

// ============================================================
// Запуск следующего/конкретного эпизода внутри плеера
// ============================================================
class EpisodeStarter(
    private val activity: PlayerActivity,
    private val updateWatchProgress: Boolean,
    private val targetSeason: Int,
    private val targetEpisode: Int,
) : suspend (CoroutineScope) -> Unit {
    /** The form launched as a coroutine block (the continuation slot is unused). */
    constructor(activity: PlayerActivity, updateWatchProgress: Boolean, targetSeason: Int, targetEpisode: Int, continuation: Any?) :
        this(activity, updateWatchProgress, targetSeason, targetEpisode)

    /**
     * Launching the object runs start, not loadSources.
     */
    override suspend fun invoke(scope: CoroutineScope) = start()

    /** The playing title's source list (of this episode for a series): the voices and qualities the player offers. */
    suspend fun loadSources() {
        val title = app.ui.Title(activity.tmdbId, activity.mediaType, activity.title, activity.year, activity.poster,
            null, null, null, activity.imdbId, null, emptyList<Int>(), null, null)
        // Any failure, or a null result, returns without touching the sources. A season or episode
        // of zero or less is sent as null, so 0 and 0 fetch without episode filters.
        val streams = runCatching {
            ApiClient.fetchWithFilters(title, targetSeason.takeIf { it > 0 }, targetEpisode.takeIf { it > 0 })
        }.getOrNull() ?: return
        activity.setSources(streams.voices)
    }

    suspend fun start() {
        // The media type is fixed to "tv" here, while loadSources uses the activity's own type.
        val title = app.ui.Title(
            activity.tmdbId,
            "tv",
            activity.title,
            activity.year,
            activity.poster,
            null,
            null,
            null,
            activity.imdbId,
            null, emptyList<Int>(), null, null
        )
        // A failed fetch leaves voices empty, which makes nextUrl null and leads to the
        // unavailable branch below.
        val streams = runCatching { ApiClient.fetchWithFilters(title, targetSeason, targetEpisode) }.getOrNull()
        val voices = streams?.voices.orEmpty()
        // Voices are tried in order: the same id, then a case-insensitive name match (only when
        // voiceName is non-empty), then the first voice. This keeps the dubbing when the id
        // differs between episodes but the name matches.
        val voice = voices.firstOrNull { it.id == activity.voice }
            ?: voices.firstOrNull { activity.voiceName.isNotEmpty() && it.name.equals(activity.voiceName, ignoreCase = true) }
            ?: voices.firstOrNull()
        // If the current quality key is missing, the first URL in byQuality's iteration order is
        // used.
        val nextUrl = voice?.let { it.byQuality[activity.quality] ?: it.byQuality.values.firstOrNull() }
        if (nextUrl == null) {
            Toast.makeText(activity, "Серия недоступна", Toast.LENGTH_SHORT).show()
            // The activity is closed only when updateWatchProgress is set; otherwise the current
            // episode keeps playing.
            if (updateWatchProgress) activity.finish()
            return
        }

        // Positions and the resume count are zeroed so the new episode starts from the beginning
        // instead of resuming the old one's offset.
        activity.season = targetSeason
        activity.episode = targetEpisode
        activity.startPosition = 0L
        activity.savedPosition = 0L
        activity.resumeCount = 0
        activity.muxRequested = false
        // This must be set before buildMediaItem reads activity.url below.
        activity.url = ApiClient.resolveUrl(nextUrl)
        activity.setSources(voices)
        // This runs after season and episode are updated, so hasNextEpisode checks from the new
        // episode.
        activity.findViewById<ImageButton>(R.id.btn_next)!!.visibility = if (activity.hasNextEpisode()) View.VISIBLE else View.GONE
        // The speed reset matches the PlaybackParameters.DEFAULT applied to the player below.
        activity.playbackSpeed = 1.0f
        activity.findViewById<ImageButton>(R.id.btn_speed)!!.contentDescription = "Скорость"
        activity.updateTitles()
        activity.resetSkipState()
        activity.resetPreview()

        val player = activity.player
        // Without a player, only the activity state changes and nothing starts playing here.
        if (player != null) {
            player.setPlaybackParameters(PlaybackParameters.DEFAULT)
            player.setMediaItem(activity.buildMediaItem(activity.url))
            player.prepare()
            player.setPlayWhenReady(true)
        }

        // Отправляем событие episode
        if (updateWatchProgress) {
            // sentAt is wall-clock milliseconds from System.currentTimeMillis.
            activity.watchParty?.send(
                JSONObject()
                    .put("type", "episode")
                    .put("season", targetSeason)
                    .put("episode", targetEpisode)
                    .put("sentAt", System.currentTimeMillis())
            )
        }
    }
}
