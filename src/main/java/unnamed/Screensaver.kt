package unnamed

import android.content.Context
import android.view.View
import app.ui.ApiClient
import app.ui.GenreFilter
import app.ui.HistoryEntry
import app.ui.Title
import app.ui.libraryTitles
import app.tasks.PagedListTask
import cc.valrebex.tv.ScreensaverActivity
import coil.load
import coil.request.Disposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The screensaver's setting, slides, their sources and its timed jobs. */

/**
 * The screensaver's setting (`alpac_ui/screensaver_mode`: "clock" shows only the clock, anything else the
 * slideshow) and the image requests of the running screensaver, which [release] drops.
 */
object ScreensaverManager {
    private val requests = ArrayList<Disposable>()

    fun getMode(context: Context): String =
        context.getSharedPreferences("alpac_ui", Context.MODE_PRIVATE).getString("screensaver_mode", "slides") ?: "slides"

    fun track(request: Disposable) {
        requests.removeAll { it.isDisposed }
        requests += request
    }

    /** Cancels the image loads still running, so none lands on a closed screen. */
    fun release() {
        requests.forEach { it.dispose() }
        requests.clear()
    }
}

/** One slide: a title (with its backdrop) and a caption saying why it is shown, null for a catalogue title. */
data class ScreensaverSlide(val item: Title, val caption: String?)

/** The profile's library through the app's client: watch history and favourites (`/capi/history`, `/capi/favorites`). */
object LibraryRepository {
    suspend fun fetchProgress(): List<HistoryEntry> = ApiClient.fetchStatus()

    suspend fun fetchFavorites(): List<Title> = libraryTitles(2)
}

/** Titles of the movie database through the app's client: one title's details, a page of the popular ones. */
object CatalogRepository {
    suspend fun fetchDetails(type: String, id: Int): Title = withContext(Dispatchers.IO) { app.ui.fetchDetails(type, id) }

    suspend fun fetchCatalog(page: Int, type: String): List<Title> =
        withContext(Dispatchers.IO) { PagedListTask(page, null, "/$type/popular", type).invoke(this) }
}

/** The parental filter of the active profile (its age limit and kids flag), as the app's lists apply it. */
object ContentFilter {
    fun filter(items: List<Title>): List<Title> = GenreFilter.filterItems(items)
}

/**
 * The screensaver's timed jobs: 0 shows the next slide (cross-fading the two backdrops) and starts the clock,
 * 1 ticks the clock each minute, 2 fades the clock-only mode's clock in and then moves it around the screen.
 */
class ScreensaverTask(private val activity: ScreensaverActivity, private val kind: Int) : Runnable {
    private var started = false

    override fun run() {
        val act = activity
        if (!act.running || act.isFinishing) return
        when (kind) {
            0 -> {
                if (!started) {
                    started = true
                    act.tickTask.run()
                }
                if (ScreensaverManager.getMode(act) == "clock") return
                if (act.items.isEmpty()) {
                    act.handler.postDelayed(this, 1000)
                    return
                }
                showSlide(act, act.items[act.cycleIndex % act.items.size])
                act.cycleIndex++
                act.handler.postDelayed(this, SLIDE_MS)
            }
            1 -> {
                val now = Date()
                act.clockView.text = SimpleDateFormat("HH:mm", Locale.getDefault()).format(now)
                act.dateView.text = SimpleDateFormat("EEEE, d MMMM", Locale("ru")).format(now)
                act.handler.postDelayed(this, 60_000 - System.currentTimeMillis() % 60_000)
            }
            else -> {
                if (act.clockBox.alpha < 1f) fade(act.clockBox, 1f) else act.moveClockBox(true)
                act.handler.postDelayed(this, MOVE_MS)
            }
        }
    }

    private fun showSlide(act: ScreensaverActivity, slide: ScreensaverSlide) {
        val item = slide.item
        // The image behind takes the new backdrop and fades in over the one in front.
        val front = if (act.cycleIndex % 2 == 0) act.imgB else act.imgA
        val back = if (front === act.imgA) act.imgB else act.imgA
        back.alpha = 0f
        ScreensaverManager.track(back.load(item.backdrop) {
            listener(onSuccess = { _, _ ->
                fade(back, 1f)
                fade(front, 0f)
            })
        })
        act.labelView.text = item.title
        act.subtitleView.text = slide.caption.orEmpty()
        act.subtitleView.visibility = if (slide.caption == null) View.GONE else View.VISIBLE
        act.infoView.text = listOfNotNull(if (item.type == "tv") "Сериал" else "Фильм", item.year,
            item.rating?.takeIf { it > 0 }?.let { "★ %.1f".format(it) }).joinToString("  ·  ")
        act.imageC.visibility = if (item.poster == null) View.GONE else View.VISIBLE
        ScreensaverManager.track(act.imageC.load(item.poster))
    }

    private fun fade(view: View, to: Float) {
        if (ThemeUtils.animationsEnabled()) view.animate().alpha(to).setDuration(FADE_MS).start() else view.alpha = to
    }

    companion object {
        const val SLIDE_MS = 12_000L
        const val MOVE_MS = 30_000L
        const val FADE_MS = 1_200L
    }
}
