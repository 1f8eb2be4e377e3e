package unnamed

import android.content.Intent
import android.support.v4.media.session.c_2
import android.widget.Toast
import app.ui.ApiRequests
import app.ui.ContentRepository
import app.ui.HostResolver
import app.ui.HttpClientHolder
import app.ui.RemoteCall
import app.ui.YtPlay
import app.ui.runBody
import cc.valrebex.tv.PlayerActivity
import cc.valrebex.tv.SoonActivity
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import org.json.JSONObject
import java.io.IOException
import java.time.LocalDate
import java.util.Locale

/**
 * Loads the releases feed (kind 0: a load that shows its failure, kind 1: a quiet refresh that keeps
 * the selection). A session the server refuses shows the login state.
 */
class LoadFeedCoroutine(private val activity: SoonActivity, continuation: Any?, private val kind: Int) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val result = withContext(Dispatchers.IO) { runCatching { SoonFeeds.load(!SoonActivity.isLoggedOut()) } }
        val feed = result.getOrNull()
        if (feed == null) {
            if (kind == 0) activity.showState(if (result.exceptionOrNull() is SignInNeeded) SoonState.LOGIN else SoonState.ERROR)
            return
        }
        activity.bindFeed(feed, kind == 1)
    }
}

/**
 * The feed from what the app already asks: the account's reminders and its release notifications
 * (`/api/calendar/subscriptions`, `/api/calendar/notifications`), the movie-DB lists of upcoming films
 * and of series on the air, and each title's details (dates, next episode, trailer).
 */
internal object SoonFeeds {
    /** Signed out, only the movie-DB lists: the reminders and notifications are the account's. */
    fun load(signedIn: Boolean): SoonFeed {
        val marked = HashSet<String>()
        val subs = if (signedIn) calendar("/api/calendar/subscriptions") else null
        subs?.optJSONArray("shows")?.let { for (i in 0 until it.length()) it.optJSONObject(i)?.let { s -> marked.add(ApiRequests.makeKey(s.optInt("tmdb_id"), s.optString("kind", "tv"))) } }
        val region = Locale.getDefault().country.ifEmpty { "RU" }
        val today = LocalDate.now().toString()
        val sections = ArrayList<SoonSection>()
        val released = ArrayList<SoonItem>()
        val notes = if (signedIn) calendar("/api/calendar/notifications").optJSONArray("items") else null
        val seen = HashSet<String>()
        for (i in 0 until (notes?.length() ?: 0)) {
            val n = notes!!.getJSONObject(i)
            val type = if (n.optString("media_type") == "movie") "movie" else "tv"
            if (n.optString("kind") == "release" && seen.add("$type:${n.optInt("tmdb_id")}")) item(type, n.optInt("tmdb_id"), marked, region, today, true)?.let { released.add(it) }
        }
        section(sections, "released", "Уже вышло", "по вашим напоминаниям", false, released, today)
        section(sections, "series", "Новые серии", "ближайшие эпизоды", true, list("/tv/on_the_air", "tv", marked, region, today), today)
        section(sections, "movies", "Премьеры", "фильмы, которые скоро выйдут", false, list("/movie/upcoming", "movie", marked, region, today), today)
        return SoonFeed(sections, today, region)
    }

    /** A calendar request with the session cookie (as ApiRequests.fetchJson); a refused session throws [SignInNeeded]. */
    private fun calendar(path: String): JSONObject {
        val request = Request.Builder().url(HostResolver.activeHost + path).addHeader("Cookie", "lampac_token=${c_2.a_3}").build()
        HttpClientHolder.client.newCall(request).execute().use { r ->
            if (r.code == 401 || r.code == 403) throw SignInNeeded()
            if (!r.isSuccessful) throw IOException("HTTP ${r.code}")
            return JSONObject(r.body?.string().orEmpty())
        }
    }

    private fun list(path: String, type: String, marked: Set<String>, region: String, today: String): List<SoonItem> {
        val results = ContentRepository.getJson(path, mapOf("page" to "1", "region" to region)).optJSONArray("results") ?: return emptyList()
        return (0 until minOf(results.length(), 12)).mapNotNull { item(type, results.getJSONObject(it).optInt("id"), marked, region, today, false) }
    }

    /** Sorted by date; the first release still to come is the one the row starts on. */
    private fun section(out: ArrayList<SoonSection>, key: String, title: String, subtitle: String, featured: Boolean, items: List<SoonItem>, today: String) {
        if (items.isEmpty()) return
        val sorted = items.sortedBy { it.date }
        val first = sorted.indexOfFirst { it.date > today }
        out.add(SoonSection(key, title, subtitle, featured, sorted.mapIndexed { i, it -> if (i == first) it.asPrimary() else it }))
    }

    private fun SoonItem.asPrimary() = SoonItem(id, type, title, localTitle, detailsId, season, episode, true, marked, trailerUrl, imageUrl, cta, date, overview, poster, genreIds)

    /** A film's premiere, or a series' next episode (its latest aired one when [aired] or when none is announced). */
    private fun item(type: String, id: Int, marked: Set<String>, region: String, today: String, aired: Boolean): SoonItem? {
        if (id <= 0) return null
        val d = ContentRepository.getJson("/$type/$id", mapOf("append_to_response" to "videos"))
        val tv = type == "tv"
        val episode: JSONObject? = if (!tv) null else if (aired) d.optJSONObject("last_episode_to_air") else d.optJSONObject("next_episode_to_air") ?: d.optJSONObject("last_episode_to_air")
        val date = (if (tv) episode?.optString("air_date") else d.optString("release_date")).orEmpty()
        val out = date.isNotEmpty() && date <= today
        val local = d.optString(if (tv) "name" else "title")
        val original = d.optString(if (tv) "original_name" else "original_title").ifEmpty { local }
        val season = episode?.optInt("season_number") ?: 0
        val number = episode?.optInt("episode_number") ?: 0
        val backdrop = ContentRepository.optNonBlank(d, "backdrop_path")
        SoonText.putFrame(region, local, SoonText.locale(), ContentRepository.imageUrl(backdrop, "w780"))
        val genres = d.optJSONArray("genres")
        return SoonItem("$type:$id:$date", type, original, local, id, season, number, false, marked.contains(ApiRequests.makeKey(id, type)),
            trailer(d), ContentRepository.imageUrl(backdrop, "w300"), if (out) SoonCta("play", season, number) else SoonCta("remind", 0, 0),
            date, d.optString("overview"), ContentRepository.optNonBlank(d, "poster_path"),
            (0 until (genres?.length() ?: 0)).map { genres!!.getJSONObject(it).optInt("id") })
    }

    /** The first YouTube trailer, else the first teaser or clip (as the details screen picks it). */
    private fun trailer(d: JSONObject): String? {
        val videos = d.optJSONObject("videos")?.optJSONArray("results") ?: return null
        var found: String? = null
        for (i in 0 until videos.length()) {
            val v = videos.getJSONObject(i)
            if (v.optString("site") != "YouTube" || v.optString("key").isEmpty()) continue
            if (v.optString("type") == "Trailer") return v.optString("key")
            if (found == null && (v.optString("type") == "Teaser" || v.optString("type") == "Clip")) found = v.optString("key")
        }
        return found
    }
}

/** The server refused the session: it must be signed in again. */
class SignInNeeded : IOException()

/** Sets or drops the reminder of a release on the server, then shows the new state (the card, the hero). */
class ToggleMarkCoroutine(
    private val wasMarked: Boolean,
    private val item: SoonItem,
    private val activity: SoonActivity,
    private val key: String,
    continuation: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val ok = withContext(Dispatchers.IO) {
            val answer = if (wasMarked) ApiRequests.fetchJson("POST", "/api/calendar/unsubscribe", JSONObject().put("key", key))
            else ApiRequests.fetchJson("POST", "/api/calendar/subscribe", JSONObject().put("tmdb_id", item.detailsId)
                .put("kind", if (item.type == "movie") "movie" else "tv").put("title", item.shownTitle()).put("track_voices", true)
                .also { if (item.poster != null) it.put("poster_path", item.poster) })
            answer?.optBoolean("ok", false) == true
        }
        val a = activity
        a.pendingIds.remove(key)
        if (!ok) {
            Toast.makeText(a, "Не удалось изменить напоминание", Toast.LENGTH_SHORT).show()
            return
        }
        a.markOverrides[key] = !wasMarked
        a.refreshHeroes()
        for (row in a.rowHolders) (row as SoonRowUi).refresh()
        Toast.makeText(a, if (wasMarked) "Напоминание снято" else "Напомним о выходе", Toast.LENGTH_SHORT).show()
    }
}

/** Resolves a trailer's YouTube key to its stream (the app's video service) and plays it. */
class RunMeasureCoroutine(
    private val activity: SoonActivity,
    private val url: String,
    imageUrl: String?,
    continuation: Any?,
    kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val label = (activity.heroItem?.shownTitle() ?: "Трейлер") + " — трейлер"
        val play = runCatching { withContext(Dispatchers.IO) { runBody<YtPlay?>(RemoteCall(2, null, url, label)) } }.getOrNull()
        if (play == null || play.url.isEmpty()) {
            Toast.makeText(activity, "Трейлер недоступен", Toast.LENGTH_SHORT).show()
            return
        }
        activity.startActivity(Intent(activity, PlayerActivity::class.java).putExtra("url", play.url).putExtra("title", label))
    }
}

/** Fades the trailer frame in once its image has come, if it is still the one asked for. */
class TrailerImageListener(private val activity: SoonActivity, private val url: String) : ImageRequest.Listener {
    override fun onSuccess(request: ImageRequest, result: SuccessResult) {
        if (activity.trailerUrl != url) return
        for (v in listOf(activity.trailerFrame, activity.trailerImage)) v?.animate()?.alpha(1f)?.setDuration(240L)?.start()
    }

    override fun onError(request: ImageRequest, result: ErrorResult) {
        if (activity.trailerUrl == url) activity.trailerFrame?.alpha = 0f
    }
}
