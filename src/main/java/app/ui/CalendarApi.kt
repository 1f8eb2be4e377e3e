package app.ui

import android.support.v4.media.session.c_2
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * The client for the server's calendar and push API (`/api/calendar/...`): JSON bodies, the
 * session cookie, and null for any failure (a non-2xx answer, no network, a body that is not JSON).
 */
object CalendarApi {
    private val JSON = "application/json; charset=utf-8".toMediaType()

    /** Unread notifications, as the last notifications load or mark-read left the count. */
    @JvmField
    @Volatile
    var unreadCount: Int = 0

    /** POST sends the body as JSON (`{}` without one); any other method is a GET. */
    @JvmStatic
    fun request(method: String, path: String, body: JSONObject?): JSONObject? = try {
        val builder = Request.Builder().url(HostResolver.activeHost + path)
        if (c_2.a_3.isNotEmpty()) builder.addHeader("Cookie", "lampac_token=${c_2.a_3}")
        if (method == "POST") builder.post((body?.toString() ?: "{}").toRequestBody(JSON)) else builder.get()
        (HttpClientHolder.client as OkHttpClient).newCall(builder.build()).execute().use { response ->
            if (!response.isSuccessful) null else JSONObject(response.body?.string().orEmpty())
        }
    } catch (e: Throwable) {
        null
    }
}
