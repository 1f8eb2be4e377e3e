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


    // ---- sign-in, device binding (issue 5) ---------------------------------------------------


    // ---- profiles and settings (issue 6) ----------------------------------------------------


    // ---- details, person (issue 9) ----------------------------------------------------------


    // ---- player (issue 10) --------------------------------------------------------------------


    // ---- IPTV (issue 11) ----------------------------------------------------------------------

    /** The IPTV playlists as (id, name) pairs (GET /api/iptv/playlists). */
    @JvmStatic
    suspend fun getIptvlist(): List<Pair<String, String>> = iptvBody(ApiSuspendLambda(2, null, 7))

    /** The channels of a playlist, all its pages (GET /api/iptv/channels). */
    @JvmStatic
    suspend fun getChannels(playlistId: String): List<Channel> = iptvBody(RemoteCall2(playlistId, null, 8))

    /** What is on now, by the channel ids asked for (GET /api/iptv/epg/now, in chunks). */
    @JvmStatic
    suspend fun getLiveNow(ids: List<String>): Map<String, String> =
        iptvBody(app.lifecycle.BackgroundTaskCoroutine(ArrayList(ids), null, 2))

    /** Runs one of the app's IPTV coroutine bodies on the IO dispatcher and returns its answer. */
    @Suppress("UNCHECKED_CAST")
    private suspend fun <T> iptvBody(body: Any): T =
        kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO, body as suspend kotlinx.coroutines.CoroutineScope.() -> Any?) as T


    // ---- torrents (issue 12) ------------------------------------------------------------------


    // ---- notifications, my content, new episodes (issue 14) ---------------------------------


    // ---- downloads (issue 15) -----------------------------------------------------------------

}
