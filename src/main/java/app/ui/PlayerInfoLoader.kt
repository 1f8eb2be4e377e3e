package app.ui

import cc.valrebex.tv.PlayerActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.lifecycle.BackgroundTaskCoroutine

/** The player's title id under the name this loader reads. */
private val PlayerActivity.mediaId: Int get() = tmdbId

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
        @Suppress("UNCHECKED_CAST")
        val media = withContext(Dispatchers.IO, BackgroundTaskCoroutine(activity, null, 4) as suspend CoroutineScope.() -> Pair<List<Any?>, List<Any?>>)
        activity.pendingTracks = media.first
        activity.tracks = media.second
        // The plain skip button is offered only when there are no intro ranges and the start
        // position is below 90_000.
        if (media.first.isEmpty() && activity.startPosition < 90_000L) {
            PlayerActivity.fetchSkipSegments(activity)
        }
    }

    suspend fun loadStream(): String {
        return withContext(Dispatchers.IO, MediaDetailsTask(activity.mediaType, activity.mediaId, null, 5)).stream
    }
}
