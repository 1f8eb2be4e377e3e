package unnamed

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import app.ui.AlpacApi
import app.ui.ApiClient
import app.ui.HostResolver
import app.ui.ProfileInfo
import app.ui.RemoteStatusBridge
import app.ui.StartupTask
import cc.valrebex.tv.R
import coil.load

/** Kids mode: the active profile is a kids profile. */
object KidsMode {
    @JvmStatic
    val enabled: Boolean
        get() {
            val profiles = ApiClient.profiles ?: return false
            return profiles.profiles.any { (it as ProfileInfo).id == profiles.active && it.kids }
        }
}

/** The home rows' settings (prefs "home_rows"): hidden rows ("hidden", a set) and their order ("order", keys joined by commas). */
object HomePrefs {
    fun isAlive(activity: Activity): Boolean = !activity.isFinishing && !activity.isDestroyed

    fun hiddenRows(context: Context): Set<String> =
        context.applicationContext.getSharedPreferences("home_rows", 0).getStringSet("hidden", null) ?: emptySet()

    fun rowOrder(context: Context): List<String> =
        context.applicationContext.getSharedPreferences("home_rows", 0).getString("order", "").orEmpty()
            .split(',').map { it.trim() }.filter { it.isNotEmpty() }
}

/** Parts of the app switched off for this device (prefs "alpac_ui", set "disabled_features": tv, youtube, rooms, soon). */
object Features {
    private val BUTTONS = mapOf("tv" to R.id.btnNavDivan, "youtube" to R.id.btnNavYoutube, "rooms" to R.id.btnNavRooms, "soon" to R.id.btnNavSoon)

    fun disabled(context: Context): Set<String> =
        context.applicationContext.getSharedPreferences("alpac_ui", 0).getStringSet("disabled_features", null) ?: emptySet()

    /** Hides the navigation buttons of switched-off parts. */
    fun decorate(activity: Activity, root: View?) {
        val off = disabled(activity)
        for ((feature, id) in BUTTONS) root?.findViewById<View>(id)?.visibility = if (feature in off) View.GONE else View.VISIBLE
    }
}

/** Which channels the air row shows: in kids mode none of the adult groups (the IPTV screen's filter). */
object ChannelFilter {
    private val ADULT = Regex("adult|xxx|porn|erotic|hardcore|sex|18\\+|эрот|порно|взросл", RegexOption.IGNORE_CASE)

    fun allows(channel: Channel, content: HomeContent?, kids: Boolean): Boolean {
        if (!kids) return true
        val group = (channel as Any as? app.ui.Channel)?.group.orEmpty()
        return !ADULT.containsMatchIn(group) && !ADULT.containsMatchIn(channel.title())
    }
}

/** The channels the programme guide opens with (the guide's ChannelStore), and the one selected. */
object GuideState {
    @JvmStatic
    var channels: List<Channel>
        get() = ChannelStore.channels
        set(value) {
            ChannelStore.channels = value
        }

    @JvmStatic
    var selectedId: String? = null
}

/** The unread notifications count, as the app's badge task reads it. */
object NotificationCenter {
    @JvmStatic
    val unreadCount: Int
        get() = app.ui.ApiRequests.version
}

/** A server answer other than 2xx. */
class HttpError(val code: Int, message: String) : java.io.IOException(message)

/** What the app asks at its start before the home screen settles: the notifications permission. */
object StartupPrompts {
    fun show(activity: Activity, done: () -> Unit) {
        AlpacApi.attach(activity)
        done()
    }
}

/** The app's services as the home screen starts them: push registration and the remote-control link. */
object AppServices {
    fun init(activity: Activity) {
        HostResolver.restoreHost(activity)
    }

    fun start(activity: Activity) {
        AlpacApi.instance.register(activity)
        RemoteStatusBridge.start(activity)
    }
}

/** The background check for new episodes, as the app schedules it. */
object BackgroundSync {
    fun start(context: Context) = StartupTask.scheduleNewEpisodesCheck(context.applicationContext)
}

object Screens {
    /** The app has one home of this kind: nothing to redirect to. */
    fun redirectIfNeeded(activity: Activity, force: Boolean): Boolean = false

    fun bindChannel(logo: ImageView, name: TextView, channel: Channel) {
        name.text = channel.title()
        val url = (channel as Any as? app.ui.Channel)?.logo
        logo.load(if (url.isNullOrEmpty() || !url.startsWith("http")) HostResolver.activeHost + "/api/iptv/logo?channel_id=" + channel.id else url)
    }
}

object ImmersiveMode {
    fun apply(activity: Activity, showBars: Boolean) {
        val controller = WindowCompat.getInsetsController(activity.window, activity.window.decorView)
        if (showBars) {
            controller.show(WindowInsetsCompat.Type.systemBars())
        } else {
            controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            controller.hide(WindowInsetsCompat.Type.systemBars())
        }
    }
}

/**
 * Quality labels of movies (the best quality their sources give, from /capi/streams), for the
 * home rows' "hide camera recordings" setting; listeners hear when new labels came in.
 */
object QualityStore {
    @JvmField
    val listeners = ArrayList<() -> Unit>()
    private val labels = java.util.concurrent.ConcurrentHashMap<String, String>()
    private val CAM = Regex("cam|camrip|ts|telesync|hdts", RegexOption.IGNORE_CASE)

    fun isCam(type: String, id: Int): Boolean = labels["$type:$id"]?.let { CAM.matches(it) } == true

    fun requestQuality(context: Context, items: List<CatalogItem>) {
        val wanted = items.filter { labels.putIfAbsent("${it.type}:${it.id}", "") == null }
        if (wanted.isEmpty()) return
        val main = android.os.Handler(android.os.Looper.getMainLooper())
        Thread {
            for (item in wanted) {
                val qualities = runCatching {
                    ApiClient.requestJson("GET", "/capi/streams", mapOf("id" to item.id.toString(), "serial" to "0", "title" to item.title)).optJSONArray("qualities")
                }.getOrNull() ?: continue
                val all = (0 until qualities.length()).map { qualities.optString(it) }.filter { it.isNotEmpty() }
                labels["${item.type}:${item.id}"] = all.firstOrNull { !CAM.matches(it) } ?: all.firstOrNull().orEmpty()
            }
            main.post { for (listener in ArrayList(listeners)) listener() }
        }.start()
    }
}
