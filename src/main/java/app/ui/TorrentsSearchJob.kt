package app.ui

import cc.valrebex.tv.TorrentsActivity

/** Saves a small nominal watch progress for the activity's title. */
class TorrentsSearchJob(
    private val activity: TorrentsActivity
) {
    suspend fun run() {
        // Progress is passed as 0.02 while watched seconds stay at zero.
        ApiClient.saveWatchProgress(
            activity.mediaId, activity.mediaType, activity.title, activity.poster,
            progressPct = 0.02, watchedSeconds = 0.0
        )
    }
}
