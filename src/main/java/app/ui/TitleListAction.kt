package app.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Takes a title off one of the active profile's lists: kind 0 the watch history
 * (POST /capi/history/delete), any other kind the favourites (POST /capi/favorites toggles it).
 */
class TitleListAction(
    private val title: Title,
    private val kind: Int,
) : suspend (CoroutineScope) -> Any? {

    /** The form the callers build; the continuation argument is ignored. */
    constructor(title: Title, continuation: Any?, kind: Int) : this(title, kind)

    override suspend fun invoke(scope: CoroutineScope): Any? = withContext(Dispatchers.IO) {
        val id = title.id.toString()
        if (kind == 0) {
            ApiClient.requestJson("POST", "/capi/history/delete", ApiClient.withProfileParam(mapOf("tmdbId" to id, "type" to title.type)))
        } else {
            val params = mapOf("tmdbId" to id, "type" to title.type, "title" to title.title, "poster" to (title.poster ?: ""))
            ApiClient.requestJson("POST", "/capi/favorites", ApiClient.withProfileParam(params))
        }
    }
}
