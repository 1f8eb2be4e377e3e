/*
 * Shows a full-screen screensaver that either cycles slides of titles with backdrop images or, in
 * "clock" mode, shows only a clock box that moves around the screen. onCreate binds the views and
 * keeps the screen on. In clock mode it restyles the clock box and places it once layout is done;
 * otherwise it launches buildPlaylist, which mixes titles from loadContinueItems with catalog
 * backdrops. Three ScreensaverTask instances share the main-thread handler, and onDestroy clears
 * every callback pending on it, while a key press, a touch-down or a pause finishes the activity.
 */
package cc.valrebex.tv

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import unnamed.BaseActivity
import unnamed.CatalogRepository
import unnamed.ContentFilter
import unnamed.LibraryRepository
import unnamed.Profiles
import unnamed.ScreensaverManager
import unnamed.ScreensaverSlide
import unnamed.ScreensaverTask
import unnamed.Session
import unnamed.ThemeUtils
import java.util.ArrayList
import java.util.Collections
import kotlin.random.Random

class ScreensaverActivity : BaseActivity() {

    lateinit var root:        View
    lateinit var imgA:        ImageView
    lateinit var imgB:        ImageView
    lateinit var infoView:    TextView
    lateinit var imageC:      ImageView
    lateinit var labelView:   TextView
    lateinit var subtitleView: TextView
    lateinit var clockView:   TextView
    lateinit var dateView:    TextView
    lateinit var clockBox:    View

    /**
     * Starts empty and is replaced only when the playlist coroutine in onCreate completes; the
     * clock branch never assigns it.
     */
    var items: List<ScreensaverSlide> = emptyList()
    var cycleIndex  = 0
    var running     = true

    /**
     * Bound to the main looper, so posted tasks run on the UI thread and may touch views.
     */
    val handler  = Handler(Looper.getMainLooper())
    val loadTask: ScreensaverTask = ScreensaverTask(this, 0)
    val tickTask: ScreensaverTask = ScreensaverTask(this, 1)
    val moveTask: ScreensaverTask = ScreensaverTask(this, 2)

    /**
     * Previous clock position; -1 marks "none yet", so the first placement accepts any random
     * spot.
     */
    var lastX = -1f
    var lastY = -1f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_screensaver)

        root         = findViewById(R.id.root)
        imgA         = findViewById(R.id.image_a)
        imgB         = findViewById(R.id.image_b)
        infoView     = findViewById(R.id.info_text)
        imageC       = findViewById(R.id.image_c)
        labelView    = findViewById(R.id.label_text)
        subtitleView = findViewById(R.id.subtitle_text)
        clockView    = findViewById(R.id.clock_text)
        dateView     = findViewById(R.id.date_text)
        clockBox     = findViewById(R.id.clock_box)

        root.keepScreenOn = true

        // The clock box is pinned to the top-start corner with no margins because moveClockBox
        // places it purely through translation offsets measured from that corner.
        if (ScreensaverManager.getMode(this) == "clock") {
            imgA.visibility = View.GONE
            imgB.visibility = View.GONE
            findViewById<View>(R.id.scrim).visibility   = View.GONE
            findViewById<View>(R.id.info_block).visibility = View.GONE
            val lp = clockBox.layoutParams as FrameLayout.LayoutParams
            lp.gravity = Gravity.TOP or Gravity.START
            lp.setMargins(0, 0, 0, 0)
            (clockBox as LinearLayout).gravity = Gravity.CENTER_HORIZONTAL
            clockView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 96f)
            dateView.textSize = 22f
            clockView.setShadowLayer(0f, 0f, 0f, 0)
            dateView.setShadowLayer(0f, 0f, 0f, 0)
            clockView.setTextColor(0xFFE6E8EF.toInt())
            dateView.setTextColor(0xFFA7ADBF.toInt())
            clockBox.alpha = 0f
            // Posted so it runs after layout, when root and clockBox have real sizes; before that,
            // moveClockBox would see zero room and return without moving.
            root.post {
                moveClockBox(false)
                handler.postDelayed(moveTask, 2500)
            }
        } else {
            // Runs off the creation path, so items stays empty until both catalog and library
            // requests finish.
            lifecycleScope.launch { items = buildPlaylist() }
        }

        // loadTask is started right away in both modes.
        loadTask.run()
    }

    /**
     * Leaving the foreground ends the screensaver instead of keeping it for a later resume.
     */
    override fun onPause()      { super.onPause();      finish() }
    override fun onDestroy()    {
        super.onDestroy()
        // Drops every pending handler callback so no task runs against a destroyed activity.
        handler.removeCallbacksAndMessages(null)
        ScreensaverManager.release()
    }

    /**
     * Any key event, down or up, closes the screensaver and is consumed so it never reaches the
     * views.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean { finish(); return true }
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Only the touch-down closes it; other touch actions go through normal dispatch.
        if (event.action == MotionEvent.ACTION_DOWN) { finish(); return true }
        return super.dispatchTouchEvent(event)
    }

    /**
     * Returns at most 12 slides, with up to 8 in-progress titles first and favorites after; a
     * failed progress or favorites fetch counts as an empty list.
     */
    suspend fun loadContinueItems(): List<ScreensaverSlide> {
        val progress = runCatching { LibraryRepository.fetchProgress() }.getOrDefault(emptyList())
        // Keeps titles with a positive id that are between 1% and 97% watched.
        val inProgress = progress
            .filter { it.id > 0 && it.progress in 0.01..0.97 }
            .toMutableList()
        Collections.shuffle(inProgress)

        // (type, id, caption) for titles the user has started
        val continueEntries = inProgress.map { entry ->
            val caption = StringBuilder("\u041f\u0440\u043e\u0434\u043e\u043b\u0436\u0438\u0442\u044c")
            if (entry.type == "tv") {
                val season = entry.season
                // A season of zero or less adds no episode part; with season 2 and episode 0 the
                // caption gets "S2:E1" because the episode is raised to at least 1.
                if (season > 0) {
                    val episode = entry.episode.coerceAtLeast(1)
                    caption.append("  \u00b7  S$season:E$episode")
                }
            }
            // The percentage is rounded and clamped to 1..99, so a progress of 0.456 shows as 46%.
            val text = caption.append("  \u00b7  ")
                .append(Math.round(entry.progress * 100.0).coerceIn(1L, 99L))
                .append('%').toString()
            Triple(entry.type, entry.id, text)
        }
        // Keys of the form "type:id"; seen.add returns false for a key already present, which
        // drops favorites that are in progress and repeated favorites.
        val seen = continueEntries.map { "${it.first}:${it.second}" }.toHashSet()

        val favorites = runCatching { LibraryRepository.fetchFavorites() }.getOrDefault(emptyList())
        val favoriteItems = favorites
            .filter { it.id > 0 && seen.add("${it.type}:${it.id}") }
            .toMutableList()
        Collections.shuffle(favoriteItems)
        val favoriteEntries = favoriteItems.map {
            Triple(it.type, it.id, "\u2665 \u0412 \u0438\u0437\u0431\u0440\u0430\u043d\u043d\u043e\u043c")
        }

        // With 10 in-progress titles and 7 favorites this gives 8 continue entries plus 4
        // favorites.
        val candidates = (continueEntries.take(8) + favoriteEntries).take(12)
        if (candidates.isEmpty()) return emptyList()

        // Details are fetched with at most 4 requests at a time
        val semaphore = Semaphore(4)
        // coroutineScope waits for all fetches, and one failing fetchDetails fails this whole
        // call, which buildPlaylist's runCatching turns into no continue slides.
        val resolved = coroutineScope {
            candidates.map { (type, id, caption) ->
                async { semaphore.withPermit { CatalogRepository.fetchDetails(type, id) to caption } }
            }.awaitAll()
        }

        // Slides keep the resolved order and survive only if the content filter allows them and
        // they have a backdrop.
        val allowed = ContentFilter.filter(resolved.map { it.first })
            .map { "${it.type}:${it.id}" }
            .toHashSet()
        return resolved
            .filter { !it.first.backdropPath.isNullOrEmpty() && allowed.contains("${it.first.type}:${it.first.id}") }
            .map { ScreensaverSlide(it.first, it.second) }
    }

    suspend fun buildPlaylist(): List<ScreensaverSlide> {
        // The active profile's filter: in a fresh start no screen has loaded the profiles yet.
        Profiles.load(this)
        // Library titles are requested only with a session token; any failure yields no continue
        // slides.
        val continueItems = if (Session.token.length > 0) {
            runCatching { loadContinueItems() }.getOrDefault(emptyList())
        } else {
            emptyList()
        }

        // Catalog movies and shows with a backdrop fill the playlist up to 20 slides
        val seen = continueItems.map { "${it.item.type}:${it.item.id}" }.toHashSet()
        // If either catalog request fails, the playlist gets no catalog slides at all.
        val catalogItems = runCatching {
            CatalogRepository.fetchCatalog(1, "movie") + CatalogRepository.fetchCatalog(1, "tv")
        }.getOrDefault(emptyList())
        val backdrops = ContentFilter.filter(catalogItems)
            .filter { !it.backdropPath.isNullOrEmpty() && seen.add("${it.type}:${it.id}") }
            .toMutableList()
            .let { b -> Collections.shuffle(b); b }
            .take((20 - continueItems.size).coerceAtLeast(0))
            .map { ScreensaverSlide(it, null) }

        // Shuffled again so in-progress and favorite slides are no longer grouped.
        val movies = ArrayList(continueItems)
        Collections.shuffle(movies)
        val combined = ArrayList<ScreensaverSlide>(movies.size + backdrops.size)
        var continueIndex = 0
        var backdropIndex = 0

        // Random interleave weighted by what is left of each kind; a continue item comes first
        while (continueIndex < movies.size || backdropIndex < backdrops.size) {
            val remainingContinue = movies.size - continueIndex
            val remainingBackdrop = backdrops.size - backdropIndex
            // The first slide is a continue slide whenever one exists; after that, with 2 continue
            // and 6 catalog slides left, a continue slide is chosen with chance 2 in 8, and once
            // catalog slides run out the rest are taken in order.
            val takeContinue =
                continueIndex < movies.size &&
                    (backdropIndex >= backdrops.size ||
                        combined.isEmpty() ||
                        Random.nextInt(remainingBackdrop + remainingContinue) < remainingContinue)

            if (takeContinue) combined += movies[continueIndex++] else combined += backdrops[backdropIndex++]
        }
        return combined
    }

    /**
     * Picks a random offset that keeps the whole box inside root, then either animates to it over
     * 2200 ms or jumps there.
     */
    fun moveClockBox(animate: Boolean) {
        val maxX = (root.width  - clockBox.width).coerceAtLeast(0)
        val maxY = (root.height - clockBox.height).coerceAtLeast(0)
        // Leaves the box in place when it fills root in both directions or layout has not measured
        // it yet.
        if (maxX == 0 && maxY == 0) return
        // A third of the smaller free span: with 1600 by 900 pixels of room, new spots must be at
        // least 300 pixels from the last one.
        val minDistance = kotlin.math.min(maxX, maxY).coerceAtLeast(1) / 3f
        var nextX = 0f
        var nextY = 0f
        // Up to 12 tries for a spot far enough from the previous one
        for (attempt in 0 until 12) {
            nextX = Random.nextInt(maxX + 1).toFloat()
            nextY = Random.nextInt(maxY + 1).toFloat()
            if (lastX < 0f || Math.hypot((nextX - lastX).toDouble(), (nextY - lastY).toDouble()) >= minDistance) break
        }
        lastX = nextX
        lastY = nextY
        // Jumps without animation when the caller asks for it or animations are turned off.
        if (animate && ThemeUtils.animationsEnabled()) {
            clockBox.animate().translationX(nextX).translationY(nextY)
                .setDuration(2200).setInterpolator(AccelerateDecelerateInterpolator()).start()
        } else {
            clockBox.translationX = nextX
            clockBox.translationY = nextY
        }
    }
}
