package app.tasks

import app.ui.Title
import app.ui.TmdbApiKt
import app.ui.TmdbResults
import kotlinx.coroutines.CoroutineScope

/**
 * The blocking part of [TmdbApiKt.fetchPagedList], run on the IO dispatcher: one page of a TMDB
 * list (`/movie/popular`, `/trending/tv/week`, ...) as titles of [mediaType]; a failed request
 * gives an empty page. Built as
 * `PagedListTask(page, null, path, mediaType)`; the `null` stands where a continuation was.
 */
class PagedListTask(
    private val page: Int,
    continuation: Any?,
    private val path: String,
    private val mediaType: String,
) : suspend (CoroutineScope) -> List<Title> {

    override suspend fun invoke(scope: CoroutineScope): List<Title> {
        val query = if (page > 1) mapOf("page" to page.toString()) else emptyMap()
        return TmdbResults.load(path, query, mediaType)
    }
}
