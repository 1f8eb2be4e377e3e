package app.ui

import android.support.v4.media.session.c_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Запросы к серверу с cookie lampac_token и проверка наличия фильма/сериала в списке.
 */
object ApiRequests {

    private val JSON = "application/json; charset=utf-8".toMediaType()

    /** listed == true: снимает запись и возвращает обратный результат; иначе добавляет запись. */
    suspend fun toggle(item: Title, listed: Boolean): Boolean {
        if (!listed) return withContext(Dispatchers.IO) { ApiClient.addToList(item) }
        // removeFromList reports success, but toggle returns the new listed state, so a successful
        // removal gives false and a failed one keeps true.
        return !withContext(Dispatchers.IO) { ApiClient.removeFromList(item.id, item.type) }
    }

    /** Проверяет, входит ли ключ «movie:id» / «tv:id» в набор, загруженный на IO-потоке. */
    suspend fun isListed(id: Int, type: String): Boolean =
        withContext(Dispatchers.IO) { subscriptions() }.contains(makeKey(id, type))

    /** The keys of the shows the account follows (ApiSuspendLambda kind 10, `/api/calendar/subscriptions`). */
    @Suppress("UNCHECKED_CAST")
    private suspend fun CoroutineScope.subscriptions(): Set<String> =
        (ApiSuspendLambda(2, null, 10) as suspend (CoroutineScope) -> Any?).invoke(this) as Set<String>

    /** The unread notifications count (`/api/calendar/notifications`), shown as the nav badge. */
    @JvmField @Volatile var version: Int = 0

    /**
     * Any failure, including a non-2xx status, a network error or an unparsable body, becomes
     * null.
     */
    @JvmStatic
    fun fetchJson(method: String, path: String, body: JSONObject?): JSONObject? = try {
        val b = Request.Builder().url(HostResolver.activeHost + path)
        if (c_2.a_3.isNotEmpty()) b.addHeader("Cookie", "lampac_token=${c_2.a_3}")
        // A method other than POST is sent as GET, and a POST without a body sends "{}".
        if (method == "POST") b.method("POST", (body?.toString() ?: "{}").toRequestBody(JSON)) else b.method("GET", null)
        HttpClientHolder.client.newCall(b.build()).execute().use { r ->
            if (!r.isSuccessful) null else JSONObject(r.body?.string().orEmpty())
        }
    } catch (e: Throwable) {
        null
    }

    /**
     * Any kind other than "movie" is keyed as "tv".
     */
    @JvmStatic
    fun makeKey(id: Int, kind: String): String = "${if (kind == "movie") "movie" else "tv"}:$id"
}
