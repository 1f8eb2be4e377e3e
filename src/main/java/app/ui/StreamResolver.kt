package app.ui

import android.content.Context
import cc.valrebex.tv.DetailsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Saves watch progress: one history entry (POST /capi/history through HistorySync). StateContinuation
 * is the continuation of [load].
 */
object StreamResolver {

    /** Returns what HistorySync returns: the answer, or the failure boxed as a result. */
    suspend fun load(
        context: Context?, tmdbId: Int, type: String?, title: String?, poster: String?, progress: Double,
        position: Double, season: Int, episode: Int, watched: String?, totalEpisodes: Int,
    ): Any? = withContext(Dispatchers.IO) {
        runBody<Any?>(
            HistorySync(tmdbId, type ?: "movie", title ?: "", poster, progress, position, season, episode,
                watched ?: "", totalEpisodes, null)
        )
    }

    /**
     * After the title went to an external player (which reports no progress back): the title goes
     * into the history at the chosen episode, keeping the progress already saved for that episode.
     */
    suspend fun saveExternalPlay(info: Title, activity: DetailsActivity): Any? {
        val entry = activity.watchProgress
        val sameEpisode = entry != null &&
            (!activity.isTv || entry.season == activity.selectedSeason && entry.episode == activity.selectedEpisode)
        return load(
            activity, info.id, info.type, info.title, info.poster,
            if (sameEpisode) entry!!.progress else 0.0, if (sameEpisode) entry!!.position else 0.0,
            if (activity.isTv) activity.selectedSeason else 0, if (activity.isTv) activity.selectedEpisode else 0,
            entry?.watched ?: "", activity.totalEpisodes(),
        )
    }
}
