package app.ui

import cc.valrebex.tv.PlayerActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tasks.PlayerTracksTask

class PlayerInfoLoader(
    private val activity: PlayerActivity,
    private val mode: Int,
) : suspend (CoroutineScope) -> Any? {

    /**
     * Mode 0 loads tracks, and any other value fetches the stream.
     */
    override suspend fun invoke(scope: CoroutineScope): Any? = when (mode) {
        0 -> loadTracks()
        else -> loadStream()
    }

    suspend fun loadTracks() {
        val media = withContext(Dispatchers.IO, PlayerTracksTask(activity, null, 4))
        activity.pendingTracks = media.first
        activity.subtitles = media.second
        // Skip segments are fetched only when there are no pending tracks and the start position
        // is below 90_000.
        if (media.first.isEmpty() && activity.startPosition < 90_000L) {
            PlayerActivity.fetchSkipSegments(activity)
        }
    }

    suspend fun loadStream(): String {
        return withContext(Dispatchers.IO, MediaDetailsTask(activity.mediaType, activity.mediaId, null, 5)).stream
    }
}
