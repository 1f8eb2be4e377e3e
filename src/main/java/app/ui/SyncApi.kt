package app.ui

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Watch-progress sync with the server's history (`/capi/history`). */
object SyncApi {
    /**
     * Saves one history entry (POST /capi/history): progress 0..1, position in seconds, and the
     * watched episodes ("season:episode"), empty while unwatched. Failures are returned, not thrown.
     */
    @JvmStatic
    suspend fun saveProgress(
        context: Context, tmdbId: Int, type: String, title: String, poster: String?,
        progress: Double, position: Double, season: Int, episode: Int, watched: String, totalEpisodes: Int,
    ): Any? = withContext(
        Dispatchers.IO,
        @Suppress("UNCHECKED_CAST")
        (HistorySync(tmdbId, type, title, poster, progress, position, season, episode, watched, totalEpisodes, null)
            as suspend CoroutineScope.() -> Any?),
    )
}
