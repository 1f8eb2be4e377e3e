package app.ui

import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/**
 * The app's client for its server's account and library API (`/capi/...`): requests go to
 * [HostResolver.activeHost] through the shared client, which adds the session cookie.
 * GET parameters go in the query, POST parameters as a form body.
 */
object ApiClient {
    @JvmField
    val instance: ApiClient = this

    /** Settings and profile revision: bumped on every change, so the home screen knows to refresh. */
    @JvmField
    @Volatile
    var lastStatusCode: Int = 0

    @JvmStatic
    fun request(method: String, path: String, body: RequestBody?): Response {
        val builder = Request.Builder().url(HostResolver.activeHost + path)
        builder.method(method, body ?: if (method == "GET") null else FormBody.Builder().build())
        return (HttpClientHolder.client as okhttp3.OkHttpClient).newCall(builder.build()).execute()
    }

    @JvmStatic
    fun encodeBody(params: Map<String, String>): RequestBody {
        val form = FormBody.Builder()
        for ((k, v) in params) form.add(k, v)
        return form.build()
    }

    /** Sends the request and returns the JSON answer; a non-2xx answer throws with its status. */
    @JvmStatic
    fun requestJson(method: String, path: String, params: Map<String, String>): JSONObject {
        val response = if (method == "GET") {
            val url = (HostResolver.activeHost + path).toHttpUrl().newBuilder()
            for ((k, v) in params) url.addQueryParameter(k, v)
            (HttpClientHolder.client as okhttp3.OkHttpClient).newCall(Request.Builder().url(url.build()).build()).execute()
        } else {
            request(method, path, encodeBody(params))
        }
        response.use {
            val text = it.body?.string().orEmpty()
            if (!it.isSuccessful) throw IOException("HTTP ${it.code} $path")
            return if (text.isBlank()) JSONObject() else JSONObject(text)
        }
    }

    /** Relative stream and image paths are made absolute against the active host. */
    @JvmStatic
    fun resolveUrl(url: String): String =
        if (url.startsWith("/")) HostResolver.activeHost + url else url


    // ---- home screen (issue 4) -------------------------------------------------------------

    /** The server's collections (`/capi/collections`, ApiSuspendLambda kind 1). */
    @Suppress("UNCHECKED_CAST")
    suspend fun fetchCollections(): List<CollectionInfo> = kotlinx.coroutines.coroutineScope {
        (ApiSuspendLambda(2, null, 1) as suspend (kotlinx.coroutines.CoroutineScope) -> Any?).invoke(this) as List<CollectionInfo>
    }

    /** The titles of one collection (`/capi/collection?id=`); posters given as paths are TMDB images. */
    @JvmStatic
    fun fetchCollection(id: String): List<Title> {
        val items = requestJson("GET", "/capi/collection", mapOf("id" to id)).optJSONArray("items") ?: return emptyList()
        return (0 until items.length()).mapNotNull { i ->
            val o = items.optJSONObject(i) ?: return@mapNotNull null
            val poster = o.optString("poster").takeIf { it.isNotEmpty() }
            Title(
                o.optInt("id", o.optInt("tmdbId")), o.optString("type", "movie"), o.optString("title"),
                o.optString("year").takeIf { it.isNotEmpty() },
                if (poster != null && poster.startsWith("/")) TmdbApiKt.imageUrl(poster, "w342") else poster,
                null, if (o.has("rating")) o.optDouble("rating") else null, null, null, null, emptyList<Int>(), null, null,
            )
        }
    }


    // ---- sign-in, device binding (issue 5) ---------------------------------------------------


    // ---- profiles and settings (issue 6) ----------------------------------------------------


    // ---- details, person (issue 9) ----------------------------------------------------------


    // ---- player (issue 10) --------------------------------------------------------------------


    // ---- IPTV (issue 11) ----------------------------------------------------------------------


    // ---- torrents (issue 12) ------------------------------------------------------------------


    // ---- notifications, my content, new episodes (issue 14) ---------------------------------


    // ---- downloads (issue 15) -----------------------------------------------------------------

}
