package unnamed

import android.content.Intent
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.ui.ApiClient
import app.ui.ApiSuspendLambda
import app.ui.TmdbApiKt
import app.ui.TmdbResults
import app.ui.HistoryEntry
import app.ui.HostResolver
import app.ui.RemoteCall2
import app.ui.Title
import app.ui.libraryTitles
import cc.valrebex.tv.HomeActivity
import cc.valrebex.tv.PlayerActivity
import java.io.IOException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The home feed, put together from what the app already asks its server: the watch history
 * (continue and series rows, the hero), this week's trending titles (live row), the popular
 * movies (popular row) and a fixed set of catalogue queries (explore row).
 */
object HomeFeed {
    val EXPLORE = listOf(
        CatalogQuery("Новинки кино", mapOf("type" to "movie", "sort_by" to "primary_release_date.desc")),
        CatalogQuery("Лучшие сериалы", mapOf("type" to "tv", "sort_by" to "vote_average.desc", "vote_count.gte" to "200")),
        CatalogQuery("Комедии", mapOf("type" to "movie", "with_genres" to "35")),
        CatalogQuery("Мультфильмы", mapOf("type" to "movie", "with_genres" to "16")),
    )

    suspend fun load(): HomeContent = withContext(Dispatchers.IO) {
        var needsRefresh = false
        val history: List<HistoryEntry> = if (Session.token.isEmpty()) emptyList() else try {
            ApiClient.fetchStatus()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Signed out on the server: no personal rows. Anything else: try again later.
            if (!(e.message.orEmpty().startsWith("HTTP 401"))) needsRefresh = true
            emptyList()
        }
        val popular = list("/movie/popular", "movie")
        val live = liveRow()
        val started = history.filter { it.progress > 0.0 && it.progress < 0.95 }
        val continueItems = started.map { contentItem(it) }
        val seriesItems = history.filter { it.type == "tv" }.map { contentItem(it) }.distinctBy { it.key }
        val popularItems = popular.map { mediaItem(it) }
        val first = continueItems.firstOrNull()
        val hero = if (first != null) {
            HomeHero(first.key, first.id, first.type, first.title, first.backdrop, first.stats, "continue", first.resume)
        } else popularItems.firstOrNull()?.let { HomeHero(it.key, it.id, it.type, it.title, it.backdrop, it.stats, "top") }
        HomeContent(
            hero,
            ContentRow("Продолжить просмотр", "с того места, где вы остановились", continueItems),
            ContentRow("Ваши сериалы", "новые серии и то, что вы смотрите", seriesItems),
            live,
            MediaRow("Популярное", "фильмы, которые смотрят сейчас", popularItems, "popular"),
            ExploreRow("Найти в каталоге", "подборки одним нажатием", EXPLORE),
            HostResolver.activeHost + "/tmdb/img/t/p", needsRefresh,
        )
    }

    /** The live row: this week's trending titles. */
    suspend fun liveRow(): MediaRow {
        val items = list("/trending/movie/week", "movie") + list("/trending/tv/week", "tv")
        return MediaRow("В тренде", "что смотрят на этой неделе", items.map { mediaItem(it) }, "trending")
    }

    /** The first page of a movie-DB list; no answer fails the load, an answer that is not JSON is a server error. */
    private fun list(path: String, type: String): List<Title> = try {
        TmdbResults.parse(TmdbApiKt.getJson(path, mapOf("page" to "1")), type)
    } catch (e: org.json.JSONException) {
        throw HttpError(0, e.message.orEmpty())
    }

    private fun stats(rating: Double?, year: String?): String? =
        listOfNotNull(rating?.takeIf { it > 0 }?.let { "★ %.1f".format(it) }, year).joinToString(" · ").ifEmpty { null }

    fun mediaItem(t: Title) = MediaItem("${t.type}:${t.id}", t.id, t.type, t.title, t.poster, t.backdrop, stats(t.rating, t.year))

    fun catalogItem(t: Title) = CatalogItem(t.id, t.type, t.title, t.year, t.poster, t.backdrop, t.rating, t.overview, stats(t.rating, t.year))

    private fun contentItem(e: HistoryEntry) = ContentItem(
        "${e.type}:${e.tmdbId}", e.tmdbId, e.type, e.title, e.poster?.let { ApiClient.posterUrl(it) }, null,
        if (e.progress > 0) "${(e.progress * 100).toInt()}%" else null, Resume(e.season, e.episode), e.progress,
    )
}

/** Loads the feed into the screen (a forced load runs beside the tracked one). */
class qj(private val activity: HomeActivity, private val force: Boolean, continuation: Any?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.onContentLoaded(activity.loadCatching { HomeFeed.load() }, force)
    }
}

/** The full reload after a change of the session (a sign-in or out, another profile): profiles, collections and feed. */
class uw0(private val activity: HomeActivity, continuation: Any?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        loadProfiles(activity)
        activity.collectionsJob = activity.lifecycleScope.launch(block = vy(activity, null))
        activity.onContentLoaded(activity.loadCatching { HomeFeed.load() }, false)
    }
}

/** The first load: the profiles (for the greeting and kids mode), then everything a snapshot does not hold yet. */
class vw0(private val activity: HomeActivity, continuation: Any?, kind: Int) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        loadProfiles(activity)
        activity.needsReload = true
        if (activity.contentLoaded && activity.lastBuildVersion == Profiles.version) activity.refreshIfStale() else activity.reloadAll()
    }
}

/** The account's profiles when none are held (a fresh start, a new sign-in): the active one greets and shows in the top bar. */
private suspend fun loadProfiles(activity: HomeActivity) {
    Profiles.load(activity)
    val state = Profiles.state
    activity.userName = state?.profiles?.firstOrNull { it.id == state.currentId }?.name
    activity.updateTopBarProfile()
}

/** On resume: the unread badge. */
class rw0(private val activity: HomeActivity, continuation: Any?, kind: Int) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (Session.token.isEmpty()) return
        try {
            withContext(Dispatchers.IO) { (ApiSuspendLambda(2, null, 11) as suspend (CoroutineScope) -> Any?).invoke(this) }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
        }
        activity.topBarController?.setBadge(NotificationCenter.unreadCount)
    }
}

/** The follow-up load a feed that was not complete asks for. */
class tw0(private val activity: HomeActivity, continuation: Any?, kind: Int) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(15000L)
        activity.reloadFeed(true)
    }
}

/** The channels of the chosen IPTV playlist and what they air now (the air row and the guide). */
class sw0(private val activity: HomeActivity, private val allChannels: Boolean, private val kids: Boolean, continuation: Any?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        var channels: List<Channel> = emptyList()
        var air: List<AirEntry> = emptyList()
        try {
            val lists = ApiClient.getIptvlist()
            val saved = activity.getSharedPreferences("iptv", 0).getString("playlist", null)
            val playlist = lists.firstOrNull { it.first == saved } ?: lists.firstOrNull()
            if (playlist != null) {
                channels = ApiClient.getChannels(playlist.first).filter { ChannelFilter.allows(it, null, kids) }
                val now = ApiClient.getLiveNow(channels.take(500).map { it.id })
                air = channels.mapNotNull { ch -> now[ch.id]?.takeIf { it.isNotEmpty() }?.let { AirEntry(ch, it) } }
                if (!allChannels) air = air.take(20)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
        }
        activity.guideChannels = channels
        activity.airChannels = air
        activity.airLoaded = true
        activity.lastSyncTime = android.os.SystemClock.elapsedRealtime()
        activity.rebuildRows()
    }
}

/** The collection rows: favourites, for you (the server's first collection) and, in kids mode, every collection as a section. */
class vy(private val activity: HomeActivity, continuation: Any?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val kids = KidsMode.enabled
        var favorites = emptyList<CatalogItem>()
        var forYou = emptyList<CatalogItem>()
        val sections = ArrayList<Pair<String, List<CatalogItem>>>()
        try {
            if (Session.token.isNotEmpty()) favorites = libraryTitles(2).map { HomeFeed.catalogItem(it) }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
        }
        try {
            val collections = withContext(Dispatchers.IO) { ApiClient.fetchCollections() }
            withContext(Dispatchers.IO) {
                collections.firstOrNull()?.let { forYou = ApiClient.fetchCollection(it.collectionId).map { t -> HomeFeed.catalogItem(t) } }
                if (kids) for (c in collections) sections.add(c.title to ApiClient.fetchCollection(c.collectionId).map { t -> HomeFeed.catalogItem(t) })
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
        }
        activity.favoriteItems = favorites
        activity.forYouItems = forYou
        activity.kidsSections = sections
        activity.cachedKidsMode = kids
        activity.lastCollectionTime = android.os.SystemClock.elapsedRealtime()
        activity.collectionsLoaded = true
        activity.rebuildRows()
    }
}

/** The live row on its own (kind 6). */
class lj(arity: Int, continuation: Any?, kind: Int) : suspend (CoroutineScope) -> MediaRow? {
    override suspend fun invoke(scope: CoroutineScope): MediaRow? = HomeFeed.liveRow()
}

/**
 * Kind 11 plays a channel in the player (when it has no stream, the callback gets the channel);
 * kind 10 offers the catalogue beside "retry" on a connection error that is still shown.
 */
class ak private constructor(
    private val activity: HomeActivity, private val channel: Channel?, private val failed: ((Channel) -> Unit)?,
    private val errorView: View?, private val button: TextView?, private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    constructor(activity: HomeActivity, channel: Channel, failed: (Channel) -> Unit, continuation: Any?, kind: Int) :
        this(activity, channel, failed, null, null, kind)

    constructor(errorView: View, button: TextView, activity: HomeActivity, continuation: Any?, kind: Int) :
        this(activity, null, null, errorView, button, kind)

    override suspend fun invoke(scope: CoroutineScope) {
        if (kind == 10) {
            delay(600L)
            if (errorView?.visibility == View.VISIBLE && activity.loadError != null && button != null) {
                button.text = "Открыть Каталог"
                button.visibility = View.VISIBLE
            }
            return
        }
        val ch = channel ?: return
        val url = try {
            @Suppress("UNCHECKED_CAST")
            withContext(Dispatchers.IO, RemoteCall2(ch.id, null, 9) as suspend CoroutineScope.() -> String?)
        } catch (e: CancellationException) {
            throw e
        } catch (e: IOException) {
            null
        } catch (e: org.json.JSONException) {
            null
        }
        if (!url.isNullOrEmpty()) {
            activity.startActivity(Intent(activity, PlayerActivity::class.java).putExtra("url", url).putExtra("title", ch.title()))
        } else {
            failed?.invoke(ch)
        }
    }
}
