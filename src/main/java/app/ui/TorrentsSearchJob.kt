package app.ui

import cc.valrebex.tv.TorrentsActivity
import kotlinx.coroutines.CoroutineScope

/** Saves a small nominal watch progress for the activity's title. */
class TorrentsSearchJob(
    private val activity: TorrentsActivity
) : suspend (CoroutineScope) -> Unit {

    /** As launched after an external player started: (activity, continuation, kind 0). */
    constructor(activity: TorrentsActivity, continuation: Any?, kind: Int) : this(activity)

    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        // Progress is passed as 0.02 while watched seconds stay at zero.
        SyncApi.saveProgress(
            activity, activity.tmdbId, activity.mediaType, activity.title, activity.posterUrl,
            progress = 0.02, position = 0.0, season = 0, episode = 0, watched = "", totalEpisodes = 0,
        )
    }
}
