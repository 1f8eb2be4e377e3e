/*
 * Loads one title's details on the IO dispatcher, then fills the details screen on the calling
 * context. A genre-filter match closes the screen instead. Once the details are stored, four side
 * sections load in their own lifecycle coroutines. Series also get their season list and a
 * restored season and episode. When a certain value is non-empty, the account buttons and saved
 * progress are set up. The focus chain and source loading come only after all button visibility is
 * settled.
 */
package app.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import cc.valrebex.tv.DetailsActivity
import cc.valrebex.tv.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Any exception thrown before the launches, or inside this body afterwards, ends the load and puts
 * a message in the status view.
 */
internal suspend fun loadDetailsAction(type: String, id: Int, activity: DetailsActivity) {
    try {
        val m = withContext(Dispatchers.IO) {
            fetchDetails(type, id)
        }
        // A matching title is never stored or drawn; the toast is shown before finish so it
        // outlives the screen.
        if (GenreFilter.matchesGenreFilter(m)) {
            Toast.makeText(activity, "Недоступно в детском профиле", Toast.LENGTH_LONG).show()
            activity.finish()
            return
        }
        // The details are stored before the extra loads start, since they and later steps run
        // against this activity.
        activity.details = m
        activity.findViewById<TextView>(R.id.d_title).text = m.title
        activity.findViewById<TextView>(R.id.d_meta).text =
            listOf(m.year, if (activity.isTv) "Сериал" else "Фильм").joinToString("   ·   ")
        activity.findViewById<TextView>(R.id.d_overview).text = m.overview ?: ""
        val poster = m.poster
        // When the title has no poster, the view is left as it was; the backdrop below is handled
        // the same way.
        if (poster != null) {
            val v = activity.findViewById<ImageView>(R.id.d_poster)
            l4.a_2.a(v.context).b(
                v4.h_2(v.context).apply {
                    c = poster
                    c(v)
                }.a()
            )
        }
        val backdrop = m.backdrop
        if (backdrop != null) {
            val v = activity.findViewById<ImageView>(R.id.d_backdrop)
            l4.a_2.a(v.context).b(
                v4.h_2(v.context).apply {
                    c = backdrop
                    c(v)
                }.a()
            )
        }
        activity.showStats()
        // The launched sections run apart from this function, so their failures never reach the
        // catch below.
        activity.lifecycleScope.launch { loadDetailsExtras(activity, type, id) }
        activity.lifecycleScope.launch { loadMediaSection(activity, m) }
        activity.lifecycleScope.launch { loadMediaExtras(activity, m) }
        activity.lifecycleScope.launch { refreshDetailsState(activity) }
        if (activity.isTv) {
            // A failed season fetch gives an empty list, so the selected season falls back to 1.
            activity.seasons = runCatching {
                withContext(Dispatchers.IO) { fetchSeasons(id) }
            }.getOrDefault(emptyList())
            activity.selectedSeason = activity.seasons.firstOrNull()?.number ?: 1
            activity.selectedEpisode = 1
            activity.bSeason.visibility = View.VISIBLE
            activity.bEpisode.visibility = View.VISIBLE
        }
        // When the length is zero, the favourite and seen buttons are hidden and no saved progress
        // is looked up.
        if (android.support.v4.media.session.c_2.a_3.length > 0) {
            activity.isFavorite = runCatching { ApiClient.containsEntry(m.id, m.type) }.getOrDefault(false)
            activity.notifyEnabled = runCatching { ApiRequests.isListed(m.id, m.type) }.getOrDefault(false)
            activity.updateFavButton()
            activity.bFav.visibility = View.VISIBLE
            activity.updateSeenButton()
            activity.bSeen.visibility = View.VISIBLE
            // A failed lookup leaves the progress null, so the season and episode chosen above
            // stay.
            activity.watchProgress = runCatching {
                ApiClient.fetchStatus().firstOrNull { it.tmdbId == m.id && it.type == m.type }
            }.getOrNull()
            // Progress is used only for series with a positive season; a film entry or season 0 is
            // ignored.
            val p = activity.watchProgress?.takeIf { activity.isTv && it.season > 0 }
            if (p != null) {
                // nearly finished episode: continue with the next unwatched one
                if (p.progress > 0.97) {
                    val (s, e) = activity.findNextUnwatched(p)
                    activity.selectedSeason = s
                    activity.selectedEpisode = e
                } else {
                    activity.selectedSeason = p.season
                    // For example, progress 0.5 at season 2, episode 0 selects season 2, episode
                    // 1, while progress 0.98 defers to findNextUnwatched.
                    activity.selectedEpisode = if (p.episode < 1) 1 else p.episode
                }
            }
            activity.updateNotifyButton()
        } else {
            activity.bFav.visibility = View.GONE
            activity.bSeen.visibility = View.GONE
        }
        activity.setupFocusChain()
        if (activity.isTv) {
            activity.updateSeasonEpisodeButtons()
        }
        activity.loadSources(false)
    } catch (e: Exception) {
        activity.status.text = activity.errorMessage(e)
    }
}

/** The load as the coroutine block DetailsActivity launches. */
class LoadDetailsAction(private val type: String, private val id: Int, private val activity: DetailsActivity) :
    suspend (CoroutineScope) -> Unit {
    /**
     * The scope passed in is unused; the launches inside go through the activity's lifecycleScope.
     */
    override suspend fun invoke(scope: CoroutineScope) = loadDetailsAction(type, id, activity)
}

/** TMDB details with the IMDb id (DetailsLoader stage 5). */
internal suspend fun fetchDetails(type: String, id: Int): Title = runBody(DetailsLoader(type, id, null, 5))

/** The seasons of a series, specials left out. */
internal suspend fun fetchSeasons(id: Int): List<SeasonInfo> = MediaDataLoader(3, id).invoke() as List<SeasonInfo>

/** Genres, tagline, studios, crew, cast, trailer and similar titles (DetailsLoader stage 6, drawn by loadDetails). */
internal fun loadDetailsExtras(activity: DetailsActivity, type: String, id: Int) =
    activity.loadDetails(id.toString(), if (type == "tv") 1 else 0)

/** Awards and nominations. */
internal suspend fun loadMediaSection(activity: DetailsActivity, title: Title) = LoadRewardsTask(activity, title).execute()

/** Reviews and the Russian ratings. */
internal suspend fun loadMediaExtras(activity: DetailsActivity, title: Title) = LoadReviewsTask(activity, title).execute()

/** The download button as the download index has it for this title. */
internal fun refreshDetailsState(activity: DetailsActivity) = activity.updateDownloadButton()
