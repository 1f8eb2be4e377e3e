/*
 * A suspend function object that either queues episode downloads for the details screen or builds
 * the home list from trending titles, depending on which constructor created it.
 */
package app.ui

import cc.valrebex.tv.DetailsActivity
import kotlinx.coroutines.CoroutineScope

/**
 * mode picks what invoke runs: 0 downloads episodes, 1 loads the home list. Fields a mode doesn't
 * use stay null or 0.
 */
class HomeContentLoader private constructor(private val target: Any?, private val mode: Int, private val count: Int) :
    suspend (CoroutineScope) -> Any? {

    constructor(count: Int, activity: DetailsActivity) : this(activity, 0, count)
    constructor() : this(null, 1, 0)

    override suspend fun invoke(scope: CoroutineScope): Any? = when (mode) {
        0 -> runDetails()
        else -> loadHome()
    }

    suspend fun runDetails() {
        val activity = target as DetailsActivity
        // The range 1..count is empty when count is 0 or less, so nothing is queued; with count 3,
        // indices 1, 2 and 3 of the selected season are started in order.
        for (index in 1..count) {
            activity.startDownload(activity.selectedSeason, index, true)
        }
    }

    suspend fun loadHome(): List<Title> {
        val trendingMovies = ContentRepository.fetchTrending("movie", 1)
        val trendingShows = ContentRepository.fetchTrending("tv", 1)
        // The result holds at most 20 titles, with up to ten movies ahead of up to ten shows.
        return trendingMovies.take(10) + trendingShows.take(10)
    }
}
