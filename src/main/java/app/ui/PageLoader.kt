package app.ui

import cc.valrebex.tv.CatalogActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The block the screen launches for one page: `PageLoader(activity, generation, page, null)`. */
class PageLoader(
    private val activity: CatalogActivity,
    private val gen: Int,
    private val page: Int,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = activity.PageLoader(page, gen)
}

/** One page of `/discover/{type}` for the screen's parameters: the discover body of RemoteFetch, on the IO threads. */
@Suppress("UNCHECKED_CAST")
private suspend fun fetchApi(page: Int, type: String, params: Map<String, String>): List<Title> =
    withContext(Dispatchers.IO, RemoteFetch(page, null, type, params) as suspend CoroutineScope.() -> List<Title>)

// ── постраничное добавление плиток ──
internal suspend fun CatalogActivity.PageLoader(page: Int, gen: Int) {
    val result = try {
        val catalog = if (selectedFilter=="movies") "movie" else "tv"
        val gmap = buildGenreMap(catalog)
        fetchApi(page, catalog, gmap)
    } catch (e: CancellationException) {
        throw e
    } catch (t: Throwable) { null }
    // A reply for an older generation is dropped, so it cannot append to a list that has since
    // been reset.
    if (gen != currentGeneration) return
    loading = false
    if (result == null) {
        setStatus("Ошибка загрузки")
        return
    }
    currentPage = page
    if (result.isEmpty()) {
        endReached = true
        setStatus(if (allItems.isEmpty()) "Ничего не найдено" else "")
        return
    }
    // плейсхолдер-кадры (без постера) не показываем
    val valid = GenreFilter.filterItems(result).filter { it.poster != null && seenKeys.add(it.type + ":" + it.id) }
    allItems.addAll(valid)
    adapter.updateItems(ArrayList(allItems))
    setStatus("")
    // Если страница вся из мусорных — сразу грузим следующую (но не бесконечно)
    if (valid.isEmpty() && currentPage < 20) loadMore()
}
