package app.ui

import kotlinx.coroutines.CoroutineScope

/**
 * The blocking part of [TmdbApiKt.fetchApi], run on the IO dispatcher: one page of
 * `/discover/{type}` with the given filters (the page goes into the query from page 2 on), as titles
 * of that type; a failed request gives an empty page. Built as `JsonFetchTask(page, null, type, params)`; the `null` stands where a
 * continuation was and is ignored.
 */
class JsonFetchTask(
    private val page: Int,
    continuation: Any?,
    private val type: String,
    private val params: Map<*, *>,
) : suspend (CoroutineScope) -> List<Title> {

    override suspend fun invoke(scope: CoroutineScope): List<Title> {
        val query = LinkedHashMap<Any?, Any?>(params)
        if (page > 1) query["page"] = page.toString()
        return TmdbResults.load("/discover/$type", query, type)
    }
}

/** A TMDB list answer's `results` as titles; entries that can't be read (no id) are skipped. */
internal object TmdbResults {
    /** Fetches a list path; a failed request is logged and gives no titles. */
    fun load(path: String, query: Map<*, *>, type: String): List<Title> =
        runCatching { parse(TmdbApiKt.getJson(path, query), type) }
            .onFailure { android.util.Log.w("AlpacTmdb", "$path: $it") }
            .getOrDefault(emptyList())

    fun parse(json: org.json.JSONObject, type: String): List<Title> {
        val results = json.optJSONArray("results") ?: return emptyList()
        return (0 until results.length()).mapNotNull { i ->
            results.optJSONObject(i)?.let { runCatching { TmdbApiKt.parseMovie(it, type) }.getOrNull() }
        }
    }
}
