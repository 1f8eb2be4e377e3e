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


    // ---- torrents (issue 12) ------------------------------------------------------------------


    // ---- notifications, my content, new episodes (issue 14) ---------------------------------

    /**
     * The titles the active profile follows, for the new-episodes check: its history, then its
     * favourites and bookmarks, each title once.
     */
    @JvmStatic
    suspend fun loadEntries(): List<Title> {
        val merged = LinkedHashMap<String, Title>()
        for (kind in intArrayOf(3, 2, 0)) {
            for (title in libraryTitles(kind)) merged.getOrPut("${title.type}:${title.id}") { title }
        }
        return ArrayList(merged.values)
    }


    // ---- downloads (issue 15) -----------------------------------------------------------------

}
