/*
 * Keeps the torrent and player settings in the "torrents" preferences and builds on them: stream
 * URLs, request auth, server checks, and parsing of season and episode numbers. A stream URL goes
 * either to a custom torrent server (mode "custom" with a non-empty URL) or to the active host's
 * "/ts" path. For a custom server, the "user:password" setting becomes userinfo in the URL or a
 * Basic header; otherwise a non-empty token goes into a query parameter or a cookie. Each settings
 * read goes through getPrefs, which also stores the application context in appContext.
 */
package app.ui

import android.content.Context
import android.content.SharedPreferences
import android.support.v4.media.session.c_2
import okhttp3.Request.Builder as RequestBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okio.ByteString.Companion.encode
import org.json.JSONObject
import java.io.IOException
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.TreeSet

object TorrentHelper {

    // Season numbers or season ranges in a release title
    internal val seasonPatterns = listOf(
        Regex("""\b(\d{1,2})\s*[x\u0445]\s*\d{1,3}"""),
        Regex("""\b[sS](\d{1,2})(?:\s*-\s*[sS]?(\d{1,2}))?\s*(?:[eE]\d{1,3})?\b"""),
        Regex("""(\d{1,2})\s*(?:-\s*(\d{1,2})\s*)?\u0441\u0435\u0437\u043e\u043d""", RegexOption.IGNORE_CASE),
        Regex("""\u0441\u0435\u0437\u043e\u043d[\u044b\u0430]?\s*:?\s*(\d{1,2})(?:\s*-\s*(\d{1,2}))?(?![^,\]\)]{0,12}\u0441\u0435\u0440\u0438)""", RegexOption.IGNORE_CASE),
    )

    // Season and episode numbers in a file name, tried in order
    internal val episodePatterns = listOf(
        Regex("""[sS](\d{1,2})\s*[._ -]?\s*[eE][pP]?\.?(\d{1,3})"""),
        Regex("""\b(\d{1,2})\s*[x\u0445]\s*(\d{1,3})\b"""),
        Regex("""\u0441\u0435\u0440\u0438\u044f[\s._-]*(\d{1,3})""", RegexOption.IGNORE_CASE),
        Regex("""\b(\d{1,3})[\s._-]*\u0441\u0435\u0440\u0438\u044f""", RegexOption.IGNORE_CASE),
        Regex("""\b[eE][pP]?\.?\s?(\d{1,3})\b"""),
        Regex("""(?:^|[\s_(\[-]|(?<!\d)\.)(\d{1,2})(?=[\s._)\]-]|\.\w+$)"""),
    )

    /**
     * These ids are the cases of playerDisplayName and findPlayerPackage; "ask" is getPlayer's
     * default and takes the else branch in playerDisplayName.
     */
    @JvmField
    val PLAYER_IDS = listOf("ask", "internal", "mxplayer", "vlc", "vimu", "system")

    @JvmField
    @Volatile internal var appContext: Context? = null

    // The shared HTTP clients with their own timeouts, as Java callers read them (Lazy).
    @JvmField internal val smallCache = lazy(ConfigSupplier(3))
    @JvmField internal val mediumCache = lazy(ConfigSupplier(4))
    @JvmField internal val largeCache = lazy(ConfigSupplier(5))

    // The last torrent-server check: (url, token, AvailabilityState).
    @JvmField
    @Volatile internal var lastState: w7.j_2? = null

    /**
     * Extensions are lowercase and have no leading dot, so a lookup needs the name's extension in
     * that form.
     */
    @JvmField
    internal val VIDEO_EXTENSIONS = setOf("mkv", "mp4", "avi", "ts", "m2ts", "webm")

    @JvmStatic @JvmName("getPrefs")
    internal
    /**
     * Every getter below goes through here, so any settings read also refreshes appContext.
     */
    fun getPrefs(ctx: Context): SharedPreferences {
        val prefs = ctx.applicationContext.getSharedPreferences("torrents", Context.MODE_PRIVATE)
        appContext = ctx.applicationContext
        return prefs
    }

    @JvmStatic @JvmName("getPlayer")
    internal
    /**
     * A null stored value falls back to the same default as a missing key, so these getters never
     * return null.
     */
    fun getPlayer(ctx: Context) = getPrefs(ctx).getString("player", "ask") ?: "ask"
    @JvmStatic @JvmName("getJacredMode")
    internal
    fun getJacredMode(ctx: Context) = getPrefs(ctx).getString("jacred_mode", "server") ?: "server"
    @JvmStatic @JvmName("getJacredUrl")
    internal
    fun getJacredUrl(ctx: Context) = getPrefs(ctx).getString("jacred_url", "") ?: ""
    @JvmStatic @JvmName("getJacredKey")
    internal
    fun getJacredKey(ctx: Context) = getPrefs(ctx).getString("jacred_key", "") ?: ""
    @JvmStatic @JvmName("isCustomJacred")
    internal
    /**
     * Mode "custom" with an empty URL still counts as not custom, so the server default is used.
     */
    fun isCustomJacred(ctx: Context) = getJacredMode(ctx) == "custom" && getJacredUrl(ctx).isNotEmpty()
    @JvmStatic @JvmName("getTsMode")
    internal
    fun getTsMode(ctx: Context) = getPrefs(ctx).getString("ts_mode", "server") ?: "server"
    @JvmStatic @JvmName("setTsMode")
    internal
    fun setTsMode(ctx: Context, mode: String) {
        getPrefs(ctx).edit().putString("ts_mode", mode).apply()
    }
    @JvmStatic @JvmName("getTsUrl")
    internal
    fun getTsUrl(ctx: Context) = getPrefs(ctx).getString("ts_url", "") ?: ""
    @JvmStatic @JvmName("getTsAuth")
    internal
    fun getTsAuth(ctx: Context) = getPrefs(ctx).getString("ts_auth", "") ?: ""
    @JvmStatic @JvmName("isCustomTs")
    internal
    fun isCustomTs(ctx: Context) = getTsMode(ctx) == "custom" && getTsUrl(ctx).isNotEmpty()
    @JvmStatic @JvmName("getTsBaseUrl")
    internal
    fun getTsBaseUrl(ctx: Context): String =
        if (isCustomTs(ctx)) trimTrailingSlashes(getTsUrl(ctx)) else "${HostResolver.activeHost}/ts"

    @JvmStatic @JvmName("buildStreamUrl")
    internal
    /**
     * The normalized file path and the magnet are each encoded whole, and index carries file.id.
     * With forPlayer false, no credentials or token are added, so requests the app makes itself
     * must get them through applyAuth.
     */
    fun buildStreamUrl(ctx: Context, magnet: String, file: TorrentFile, forPlayer: Boolean): String {
        if (isCustomTs(ctx)) {
            val base = getTsBaseUrl(ctx)
            val pathEnc = urlEncode(file.normalizedPath())
            var url = "$base/stream/$pathEnc?link=${urlEncode(magnet)}&index=${file.id}&play"
            if (forPlayer) {
                val auth = getTsAuth(ctx)
                if (auth.contains(':')) {
                    val schemeIdx = url.indexOf("://")
                    // If the base has no "://", the URL is returned without credentials.
                    if (schemeIdx < 0) return url
                    // The split is at the first colon, so "a:b:c" gives user "a" and password
                    // "b:c". Both are encoded, so an '@' or ':' inside them cannot break the
                    // authority part.
                    val u = auth.substringBefore(':')
                    val pw = auth.substringAfter(':')
                    url = url.substring(0, schemeIdx + 3) +
                            "${urlEncode(u)}:${urlEncode(pw)}@" +
                            url.substring(schemeIdx + 3)
                }
            }
            return url
        }
        val host = HostResolver.activeHost
        val pathEnc = urlEncode(file.normalizedPath())
        // Default-server path: the token is added as a query parameter only for the player and
        // only when it is non-empty.
        var url = "$host/ts/stream/$pathEnc?link=${urlEncode(magnet)}&index=${file.id}&play"
        if (forPlayer) {
            val token = getAuthToken()
            if (token.isNotEmpty()) {
                url += "&token=${urlEncode(token)}"
            }
        }
        return url
    }

    @JvmStatic @JvmName("applyAuth")
    internal
    /**
     * A custom server gets a Basic header only when the colon is at index 1 or later. For example,
     * "u:p" gives "Basic dTpw", while ":p" or a value with no colon sends nothing. A null ctx, or
     * a non-custom mode, adds the token cookie instead.
     */
    fun applyAuth(ctx: Context?, b: RequestBuilder) {
        if (ctx != null && isCustomTs(ctx)) {
            val auth = getTsAuth(ctx)
            val i = auth.indexOf(':')
            if (i > 0) {
                val u = auth.substring(0, i)
                val p = auth.substring(i + 1)
                val creds = "$u:$p".encode(StandardCharsets.ISO_8859_1)
                val basic = "Basic " + creds.base64()
                b.header("Authorization", basic)
            }
        } else {
            addCookie(b)
        }
    }

    @JvmStatic @JvmName("saveResumeState")
    internal
    /**
     * Writes one entry per key, for example type "movie" and moonId 42 give "resume_movie_42", and
     * replaces any earlier entry. A non-positive id or an empty magnet saves nothing.
     */
    fun saveResumeState(ctx: Context, moonId: Int, type: String, r: Recipe) {
        if (moonId <= 0 || r.magnet.isEmpty()) return
        val o = JSONObject().apply {
            put("magnet", r.magnet)
            put("fileId", r.fileId)
            put("fileName", r.fileName)
            put("title", r.torrentTitle)
        }
        getPrefs(ctx).edit().putString("resume_${type}_$moonId", o.toString()).apply()
    }

    @Throws(IOException::class)
    @JvmStatic @JvmName("checkServerStatus")
    internal
    /**
     * Network failures throw IOException. In TS mode, one "/echo" request with applyAuth decides:
     * 401 gives Forbidden, a non-2xx code gives Off, and a body containing the marker
     * (case-insensitive) gives Available. Otherwise "/echo" must pass with the cookie before
     * "/playlist" is asked.
     */
    fun checkServerStatus(ctx: Context?, host: String, isTs: Boolean): AvailabilityState {
        val c = HttpClientHolder.client
        if (isTs) {
            return c.newCall(RequestBuilder().url("$host/echo").apply { applyAuth(ctx, this) }.build()).execute().use {
                when {
                    it.code == 401 -> AvailabilityState.Forbidden
                    !it.isSuccessful -> AvailabilityState.Off
                    it.body!!.string().contains("MatriX", true) -> AvailabilityState.Available
                    else -> AvailabilityState.Off
                }
            }
        }
        c.newCall(RequestBuilder().url("$host/echo").apply { addCookie(this) }.build()).execute().use {
            when {
                it.code == 403 -> return AvailabilityState.Forbidden
                !it.isSuccessful || !it.body!!.string().contains("MatriX", true) -> return AvailabilityState.Off
            }
        }
        // Only the status code is read here. A 404 or any code below 500 other than 403 counts as
        // Available.
        val code = c.newCall(RequestBuilder().url("$host/playlist").apply { addCookie(this) }.build()).execute().use { it.code }
        return when {
            code == 403 -> AvailabilityState.Forbidden
            code >= 500 -> AvailabilityState.Off
            else -> AvailabilityState.Available
        }
    }

    @JvmStatic @JvmName("playerDisplayName")
    internal
    fun playerDisplayName(id: String) = when (id) {
        "internal" -> "Встроенный"
        "mxplayer" -> "MX Player"
        "vlc" -> "VLC"
        "vimu" -> "ViMu"
        "system" -> "Системный"
        else -> "Спрашивать"
    }

    @JvmStatic @JvmName("findPlayerPackage")
    internal
    /**
     * getPackageInfo throws for a package that is not installed, and runCatching turns that into
     * false, so the first installed candidate wins. Ids without candidates return null at once.
     */
    fun findPlayerPackage(ctx: Context, id: String): String? {
        val candidates = when (id) {
            "mxplayer" -> listOf("com.mxtech.videoplayer.ad", "com.mxtech.videoplayer.pro", "com.mxtech.videoplayer.beta", "com.mxtech.videoplayer.ad.pro")
            "vlc" -> listOf("org.videolan.vlc")
            "vimu" -> listOf("net.gtvbox.videoplayer", "net.gtvbox.vimuhd")
            else -> return null
        }
        val pm = ctx.packageManager
        return candidates.firstOrNull { runCatching { pm.getPackageInfo(it, 0); true }.getOrDefault(false) }
    }

    @JvmStatic @JvmName("parseEpisodeNumbers")
    internal
    /**
     * Gathers season numbers from all patterns into one sorted set, which drops duplicates. For
     * example, "S1-S3" gives {1, 2, 3}. A reversed or out-of-range end such as "S5-S2" falls back
     * to the start alone, giving {5}, and starts outside 1..60 are skipped.
     */
    fun parseEpisodeNumbers(title: String): TreeSet<Int> {
        val s = sortedSetOf<Int>()
        for (p in seasonPatterns) {
            for (m in p.findAll(title)) {
                val n = m.groupValues[1].toIntOrNull() ?: continue
                if (n !in 1..60) continue
                val e = m.groupValues.getOrNull(2)?.toIntOrNull()?.let { if (n <= it && it < 61) it else n } ?: n
                if (n <= e) {
                    for (x in n..e) {
                        s.add(x)
                    }
                }
            }
        }
        return s
    }

    @JvmStatic @JvmName("parseSeasonEpisode")
    internal
    /**
     * Only the part after the last '/' or '\' is matched. The patterns are tried in order, and the
     * first match whose numbers pass the range check wins; a match that fails the check moves on
     * to the next pattern. Unmatched optional groups are empty and get dropped. For example,
     * "Show.S02E05.mkv" gives (2, 5), and "E07.mp4" gives (0, 7), because one number means season
     * 0.
     */
    fun parseSeasonEpisode(path: String): Pair<Int, Int>? {
        val lower = path.substringAfterLast('/', path).let { it.substringAfterLast('\\', it) }
        for (p in episodePatterns) {
            p.find(lower)?.let { m ->
                val nums = m.groupValues.drop(1).mapNotNull { it.toIntOrNull() }
                val season = if (nums.size >= 2) nums[0] else 0
                val episode = if (nums.size >= 2) nums[1] else nums.firstOrNull() ?: return@let
                if (episode in 1..300 && season in 0..60) return season to episode
            }
        }
        return null
    }

    @JvmName("resolveStreamAsync")
    internal
    /**
     * The probe runs on the IO dispatcher. An exception it throws reaches the caller instead of
     * becoming a failed Result.
     */
    suspend fun resolveStreamAsync(ctx: Context, url: String, moonId: Long): Result<String> = withContext(Dispatchers.IO) {
        // The probe answers Unit or a failure (a Result's raw value).
        @Suppress("UNCHECKED_CAST")
        Result.success((RangeProbeJob(url, moonId, ctx, null) as suspend CoroutineScope.() -> Any?)(this)) as Result<String>
    }

    @JvmStatic @JvmName("formatBitrate")
    internal
    /**
     * known is multiplied by 60 to get seconds. For example, 4,500,000,000 bytes over 120 gives
     * 36e9 / 7200 / 1e6 = 5.0, shown with one decimal and a comma. Values of 10 or more are shown
     * with no decimals.
     */
    fun formatBitrate(known: Int, size: Long): String? {
        if (size <= 0 || known <= 0) return null
        val mbps = (size * 8.0) / (known * 60.0) / 1_000_000.0
        return if (mbps <= 0) null else if (mbps >= 10) "~%.0f Мбит/с".format(mbps) else "~%.1f Мбит/с".format(mbps).replace('.', ',')
    }

    @JvmStatic @JvmName("formatSize")
    internal
    /**
     * Uses binary units: 1,610,612,736 bytes is 1.5 GiB and shows as 1.50 with the GB suffix,
     * while 1000 GiB or more is divided by 1024 again. The decimal separator follows the default
     * locale.
     */
    fun formatSize(size: Long): String {
        if (size <= 0) return ""
        val bytes = size.toDouble()
        val gb = bytes / (1024.0 * 1024.0 * 1024.0)
        return when {
            gb >= 1000 -> "%.2f ТБ".format(gb / 1024)
            gb >= 1 -> "%.2f ГБ".format(gb)
            else -> "%.0f МБ".format(bytes / (1024.0 * 1024.0))
        }
    }

    @JvmStatic @JvmName("getAuthToken")
    internal
    /**
     * An empty result means no token, and both the cookie and the query parameter are then
     * skipped.
     */
    fun getAuthToken(): String {
        val token = c_2.a_3
        return if (token.isEmpty()) "" else token
    }

    @JvmStatic @JvmName("addCookie")
    internal
    /**
     * header() replaces any Cookie header already on the builder rather than adding a second one.
     */
    fun addCookie(b: RequestBuilder) {
        val token = getAuthToken()
        if (token.isNotEmpty()) {
            b.header("Cookie", "lampac_token=$token")
        }
    }

    @JvmStatic @JvmName("readStringArray")
    internal fun readStringArray(o: JSONObject, key: String): List<String> {
        // A missing key or a value that is not an array gives an empty list. Empty entries are
        // dropped, and the order is kept.
        val a = o.optJSONArray(key) ?: return emptyList()
        return (0 until a.length()).mapNotNull { a.optString(it).takeIf { s -> s.isNotEmpty() } }
    }

    /**
     * Form encoding turns spaces into '+'; that is replaced with %20, and a literal '+' is already
     * %2B. A '/' is encoded too, so "My Show/E1.mkv" becomes the single segment
     * "My%20Show%2FE1.mkv".
     */
    @JvmStatic @JvmName("urlEncode")
    internal fun urlEncode(s: String) =
        URLEncoder.encode(s, "UTF-8").replace("+", "%20")

    @JvmStatic @JvmName("trimTrailingSlashes")
    internal fun trimTrailingSlashes(url: String): String {
        // Whitespace is trimmed first, so trailing slashes hidden behind spaces are also removed.
        var u = url.trim()
        while (u.endsWith("/")) u = u.dropLast(1)
        return u
    }

    // Java callers build their requests with the shared builder stand-in (j5.b_2).
    @JvmStatic
    fun applyAuth(ctx: Context?, b: j5.b_2) = applyAuth(ctx, b.builder)

    /**
     * Like the applyAuth overload above, this hands the wrapped builder to the RequestBuilder
     * version.
     */
    @JvmStatic
    fun addCookie(b: j5.b_2) = addCookie(b.builder)
}
