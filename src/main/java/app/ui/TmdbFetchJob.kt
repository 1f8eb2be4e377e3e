/*
 * Loads TMDB data in two modes. Built with a show id and season number, run fetches that season
 * and maps each entry of its episodes array, in order, to an EpisodeInfo. Built with the
 * three-argument constructor, the instance acts as a suspend function of a page number, and invoke
 * hands the page to the TmdbPageLoaders list chosen by kind.
 */
package app.ui

import org.json.JSONArray
import kotlin.coroutines.Continuation

/**
 * Fetches a TV season's episode list (the list stays in `episodes` array order). Built as
 * `TmdbFetchJob(2, null, kind)` it is instead the page loader of a home rail: kinds 0-6 are the
 * [TmdbPageLoaders] lists in their order.
 */
class TmdbFetchJob(
    private val tvId: Int,
    private val seasonNumber: Int
) : suspend (Int) -> List<Title> {
    private var kind = -1

    /**
     * Passes 0 for tvId and seasonNumber and stores kind, which picks the loader in invoke.
     */
    constructor(arity: Int, completion: Continuation<*>?, kind: Int) : this(0, 0) {
        this.kind = kind
    }

    /**
     * Kind 6 and every value outside 0-5, including the default -1, reach topRatedTv.
     */
    override suspend fun invoke(page: Int): List<Title> = when (kind) {
        0 -> TmdbPageLoaders.movies(page)
        1 -> TmdbPageLoaders.tvShows(page)
        2 -> TmdbPageLoaders.popularMovies(page)
        3 -> TmdbPageLoaders.nowPlayingMovies(page)
        4 -> TmdbPageLoaders.upcomingMovies(page)
        5 -> TmdbPageLoaders.topRatedMovies(page)
        else -> TmdbPageLoaders.topRatedTv(page)
    }

    suspend fun run(): List<EpisodeInfo> {
        val json = ContentRepository.getJson("/tv/$tvId/season/$seasonNumber", emptyMap())
        val arr = json.optJSONArray("episodes") ?: JSONArray()
        return buildList {
            for (i in 0 until arr.length()) {
                val e = arr.getJSONObject(i)
                val number = e.optInt("episode_number", 0)
                // A missing episode_number reads as 0 and is skipped, as are negatives, so the
                // list can be shorter than the array.
                if (number < 1) continue
                // A blank or absent name becomes, for episode 3, "Серия 3".
                val name = ContentRepository.optNonBlank(e, "name") ?: "Серия $number"
                val overview = ContentRepository.optNonBlank(e, "overview") ?: ""
                val still = ContentRepository.imageUrl(
                    ContentRepository.optNonBlank(e, "still_path"), "w300"
                )
                val runtime = e.optInt("runtime", 0)
                add(EpisodeInfo(number, name, overview, still, runtime))
            }
        }
    }
}

/** Paged list loaders; each takes a page number. */
object TmdbPageLoaders {
    suspend fun movies(page: Int) = ContentRepository.listByKind("movie", page)

    suspend fun tvShows(page: Int) = ContentRepository.listByKind("tv", page)

    suspend fun popularMovies(page: Int) = ContentRepository.listByPath("/movie/popular", "movie", page)

    suspend fun nowPlayingMovies(page: Int) = ContentRepository.listByPath("/movie/now_playing", "movie", page)

    suspend fun upcomingMovies(page: Int) = ContentRepository.listByPath("/movie/upcoming", "movie", page)

    suspend fun topRatedMovies(page: Int) = ContentRepository.listByPath("/movie/top_rated", "movie", page)

    suspend fun topRatedTv(page: Int) = ContentRepository.listByPath("/tv/top_rated", "tv", page)
}
