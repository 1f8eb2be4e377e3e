package unnamed

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import app.ui.HostResolver
import app.ui.HttpClientHolder
import app.ui.TorrentHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/** The speed test's measurements: the link to the app's server, its nodes and the last torrent's swarm. */

/** One run over the server's test payload: mean and peak Mbit/s, time to the first byte, bytes read. */
data class SpeedResult(val mbits: Double, val peakMbits: Double, val ttfbMs: Long, val bytes: Long, val ok: Boolean)

/** A node of the server as its node list gives it. */
data class NodeMeta(val ip: String, val name: String)

/** One node's measurement: whether its payload came, its Mbit/s and the time to its first byte. */
data class NodeMeasurement(val meta: NodeMeta, val ok: Boolean, val mbits: Double, val rttMs: Long)

/** A node and its measurement, null while the node is disabled (it is not measured then). */
data class NodeEntry(val meta: NodeMeta, val measurement: NodeMeasurement?)

/** One poll of the torrent-stream server: download speed, connected seeders, active and known peers. */
data class SpeedSample(val bytesPerSec: Double, val peers: Int, val activePeers: Int, val peersCount: Int)

/** The last torrent's swarm over a few polls: the best Mbit/s, and the peers of the last poll. */
data class TorrentStats(val downMbits: Double, val seeders: Int, val activePeers: Int, val peersCount: Int, val hasTorrent: Boolean)

/** The payload is read in this many slices: one sample, and one bar of the chart, each. */
const val SPEED_SLICES = 40

/** A run stops after this long, on a slow link, with what it has read by then. */
const val SPEED_LIMIT_MS = 12_000L

private val speedClient: OkHttpClient by lazy {
    (HttpClientHolder.client as OkHttpClient).newBuilder().cache(null).readTimeout(8, TimeUnit.SECONDS).build()
}

private fun mbitsOf(bytes: Long, nanos: Long): Double = if (nanos <= 0) 0.0 else bytes * 8_000.0 / nanos

/**
 * Reads the server's test payload (`/speedtest/payload`) and measures the link: [onSample] gets, on the
 * main thread after each slice, the mean Mbit/s so far, the Mbit/s of each slice and the payload's size.
 */
suspend fun measureThroughput(activity: Activity, onSample: (Double, List<Double>, Long) -> Unit): SpeedResult =
    withContext(Dispatchers.IO) {
        val request = Request.Builder().url(HostResolver.activeHost + "/speedtest/payload").header("Cache-Control", "no-cache").build()
        val started = System.nanoTime()
        try {
            speedClient.newCall(request).execute().use { response ->
                val ttfbMs = (System.nanoTime() - started) / 1_000_000
                val body = response.body
                if (!response.isSuccessful || body == null) return@withContext SpeedResult(0.0, 0.0, ttfbMs, 0, false)
                val expected = body.contentLength()
                val slice = if (expected > 0) maxOf(expected / SPEED_SLICES, 1L) else 256L * 1024
                val samples = ArrayList<Double>()
                val buffer = ByteArray(64 * 1024)
                val input = body.byteStream()
                val first = System.nanoTime()
                var sliceStart = first
                var total = 0L
                var sliceBytes = 0L
                var peak = 0.0
                var timedOut = false
                while (true) {
                    val n = input.read(buffer)
                    val now = System.nanoTime()
                    if (n > 0) {
                        total += n
                        sliceBytes += n
                    }
                    timedOut = (now - first) / 1_000_000 > SPEED_LIMIT_MS
                    if (sliceBytes > 0 && (sliceBytes >= slice || n < 0 || timedOut)) {
                        val mbits = mbitsOf(sliceBytes, now - sliceStart)
                        samples += mbits
                        if (mbits > peak) peak = mbits
                        sliceBytes = 0
                        sliceStart = now
                        val mean = mbitsOf(total, now - first)
                        val shown = ArrayList(samples)
                        // The screen is updated beside the reading, which never waits for it.
                        launch(Dispatchers.Main) { onSample(mean, shown, expected) }
                    }
                    if (n < 0 || timedOut) break
                }
                val complete = expected <= 0 || total >= expected || timedOut
                SpeedResult(mbitsOf(total, System.nanoTime() - first), peak, ttfbMs, total, total > 0 && complete)
            }
        } catch (e: Exception) {
            SpeedResult(0.0, 0.0, (System.nanoTime() - started) / 1_000_000, 0, false)
        }
    }

/**
 * Asks the server for its nodes (`/speedtest/nodes`, with the user's pin and disabled nodes, so that the
 * server picks by them) and measures each enabled node by reading its payload, one after another.
 */
suspend fun measureNodes(activity: Activity): List<NodeEntry> = withContext(Dispatchers.IO) {
    ServerPrefs.load(activity)
    val url = HostResolver.activeHost + "/speedtest/nodes?pinned=" + TorrentHelper.urlEncode(ServerPrefs.pinned) +
        "&disabled=" + TorrentHelper.urlEncode(ServerPrefs.disabled().joinToString(","))
    val json = try {
        speedClient.newCall(Request.Builder().url(url).build()).execute().use {
            if (!it.isSuccessful) return@withContext emptyList<NodeEntry>()
            JSONObject(it.body?.string().orEmpty())
        }
    } catch (e: Exception) {
        return@withContext emptyList<NodeEntry>()
    }
    MainServer.ip = json.optString("main")
    ServerPrefs.selected = json.optString("selected")
    val nodes = json.optJSONArray("nodes") ?: return@withContext emptyList<NodeEntry>()
    (0 until nodes.length()).mapNotNull { nodes.optJSONObject(it) }.map { o ->
        val meta = NodeMeta(o.optString("ip"), o.optString("name"))
        NodeEntry(meta, if (ServerPrefs.isDisabled(meta.ip)) null else measureNode(meta, o.optString("url")))
    }
}

private fun measureNode(meta: NodeMeta, url: String): NodeMeasurement {
    val started = System.nanoTime()
    return try {
        speedClient.newCall(Request.Builder().url(url).header("Cache-Control", "no-cache").build()).execute().use { response ->
            val first = System.nanoTime()
            val rttMs = (first - started) / 1_000_000
            val input = response.body?.byteStream()
            if (!response.isSuccessful || input == null) return NodeMeasurement(meta, false, 0.0, rttMs)
            val buffer = ByteArray(64 * 1024)
            var total = 0L
            while (true) {
                val n = input.read(buffer)
                if (n < 0 || (System.nanoTime() - first) / 1_000_000 > SPEED_LIMIT_MS) break
                total += n
            }
            NodeMeasurement(meta, total > 0, mbitsOf(total, System.nanoTime() - first), rttMs)
        }
    } catch (e: Exception) {
        NodeMeasurement(meta, false, 0.0, (System.nanoTime() - started) / 1_000_000)
    }
}

/** The main server among the nodes (its address as the node list names it): it is always used, never disabled. */
object MainServer {
    @JvmField
    @Volatile
    var ip: String = ""
}

/**
 * The user's choice among the server's nodes (preferences `alpac_servers`): the pinned node and the disabled
 * ones, sent with the node list; [selected] is the node the server picked at the last run.
 */
object ServerPrefs {
    private var prefs: SharedPreferences? = null

    @Volatile
    var selected: String = ""

    fun load(context: Context) {
        prefs = context.applicationContext.getSharedPreferences("alpac_servers", Context.MODE_PRIVATE)
    }

    val pinned: String
        get() = prefs?.getString("pinned", "").orEmpty()

    fun disabled(): Set<String> = prefs?.getStringSet("disabled", null).orEmpty()

    fun isDisabled(ip: String): Boolean = normalize(ip) in disabled()

    fun setDisabled(ip: String, disabled: Boolean) {
        val set = HashSet(disabled())
        if (disabled) set.add(normalize(ip)) else set.remove(normalize(ip))
        prefs?.edit()?.putStringSet("disabled", set)?.apply()
    }

    /** Pins the node ("" unpins). */
    fun setPinned(ip: String) {
        prefs?.edit()?.putString("pinned", normalize(ip))?.apply()
    }

    /** An address as it is stored: no scheme, path or surrounding blanks, lower case. */
    fun normalize(ip: String): String = ip.trim().substringAfter("://").substringBefore('/').lowercase()
}

/** The torrent-stream server the app uses (TorrentHelper's base address and credentials). */
object TorrServer {
    /** One status poll of the torrent (`/stream?link=&stat`); null when the server does not answer it. */
    fun fetchSample(context: Context, magnet: String): SpeedSample? = try {
        val builder = Request.Builder().url(TorrentHelper.getTsBaseUrl(context) + "/stream?link=" + TorrentHelper.urlEncode(magnet) + "&stat")
        TorrentHelper.applyAuth(context, builder)
        speedClient.newCall(builder.build()).execute().use {
            if (!it.isSuccessful) return null
            val o = JSONObject(it.body?.string().orEmpty())
            SpeedSample(o.optDouble("download_speed", 0.0), o.optInt("connected_seeders"), o.optInt("active_peers"), o.optInt("total_peers"))
        }
    } catch (e: Exception) {
        null
    }
}
