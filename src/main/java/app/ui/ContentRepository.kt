package app.ui

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * The TMDB proxy calls of [TmdbApiKt] as Kotlin callers use them (suspend functions instead of the
 * explicit-continuation form the Java file has).
 */
object ContentRepository {
    val highResEnabled: Boolean get() = TmdbApiKt.highResEnabled.value as Boolean

    /** One page of this week's trending titles of a kind ("movie" or "tv"). */
    @Suppress("UNCHECKED_CAST")
    suspend fun fetchTrending(kind: String, page: Int): List<Title> =
        suspendCoroutineUninterceptedOrReturn<Any?> { TmdbApiKt.fetchTrending(kind, page, it) } as List<Title>

    suspend fun listByKind(kind: String, page: Int): List<Title> = fetchTrending(kind, page)

    /** One page of a TMDB list path, read as titles of [type]. */
    @Suppress("UNCHECKED_CAST")
    suspend fun listByPath(path: String, type: String, page: Int): List<Title> =
        suspendCoroutineUninterceptedOrReturn<Any?> { TmdbApiKt.fetchPagedList(path, type, page, it) } as List<Title>

    fun getJson(path: String, params: Map<String, String>): org.json.JSONObject = TmdbApiKt.getJson(path, params)

    fun optNonBlank(json: org.json.JSONObject, key: String): String? = TmdbApiKt.optNonBlank(json, key)

    fun imageUrl(path: String?, size: String): String? = TmdbApiKt.imageUrl(path, size)
}
