package app.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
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


    // ---- home screen ---------------------------------------------------------------------

    /** The server's collections (`/capi/collections`, ApiSuspendLambda kind 1). */
    @Suppress("UNCHECKED_CAST")
    suspend fun fetchCollections(): List<CollectionInfo> = kotlinx.coroutines.coroutineScope {
        (ApiSuspendLambda(2, null, 1) as suspend (kotlinx.coroutines.CoroutineScope) -> Any?).invoke(this) as List<CollectionInfo>
    }

    /** The titles of one collection (`/capi/collection?id=`, RemoteCall2 kind 1). */
    @JvmStatic
    suspend fun fetchCollection(id: String): List<Title> = runBody(RemoteCall2(id, null, 1))


    // ---- profiles and settings -----------------------------------------------------------

    /** Settings of the active profile (`/capi/settings`), null until loaded and after sign-out. */
    @JvmField
    @Volatile
    var settings: AccountSettings? = null

    /** The account (`/capi/me`), null until loaded and after sign-out. */
    @JvmField
    @Volatile
    var account: Account? = null

    /** The profiles and the active one (`/capi/profiles`), null until loaded or after a switch. */
    @JvmField
    @Volatile
    var profiles: ProfilesResult? = null

    /** Id of the active profile, sent as `profile` with the profile-scoped requests. */
    @JvmField
    @Volatile
    var activeProfileId: String = ""

    /** Adds the active profile (`profile`) to the parameters, when one is known. */
    @JvmStatic
    fun withProfileParam(params: Map<String, String>): Map<String, String> {
        val id = activeProfileId
        if (id.isEmpty()) return params
        return LinkedHashMap(params).apply { put("profile", id) }
    }

    @JvmStatic
    fun prepareParams(params: Map<String, String>): Map<String, String> = withProfileParam(params)

    @JvmStatic
    fun parseProfiles(json: JSONObject): ProfilesResult {
        val list = ArrayList<ProfileInfo>()
        val array = json.optJSONArray("profiles")
        if (array != null) {
            for (i in 0 until array.length()) {
                val p = array.optJSONObject(i) ?: continue
                list.add(ProfileInfo(p.optString("id"), p.optString("name"), p.optString("color", "0"),
                    p.optString("avatar"), p.optBoolean("kids", false), p.optBoolean("hasPin", false)))
            }
        }
        return ProfilesResult(json.optString("active"), list)
    }

    @JvmStatic
    fun parseSettings(json: JSONObject): AccountSettings = AccountSettings(
        json.optString("quality", "auto"), json.optBoolean("parental", false), json.optBoolean("sensitive", false),
        json.optString("player", "internal"), json.optString("collections", "all"), json.optBoolean("hasPin", false),
        json.optBoolean("stereoAudio", false))

    @JvmStatic
    fun parseSettings(text: String): AccountSettings = parseSettings(JSONObject(text))

    /** The `ok` flag of an answer. */
    @JvmStatic
    fun parseResult(json: JSONObject): Boolean = json.optBoolean("ok", false)

    /**
     * Takes loaded profiles as the app's state: the active id for requests and the content
     * filter of the active profile (its age limit from `alpac_family`, and the kids flag).
     */
    @JvmStatic
    fun applyProfiles(context: android.content.Context, result: ProfilesResult) {
        profiles = result
        activeProfileId = result.active
        val active = result.profiles.firstOrNull { (it as ProfileInfo).id == result.active } as ProfileInfo?
        val key = "age:" + result.active.ifEmpty { "_default" }
        GenreFilter.filterMode = context.applicationContext.getSharedPreferences("alpac_family", 0).getInt(key, 0)
        GenreFilter.adultFilterEnabled = active?.kids ?: false
    }


    // ---- details, person -----------------------------------------------------------------

    /** A title's sources (an episode's, with season and episode): GET /capi/streams. */
    @JvmStatic
    suspend fun fetchWithFilters(title: Title, season: Int?, episode: Int?): AggregatedStreams =
        withContext(Dispatchers.IO) { runBody(StreamsLoader(title, season, episode, null, 1)) }

    /** Loads the account settings (GET /capi/settings) into [settings] and returns them. */
    @JvmStatic
    suspend fun fetchCatalog(): AccountSettings? =
        withContext(Dispatchers.IO) { runBody(ApiSuspendLambda(2, null, 6)) }

    /** Whether the title is among the profile's favourites. */
    @JvmStatic
    suspend fun containsEntry(id: Int, type: String?): Boolean = withContext(Dispatchers.IO) {
        runBody<List<Title>>(ApiSuspendLambda(2, null, 2)).any { it.id == id && it.type == type }
    }

    /** The profile's watch history. */
    @JvmStatic
    suspend fun fetchStatus(): List<HistoryEntry> =
        withContext(Dispatchers.IO) { runBody(ApiSuspendLambda(2, null, 3)) }

    /** Subscribes to the title's releases in the calendar; true when the server took it. */
    @JvmStatic
    suspend fun addToList(item: Title): Boolean = runBody(FavoriteAction(item, null, 1))

    /** Ends the calendar subscription; true when the server took it. */
    @JvmStatic
    suspend fun removeFromList(id: Int, type: String): Boolean = runBody(DetailsLoader(id, type, null))

    /** A watch-party room from its JSON; null without a code. */
    @JvmStatic
    fun parseParty(json: JSONObject): Room? {
        val code = json.optString("code")
        if (code.isEmpty()) return null
        return Room(
            code, json.optString("hostNick"), json.optBoolean("isHost"), json.optString("wsPath"),
            json.optInt("tmdbId"), json.optString("type", "movie"), json.optInt("season"),
            json.optInt("episode"), json.optString("title"), json.optString("poster").ifEmpty { null },
        )
    }

    /** A poster the server stored: a full address as it is, a TMDB path as its image address. */
    @JvmStatic
    fun posterUrl(path: String): String? = when {
        path.isEmpty() -> null
        path.startsWith("http://") || path.startsWith("https://") -> path
        else -> TmdbApiKt.imageUrl(path, "w342")
    }

    @JvmStatic
    fun toImageUrl(path: String): String? = posterUrl(path)


    // ---- IPTV ----------------------------------------------------------------------------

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


    // ---- notifications, my content, new episodes -----------------------------------------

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
}
