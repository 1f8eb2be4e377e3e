package app.ui

import cc.valrebex.tv.SearchActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray

/**
 * AsyncTasks kind 13: a typed query (two characters or more) searches movies and series
 * (`/search/multi`, the search body of RemoteCall2) and shows them in the grid. A newer query
 * cancels this job, so a stale answer is never shown.
 */
internal suspend fun searchTitles(activity: SearchActivity, text: String): Unit = with(activity) {
    query = text
    status.text = "Поиск…"
    val found = try {
        @Suppress("UNCHECKED_CAST")
        withContext(Dispatchers.IO, RemoteCall2(text, null, 14) as suspend CoroutineScope.() -> List<Title>)
    } catch (e: CancellationException) {
        throw e
    } catch (t: Throwable) {
        status.text = "Ошибка поиска: " + (t.message ?: t.javaClass.simpleName)
        return
    }
    val shown = GenreFilter.filterItems(found)
    showTitles(shown, 0)
    status.text = if (shown.isEmpty()) "Ничего не найдено" else ""
}

/**
 * UiTaskCoroutine kind 6: with no query, the grid shows this week's trending movies and series,
 * interleaved. An answer that arrives after a query was typed is dropped.
 */
internal suspend fun showTrending(activity: SearchActivity): Unit = with(activity) {
    if (query.isNotEmpty()) return
    val lists = try {
        withContext(Dispatchers.IO) {
            listOf("movie", "tv").map { type ->
                val results = TmdbApiKt.getJson("/trending/$type/week", emptyMap<String, String>()).optJSONArray("results") ?: JSONArray()
                (0 until results.length()).map { TmdbApiKt.parseMovie(results.getJSONObject(it), type) }
            }
        }
    } catch (e: CancellationException) {
        throw e
    } catch (t: Throwable) {
        if (query.isEmpty()) status.text = "Не удалось загрузить подборку"
        return
    }
    if (query.isNotEmpty()) return
    val mixed = (0 until lists.maxOf { it.size }).flatMap { i -> lists.mapNotNull { it.getOrNull(i) } }
    showTitles(GenreFilter.filterItems(mixed), 1)
    status.text = ""
}

/** Puts [items] in the grid; a picked card opens the title through SearchResultCallback [mode]. */
private fun SearchActivity.showTitles(items: List<Title>, mode: Int) {
    val callback = SearchResultCallback(this, mode)
    val adapter = PosterAdapter(null) { t: Any? -> callback.invoke(t as Title) }
    adapter.useGrid = true
    grid.adapter = adapter
    adapter.updateItems(items)
}
