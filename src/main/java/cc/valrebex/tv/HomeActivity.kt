/*
 * Runs the home screen in one of two layouts, picked in onCreate. On TV it shows a hero card above
 * a vertical list of card rows and moves D-pad focus by hand. On phones it shows one list of hero,
 * header, carousel and card tiles. Loaded content, collections and channel sync land in fields,
 * and every change goes through rebuildRows. That method orders and filters the sections, updates
 * the adapter, picks the hero, shows the error or empty panel and saves a HomeSnapshot that the
 * next instance restores. On TV each card focus updates the hero and scroll through showHeroFor
 * and scrollToRow.
 */
package cc.valrebex.tv

import android.animation.ObjectAnimator
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import coil.imageLoader
import coil.request.ImageRequest

import java.util.Calendar
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.Objects
import java.util.TimeZone
import java.util.concurrent.CancellationException

import kotlin.concurrent.thread
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import unnamed.AirEntry
import unnamed.AirTile
import unnamed.AppServices
import unnamed.BackgroundSync
import unnamed.BaseActivity
import unnamed.CardTile
import unnamed.CarouselTile
import unnamed.CatalogItem
import unnamed.CatalogQuery
import unnamed.Channel
import unnamed.ChannelFilter
import unnamed.ContentRow
import unnamed.ContinueTile
import unnamed.Drawables
import unnamed.ExploreTile
import unnamed.Features
import unnamed.FocusMemo
import unnamed.FocusZone
import unnamed.GuideState
import unnamed.HeaderTile
import unnamed.HeroCardView
import unnamed.HeroInfo
import unnamed.HeroTile
import unnamed.Home
import unnamed.HomeBuildContext
import unnamed.HomeContent
import unnamed.HomeHero
import unnamed.HomePrefs
import unnamed.HomeRowsAdapter
import unnamed.HomeSection
import unnamed.HomeSnapshot
import unnamed.HomeTile
import unnamed.HttpError
import unnamed.ImageUrls
import unnamed.ImmersiveMode
import unnamed.KidsMode
import unnamed.LiveTile
import unnamed.MediaRow
import unnamed.Motion
import unnamed.NavTab
import unnamed.NotificationCenter
import unnamed.PhoneHomeAdapter
import unnamed.PopularTile
import unnamed.PosterTile
import unnamed.Profile
import unnamed.Profiles
import unnamed.QualityStore
import unnamed.RowKind
import unnamed.RowViewHolder
import unnamed.RowsDiffCallback
import unnamed.Screens
import unnamed.ScrimDrawable
import unnamed.ScrimStyle
import unnamed.SeriesTile
import unnamed.Session
import unnamed.StartupPrompts
import unnamed.TopBarController
import unnamed.TopScrimDrawable
import unnamed.Ui
import unnamed.ak
import unnamed.au0
import unnamed.bl
import unnamed.dm
import unnamed.ef
import unnamed.el
import unnamed.em
import unnamed.fm
import unnamed.g80
import unnamed.gw0
import unnamed.hf
import unnamed.hw0
import unnamed.il
import unnamed.iw0
import unnamed.jw0
import unnamed.kj0
import unnamed.kw0
import unnamed.lj
import unnamed.lw0
import unnamed.mw0
import unnamed.n70
import unnamed.os
import unnamed.pl
import unnamed.qj
import unnamed.rw0
import unnamed.sw0
import unnamed.tw0
import unnamed.uc
import unnamed.uw0
import unnamed.vw0
import unnamed.vy
import unnamed.xp
import unnamed.z4
import unnamed.zk0
import unnamed.zl

class HomeActivity : BaseActivity() {

    /**
     * Two backdrop views: updateHeroBackdrop fades this one out when there is no url, and loads
     * each new url into heroImage.
     */
    var heroBackdrop: ImageView? = null
    var heroImage: ImageView? = null
    /**
     * Backdrop url currently wanted. showHeroBackdrop compares against it, so an unchanged url
     * neither reposts nor reloads anything, and updateHeroBackdrop reads it when it runs.
     */
    var backdropUrl: String? = null
    var heroOverlay: View? = null
    var avatarImage: ImageView? = null
    var accountName: TextView? = null
    /**
     * Id of the channel last bound into avatarImage and accountName by showHeroBackdrop. The same
     * channel id again skips rebinding.
     */
    var heroKeyValue: String? = null
    var rowsView: RecyclerView? = null
    var rowsLayoutManager: CatalogRowsLayoutManager? = null
    var skeletonContainer: LinearLayout? = null
    /**
     * Key of the row whose card last had focus, set in onCardFocus. Lookups go by key because row
     * indexes shift whenever rebuildRows drops or reorders sections.
     */
    var lastRowId: String? = null
    var content: HomeContent? = null
    /**
     * Becomes true once focus has been placed or taken over by the user. Until then
     * updateHeroAndRows may still move focus into the rows or onto the hero play button by itself.
     */
    var focusRestored = false
    var loadError: Throwable? = null
    var userNavigated = false
    var contentLoaded = false
    var lastTopBarFocus: View? = null
    /**
     * elapsedRealtime of the last successful content load. refreshIfStale reloads the feed once
     * this is more than 30 s old, and the HomeSnapshot carries it to the next instance.
     */
    var contentLoadedAt = 0L
    var topBarController: TopBarController? = null
    var contentJob: Job? = null
    /**
     * True only while updateHeroAndRows swaps the adapter rows. Focus changes fired during the
     * diff then skip the hero, scroll and footer work in onCardFocus.
     */
    var rebuildingRows = false
    var heroRowsView: RecyclerView? = null
    var phoneAdapter: PhoneHomeAdapter? = null
    /**
     * elapsedRealtime of the last channel sync; 0 means never, which onCreate reads as airLoaded
     * false when restoring a snapshot.
     */
    var lastSyncTime = 0L
    var airLoaded = false
    var syncJob: Job? = null
    /**
     * Action for the panel's primary button, chosen in rebuildRows from the kind of failure, and
     * null while the panel is hidden.
     */
    var loadErrorAction: (() -> Unit)? = null
    var allChannels = false
    var lastCollectionTime = 0L
    var collectionsLoaded = false
    var collectionsJob: Job? = null
    /**
     * Kids-mode value carried in the HomeSnapshot; onCreate restores it along with the content.
     */
    var cachedKidsMode: Boolean? = null
    var pendingJob: Job? = null
    var userName: String? = null
    var needsReload = false
    var resumeJob: Job? = null
    /**
     * Hero from the loaded content, or null when Home.shouldHideHero rejects it. heroItem holds it
     * only while the hero card is showing it. heroCard holds the tile shown instead, so
     * playFeatured tries heroItem first.
     */
    var heroSource: HomeHero? = null
    var heroCard: HomeTile? = null
    var heroItem: HomeHero? = null
    var heroContainer: FrameLayout? = null
    /**
     * Height of the rows area, 540 dp on TV. applyTopInset subtracts the top inset from it to get
     * the bottom padding.
     */
    var contentHeight = 0
    var topInset = 0
    var heroArea: View? = null
    var heroView: HeroCardView? = null
    var footerHint: View? = null
    var heroInfo: HeroInfo? = null
    var heroGreeting: String? = null

    /**
     * False on phones. It selects between updateHeroAndRows and the phone tile list in
     * rebuildRows, and turns off the custom key handling.
     */
    var tvLayout = true
    var guideChannels: List<Channel> = emptyList()
    var airChannels: List<AirEntry> = emptyList()
    /**
     * Kids mode and the all-channels flag at the last startSync, joined by a bar, for example
     * "false|true".
     */
    var syncKey = ""
    var forYouItems: List<CatalogItem> = emptyList()
    var favoriteItems: List<CatalogItem> = emptyList()
    /**
     * Profile version the content was built for. It starts at -1 so it never matches before a
     * build. onResume calls reloadAll when Profiles.version differs.
     */
    var lastBuildVersion = -1
    var kidsSections: List<Pair<String, List<CatalogItem>>> = emptyList()
    var lastSourceTag = ""
    /**
     * Uptime when the activity object was built. It times the 3 s wait for loading rows and the 8
     * s grace before the empty panel may appear.
     */
    val started = SystemClock.uptimeMillis()
    var rows: List<HomeSection> = emptyList()
    var heroEnabled = true

    val rowsAdapter = HomeRowsAdapter(
        dm(2, this, HomeActivity::class.java, "onCardFocus", "onCardFocus(II)V", 0, 2),
        dm(2, this, HomeActivity::class.java, "onCardClick", "onCardClick(II)V", 0, 3),
        dm(2, this, HomeActivity::class.java, "onCardLong", "onCardLong(II)Z", 0, 4)
    )
    /**
     * Last focused column per row key. focusRow returns to it, or to column 0 for a row never
     * visited.
     */
    val savedFocusByRow = HashMap<String, Int>()
    val rowsRunnable = jw0(this, 1)
    val qualityListener = kw0(this, 6)
    /**
     * Posted with a 300 ms delay by showHeroBackdrop, and removed before each repost and in
     * onDestroy, so at most one is pending.
     */
    val backdropRunnable = jw0(this, 4)

    companion object {
        // Kept in the companion, so the flag outlives this activity. This class only ever sets it
        // to true, which opens the login screen at most once per process from here.
        @Volatile
        @JvmField
        var loginShown = false

        @Volatile
        @JvmField
        var profilePickerShown = false

        // Written at the end of every rebuildRows and read in onCreate. A new instance can then
        // show the last rows at once, as long as the profile version has not changed.
        @Volatile
        @JvmField
        var cachedState: HomeSnapshot? = null

        fun isLoggedOut(): Boolean {
            return Session.token.length == 0
        }

        // Builds one grey skeleton block; width, height and corner radius are in dp and scaled by
        // the screen density.
        fun createPlaceholder(activity: HomeActivity, width: Float, height: Float, radius: Float): View {
            val view = View(activity)
            view.background = Drawables.roundRect(activity.getDensity() * radius, -15328990)
            view.layoutParams = LinearLayout.LayoutParams(activity.dpToPx(width), activity.dpToPx(height))
            return view
        }

        /** Row and column of a card view inside the rows list, or null when the view is not a card. */
        fun positionOf(view: View?): Pair<Int, Int>? {
            // Works only for views whose parent is a row carousel carrying its RowViewHolder as
            // tag. Any view outside the rows, or a -1 from either lookup, gives null.
            if (view != null) {
                val recycler = view.parent as? RecyclerView
                if (recycler != null) {
                    val holder = recycler.tag as? RowViewHolder
                    if (holder != null) {
                        val row = holder.b()
                        val col = recycler.getChildAdapterPosition(view)
                        if (row != -1 && col != -1) {
                            return Pair(row, col)
                        }
                    }
                }
            }
            return null
        }
    }

    /**
     * Fades rows as they slide up under the top padding. Example: padding 300 px and threshold 96
     * px; a row top at 300 gives alpha 1, at 252 gives 0.5, at 204 or above gives 0. Below 0.02
     * the row becomes INVISIBLE unless it holds focus, so it cannot catch D-pad focus.
     */
    fun updateRowsAlpha() {
        val rv = rowsView ?: return
        val paddingTop = rv.paddingTop.toFloat()
        val threshold = dpToPx(96f).toFloat()
        val count = rv.childCount
        for (i in 0 until count) {
            val child = rv.getChildAt(i)
            val progress = ((child.top - (paddingTop - threshold)) / threshold).coerceIn(0f, 1f)
            if (child.alpha != progress) child.alpha = progress
            val targetVisibility = if (progress < 0.02f && !child.hasFocus()) 4 else 0
            if (child.visibility != targetVisibility) child.visibility = targetVisibility
        }
    }

    /**
     * A normal reload cancels the running feed job and takes its place. A forced one leaves
     * contentJob untouched, so it runs alongside and cannot be cancelled through that field.
     */
    fun reloadFeed(force: Boolean) {
        if (!force) contentJob?.cancel()
        val job = lifecycleScope.launch(block = qj(this, force, null))
        if (!force) contentJob = job
    }

    /**
     * Picks one of three paths depending on how far the target is laid out. Focus goes straight to
     * the card when it is on screen. If only the row is laid out, its carousel is scrolled. If
     * neither is, the whole list is scrolled. The last two focus after the next layout. The column
     * is clamped first: with 4 items, column 7 becomes 3, and an empty row gives 0.
     */
    fun focusCard(rowIdx: Int, colIdx: Int) {
        val rv = rowsView
        if (rv == null || rowIdx < 0 || rowIdx >= rows.size) return
        val maxCol = rows[rowIdx].items.size - 1
        val safeCol = colIdx.coerceIn(0, if (maxCol < 0) 0 else maxCol)

        val cardView = rowsAdapter.findCardView(rv, rowIdx, safeCol)
        if (cardView != null) {
            // The row may have been made INVISIBLE by updateRowsAlpha, so it is shown again before
            // focusing.
            rv.findViewHolderForAdapterPosition(rowIdx)?.itemView?.visibility = 0
            cardView.requestFocus()
            return
        }

        // The row is laid out but the card is not: scroll its carousel, then focus after layout.
        val holder = rv.findViewHolderForAdapterPosition(rowIdx) as? RowViewHolder
        if (holder != null) {
            val carousel = holder.carousel
            holder.itemView.visibility = 0
            carousel.scrollToPosition(safeCol)
            runAfterLayout(carousel, gw0(this, rv, rowIdx, safeCol, 0))
            return
        }

        // The row is off screen: bring it in, then focus after layout.
        rowsLayoutManager?.scrollToPositionWithOffset(rowIdx, 0)
        runAfterLayout(rv, gw0(this, rv, rowIdx, safeCol, 1))
    }

    /**
     * Returns to the column last focused in that row, so moving up or down keeps each row's place.
     */
    fun focusRow(pos: Int) {
        val row = rows.getOrNull(pos) ?: return
        val offset = savedFocusByRow[row.key]
        focusCard(pos, offset ?: 0)
    }

    fun focusTopBar() {
        val items = getTopBarFocusables()
        // Prefers the top bar item that had focus last, but only if it is still visible and
        // focusable. Otherwise focus goes to the first such item.
        val target = (lastTopBarFocus?.takeIf { it in items }) ?: items.firstOrNull()
        target?.requestFocus()
    }

    fun getDensity(): Float {
        return resources.displayMetrics.density
    }

    /**
     * Hour of day from the default calendar: 5–11 gives the morning greeting, 12–16 day, 17–22
     * evening, and 23 or 0–4 night. A non-blank profile name is trimmed and appended after a
     * comma.
     */
    fun buildGreeting(): String {
        val hour = Calendar.getInstance().get(11)
        val greetingText = when {
            hour in 5..11 -> "Доброе утро"
            hour in 12..16 -> "Добрый день"
            hour in 17..22 -> "Добрый вечер"
            else -> "Доброй ночи"
        }

        val trimmedName = userName?.trim() ?: ""
        if (trimmedName.isEmpty()) return greetingText

        return "$greetingText, $trimmedName"
    }

    /**
     * True only when the hero is on, its root is VISIBLE, it has bound data and it has at least
     * one button. Up from the first row and down from the top bar use it to decide whether to land
     * on the play button.
     */
    fun hasHeroFocusable(): Boolean {
        if (!heroEnabled) return false
        val v = heroView
        return v != null && v.root.visibility == 0 && this.heroInfo != null && v.buttons().isNotEmpty()
    }

    /**
     * Called from the hero's more button. It opens details without autoplay for a content hero,
     * and the guide for an air card. Other cards go through openItem.
     */
    fun playFeatured() {
        val hero = heroItem
        if (hero != null) {
            openDetails(hero.id, hero.type)
            return
        }

        val card = heroCard
        if (card is AirTile) {
            openGuide(card.entry.channel)
            return
        }
        if (card != null) {
            openItem(card)
        }
    }

    /**
     * Called from the hero's play button. For a content hero it passes the stored resume season
     * and episode with autoplay. openDetails only attaches those numbers for "tv" items where both
     * are above zero.
     */
    fun playFeaturedOrOpen() {
        val hero = heroItem
        if (hero != null) {
            val resume = hero.resume
            openDetails(hero.id, hero.type, resume.season, resume.episode, true)
            return
        }
        heroCard?.let { playItem(it) }
    }

    /**
     * Any earlier sync is cancelled first, so only one sync job writes the channel lists at a
     * time.
     */
    fun startSync() {
        syncJob?.cancel()
        this.syncKey = "${KidsMode.enabled}|$allChannels"
        // With the "tv" feature disabled the channel lists are cleared and marked loaded. The
        // startup wait and the empty-panel check then never wait for a sync that will not run.
        if (Features.disabled(this).contains("tv")) {
            this.guideChannels = emptyList()
            this.airChannels = emptyList()
            this.airLoaded = true
            this.lastSyncTime = SystemClock.elapsedRealtime()
            this.rebuildRows()
            return
        }
        this.syncJob = lifecycleScope.launch(block = sw0(this, allChannels, KidsMode.enabled, null))
    }

    /**
     * Records the profile version before reloading, so onResume does not trigger again for the
     * same version. Content and collections jobs are cancelled so stale results from the old
     * profile cannot land.
     */
    fun reloadAll() {
        this.lastBuildVersion = Profiles.version
        contentJob?.cancel()
        collectionsJob?.cancel()
        startSync()
        contentJob = lifecycleScope.launch(block = uw0(this, null))
    }

    /**
     * Explore tiles get no menu and return false, so the key or long press is not consumed. The
     * options always include the primary action. The secondary action is added when its label is
     * non-empty. A remove option is added for continue tiles, and another for posters in the
     * "favorites" row.
     */
    fun showItemMenu(item: HomeTile, rowId: String): Boolean {
        if (item is ExploreTile) return false
        val data = Home.infoFor(item, System.currentTimeMillis() / 1000L)
        val secondary = data.secondaryAction
        val optionsList = ArrayList<Pair<String, hw0>>()
        optionsList.add(Pair(data.primaryAction, hw0(this, item, 2)))
        if (secondary.length > 0) optionsList.add(Pair(secondary, hw0(item, this, rowId)))
        if (item is ContinueTile) optionsList.add(Pair("Убрать из «Продолжить»", hw0(this, item, 0)))
        if (rowId == "favorites" && item is PosterTile) optionsList.add(Pair("Убрать из избранного", hw0(this, item, 1)))
        val dialog = AlertDialog.Builder(this).setTitle(data.title)
        val labels = optionsList.map { it.first }.toTypedArray()
        // Each label's index matches its position in optionsList, so the dialog's item index
        // selects the paired action.
        dialog.setItems(labels, iw0(0, optionsList)).show()
        return true
    }

    /**
     * Nothing is applied once HomePrefs.isAlive reports the activity gone. A failure keeps the
     * previous content, and loadError is only set when there was no content at all. rebuildRows
     * runs either way, so the loading state always ends.
     */
    fun onContentLoaded(result: Result<HomeContent>, force: Boolean) {
        if (!HomePrefs.isAlive(this)) return
        contentLoaded = true
        if (result.isSuccess) {
            val newData = result.getOrThrow()
            val oldData = content

            // Keep details of the previous load that the new one left empty.
            val mergedData = if (oldData == null) {
                newData
            } else {
                // Old items are matched by key. A field the new load left null keeps its old
                // value, and stats are combined by Home.mergeStats. Example: a continue item with
                // a new backdrop but a null poster keeps the old poster.
                val oldHero = oldData.hero
                val oldContinueMap = oldData.continueRow.items.associateBy { it.key }
                val oldSeriesMap = oldData.seriesRow.items.associateBy { it.key }
                val oldMediaMap = Home.itemsByKey(oldData)

                var resolvedHero = newData.hero
                if (resolvedHero != null) {
                    // The hero is merged only when it is the same item as before; a different hero
                    // replaces the old one outright.
                    if (oldHero != null && oldHero.key == resolvedHero.key) {
                        val mergedStats = Home.mergeStats(resolvedHero.stats, oldHero.stats)
                        resolvedHero = resolvedHero.copy(backdrop = resolvedHero.backdrop ?: oldHero.backdrop, stats = mergedStats)
                    }
                }

                val continueRow = newData.continueRow
                val continueItems = continueRow.items.map { item ->
                    val old = oldContinueMap[item.key]
                    if (old != null) {
                        item.copy(
                            poster = item.poster ?: old.poster,
                            backdrop = item.backdrop ?: old.backdrop,
                            stats = Home.mergeStats(item.stats, old.stats)
                        )
                    } else item
                }
                val resolvedContinue = ContentRow(continueRow.title, continueRow.subtitle, continueItems)

                val seriesRow = newData.seriesRow
                val seriesItems = seriesRow.items.map { item ->
                    val old = oldSeriesMap[item.key]
                    if (old != null) {
                        item.copy(poster = item.poster ?: old.poster, stats = Home.mergeStats(item.stats, old.stats))
                    } else item
                }
                val resolvedSeries = ContentRow(seriesRow.title, seriesRow.subtitle, seriesItems)

                // Live and popular items are matched against an index of every old item from
                // Home.itemsByKey, not just their own row, so details survive an item moving
                // between rows.
                val newLive = newData.liveRow.copy(items = newData.liveRow.items.map { item ->
                    val old = oldMediaMap[item.key]
                    if (old != null) Home.mergeItem(item, old) else item
                })

                val newPopular = newData.popularRow.copy(items = newData.popularRow.items.map { item ->
                    val old = oldMediaMap[item.key]
                    if (old != null) Home.mergeItem(item, old) else item
                })

                newData.copy(
                    hero = resolvedHero,
                    continueRow = resolvedContinue,
                    seriesRow = resolvedSeries,
                    liveRow = newLive,
                    popularRow = newPopular
                )
            }
            content = mergedData

            loadError = null
            contentLoadedAt = SystemClock.elapsedRealtime()
            // A load that asks for a refresh starts one follow-up job. That follow-up is launched
            // as non-forced, and this check is skipped when force is set.
            if (newData.needsRefresh && !force) {
                lifecycleScope.launch(block = tw0(this, null, 3))
            }
        }
        val fail = result.exceptionOrNull()
        if (fail != null && content == null) {
            loadError = fail
        }
        rebuildRows()
    }

    /**
     * Only the "page" and "profile" parameters are dropped; the rest travel as strings in a Bundle
     * under "catalog_query".
     */
    fun openCatalogQuery(query: CatalogQuery) {
        val bundle = Bundle()
        val params = LinkedHashMap<String, String>()
        for ((key, value) in query.params) {
            if (key != "page" && key != "profile") {
                params[key] = value
            }
        }
        for ((key, value) in params) {
            bundle.putString(key, value)
        }
        startActivity(Intent(this, CatalogActivity::class.java).putExtra("catalog_query", bundle))
    }

    /**
     * Guide selection is handed over through GuideState before the activity starts. With no synced
     * channels, the guide gets just the chosen channel.
     */
    fun openGuide(channel: Channel) {
        val channels = guideChannels
        val list = if (channels.isEmpty()) listOf(channel) else channels
        GuideState.channels = list
        GuideState.selectedId = channel.id
        startActivity(Intent(this, IptvGuideActivity::class.java))
    }

    /**
     * Detail tiles open their screen without autoplay; only continue tiles pass a resume position.
     * playItem mirrors this mapping with autoplay on.
     */
    fun openItem(item: HomeTile) {
        when (item) {
            is ContinueTile -> {
                val entry = item.item
                openDetails(entry.id, entry.type, entry.resume.season, entry.resume.episode)
            }
            is SeriesTile -> openDetails(item.item.id, item.item.type)
            is LiveTile -> openDetails(item.item.id, item.item.type)
            is PopularTile -> openDetails(item.item.id, item.item.type)
            is PosterTile -> openDetails(item.item.id, item.item.type)
            is AirTile -> {
                lifecycleScope.launch(block = ak(this, item.entry.channel, kw0(this, 1), null, 11))
            }
            is ExploreTile -> openCatalogQuery(item.query)
        }
    }

    /**
     * Order is nav row first, then action row, and left and right in the top bar step through this
     * list. Hidden or non-focusable children are skipped, so indexes change as buttons appear.
     */
    fun getTopBarFocusables(): List<View> {
        val nx = topBarController
        val result = nx?.let {
            val list = ArrayList<View>()
            for (group in listOf(it.navRow as ViewGroup, it.actionRow)) {
                val count = group.childCount
                for (i in 0 until count) {
                    val child = group.getChildAt(i)
                    if (child.visibility == 0 && child.isFocusable) {
                        list.add(child)
                    }
                }
            }
            list
        }
        return result ?: emptyList()
    }

    fun playItem(item: HomeTile) {
        when (item) {
            is ContinueTile -> {
                val entry = item.item
                openDetails(entry.id, entry.type, entry.resume.season, entry.resume.episode, true)
            }
            is SeriesTile -> openDetails(item.item.id, item.item.type, autoplay = true)
            is LiveTile -> openDetails(item.item.id, item.item.type, autoplay = true)
            is PopularTile -> openDetails(item.item.id, item.item.type, autoplay = true)
            is PosterTile -> openDetails(item.item.id, item.item.type, autoplay = true)
            is AirTile -> {
                lifecycleScope.launch(block = ak(this, item.entry.channel, kw0(this, 0), null, 11))
            }
            is ExploreTile -> openCatalogQuery(item.query)
        }
    }

    /**
     * Silently skipped with no content yet, in kids mode, or when "live" is hidden. Cancellation
     * is rethrown so the coroutine stops. Any other failure leaves the current row in place.
     */
    suspend fun refreshLive() {
        if (content == null) return
        if (KidsMode.enabled || HomePrefs.hiddenRows(this).contains("live")) return
        val loaded: MediaRow? = try {
            withContext<MediaRow?>(Dispatchers.IO, lj(2, null, 6))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            null
        }
        if (loaded != null) {
            // content is read again after the IO call, because a full load may have replaced it
            // during the suspension.
            val current = content
            if (current != null && HomePrefs.isAlive(this)) {
                val byKey = Home.itemsByKey(current)
                val items = loaded.items.map { item ->
                    val old = byKey[item.key]
                    if (old != null) Home.mergeItem(item, old) else item
                }
                content = current.copy(liveRow = loaded.copy(items = items))
                rebuildRows()
            }
        }
    }

    /**
     * Only updates the hero and does not move focus. The position comes from the focused card, or
     * else from lastRowId and its saved column. A missing row gives -1, and the hero then falls
     * back to the default view.
     */
    fun restoreFocus() {
        val pos = positionOf(currentFocus) ?: run {
            val rowIdx = rows.indexOfFirst { it.key == lastRowId }
            val key = lastRowId
            val colIdx = if (key != null) savedFocusByRow[key] ?: 0 else 0
            Pair(rowIdx, colIdx)
        }

        val row = pos.first
        val col = pos.second

        if (row >= 0 && focusRestored) {
            showHeroFor(row, col)
            return
        }

        showHeroFor(0, -1)
    }

    /**
     * Each source reloads only if its job is not active and its data is old enough: content after
     * 30 s, collections and channel sync after 60 s.
     */
    fun refreshIfStale() {
        val now = SystemClock.elapsedRealtime()
        val content = contentJob
        if ((content == null || !content.isActive) && now - contentLoadedAt > 30000L) {
            reloadFeed(false)
        }
        val collections = collectionsJob
        if ((collections == null || !collections.isActive) && now - lastCollectionTime > 60000L) {
            collectionsJob?.cancel()
            collectionsJob = lifecycleScope.launch(block = vy(this, null))
        }
        val sync = syncJob
        if ((sync == null || !sync.isActive) && now - lastSyncTime > 60000L) {
            startSync()
        }
    }

    /**
     * Builds the sections from the current fields, then refreshes whichever layout is active. It
     * also updates the error or empty panel and saves the snapshot. Returns at once if the
     * activity is destroyed.
     */
    fun rebuildRows() {
        val stage = RowKind.EXPLORE
        val airStage = RowKind.AIR
        val posterStage = RowKind.POSTERS

        if (isDestroyed) return

        // With "hide_cam" set, every movie in the live, popular and kids rows is sent to
        // QualityStore. The request items carry only id and type.
        val camHidden = applicationContext.getSharedPreferences("home_rows", 0).getBoolean("hide_cam", false)
        if (camHidden) {
            val current = content
            val liveItems = current?.liveRow?.items ?: emptyList()
            val popular = current?.popularRow?.items ?: emptyList()
            val movies = (liveItems + popular)
                .filter { it.type == "movie" }
                .map { CatalogItem(it.id, it.type, "", null, null, null, null, null, null) }

            val kidsList = ArrayList<CatalogItem>()
            for (section in kidsSections) {
                kidsList.addAll(section.second)
            }
            val kidsMovies = kidsList.filter { it.type == "movie" }

            val updatedList = movies + kidsMovies
            if (updatedList.isNotEmpty()) {
                QualityStore.requestQuality(this, updatedList)
            }
        }

        val content2 = content
        val kidsMode = KidsMode.enabled
        val geoTags = HomePrefs.hiddenRows(this)
        val rowOrder = HomePrefs.rowOrder(this)
        // This predicate differs by the "hide_cam" setting. Items it returns true for are dropped
        // from the popular, live and kids rows.
        val mode: (String, Int) -> Boolean = if (!camHidden) os(6) else os(this)

        val layout = HomeBuildContext(content2, airChannels, forYouItems, favoriteItems, kidsSections, kidsMode, allChannels, geoTags, rowOrder, mode)

        val mainRows = ArrayList<HomeSection>()

        // Kids mode never shows these rows.
        val kidsHiddenRows = setOf("live", "popular", "explore")
        val orderList = Home.orderedRows(rowOrder)

        // Rows appear in the order from Home.orderedRows. Hidden rows are skipped before any
        // content is touched. Content-backed rows are left out entirely until content exists.
        for (stageKey in orderList) {
            if (layout.hiddenRows.contains(stageKey)) continue
            if (kidsMode && kidsHiddenRows.contains(stageKey)) continue

            when (stageKey) {
                "favorites" -> {
                    Home.addRow(layout, mainRows, stageKey, posterStage, "Избранное", "", layout.favorites.map { PosterTile(it) }, false)
                }
                "explore" -> {
                    if (content2 != null) {
                        val row = content2.exploreRow
                        Home.addRow(layout, mainRows, stageKey, stage, row.title, row.subtitle, row.items.map { ExploreTile(it) }, false)
                    }
                }
                "foryou" -> {
                    Home.addRow(layout, mainRows, stageKey, posterStage, "Для вас", "по вашим просмотрам", layout.forYou.map { PosterTile(it) }, false)
                }
                "series" -> {
                    if (content2 != null) {
                        val row = content2.seriesRow
                        Home.addRow(layout, mainRows, stageKey, posterStage, row.title, row.subtitle, row.items.map { SeriesTile(it) }, false)
                    }
                }
                "continue" -> {
                    if (content2 != null) {
                        val row = content2.continueRow
                        Home.addRow(layout, mainRows, stageKey, RowKind.CONTINUE, row.title, row.subtitle, row.items.map { ContinueTile(it) }, false)
                    }
                }
                "popular" -> {
                    if (content2 != null) {
                        val row = content2.popularRow
                        val filteredPopular = row.items.filter { !mode(it.type, it.id) }
                        Home.addRow(layout, mainRows, stageKey, RowKind.POPULAR, row.title, row.subtitle, filteredPopular.map { PopularTile(it) }, false)
                    }
                }
                "air" -> {
                    val filteredAir = layout.airChannels.filter { ChannelFilter.allows(it.channel, layout.content, kidsMode) }
                    Home.addRow(
                        layout, mainRows, stageKey, airStage, "В эфире",
                        "ваши каналы — что идёт прямо сейчас",
                        filteredAir.map { AirTile(it) }, false
                    )
                }
                "live" -> {
                    if (content2 != null) {
                        val row = content2.liveRow
                        val filteredChannels = row.items.filter { !mode(it.type, it.id) }
                        Home.addRow(layout, mainRows, stageKey, posterStage, row.title, row.subtitle, filteredChannels.map { LiveTile(it, row.sourceTag) }, true)
                    }
                }
            }
        }

        // Kids sections follow the ordered rows, under keys prefixed "kids:". A repeated section
        // name adds no second row, since its key would clash.
        if (kidsMode) {
            val seenSections = HashSet<String>()
            for ((sectionName, sectionItems) in layout.kidsSections) {
                if (!seenSections.add(sectionName)) continue
                val items = sectionItems.filter { !mode(it.type, it.id) }.map { PosterTile(it) }
                Home.addRow(layout, mainRows, "kids:$sectionName", posterStage, sectionName, "", items, false)
            }
        }

        this.rows = mainRows

        val hero = content?.hero
        // The content hero is kept only if Home.shouldHideHero lets it through. Later code reads
        // heroSource, not content.hero.
        heroSource = if (hero != null && !Home.shouldHideHero(hero.type, hero.id, hero.title, hero.stats)) hero else null

        if (tvLayout) {
            updateHeroAndRows()
        } else {
            val adapter = phoneAdapter
            if (adapter != null) {
                val tiles = ArrayList<Any>()
                val currentSec = System.currentTimeMillis() / 1000L

                // Both are reset on every phone rebuild, so a hero from an older build never
                // survives.
                heroItem = null
                heroCard = null

                var heroInfoData: HeroInfo? = null

                if (applicationContext.getSharedPreferences("home_rows", 0).getBoolean("hero_enabled", true)) {
                    val source = heroSource
                    if (source != null) {
                        heroItem = source
                        heroInfoData = Home.heroInfo(source)
                    } else {
                        // Without a content hero, the first card that is not an air or explore
                        // tile stands in. It is used only after content has loaded, so a restored
                        // empty list shows no hero.
                        val loadedRows = if (contentLoaded) rows else null
                        if (loadedRows != null) {
                            // The first card that can stand in for a hero.
                            val first = loadedRows.asSequence()
                                .flatMap { it.items }
                                .firstOrNull { it !is AirTile && it !is ExploreTile }
                            if (first != null) {
                                heroCard = first
                                heroInfoData = Home.infoFor(first, currentSec)
                            }
                        }
                    }
                }

                val shownHero = heroInfoData
                if (shownHero != null) tiles.add(HeroTile(shownHero))

                rows.forEachIndexed { rowIdx, row ->
                    val rid = row.key
                    // The header is marked first only for row 0 and only when no hero tile sits
                    // above it.
                    val isFirst = rowIdx == 0 && shownHero == null
                    tiles.add(HeaderTile(rid, row.title, row.subtitle, row.live, isFirst))

                    val kind = row.kind
                    // Air, explore and series rows become one full-width card tile per item. Every
                    // other row becomes a single horizontal carousel tile.
                    if (kind != airStage && kind != stage && rid != "series") {
                        tiles.add(CarouselTile(row))
                    } else {
                        for (card in row.items) {
                            tiles.add(CardTile(card, rid))
                        }
                    }
                }

                val imageBase = content?.imageBase
                val oldTiles = adapter.tiles
                adapter.tiles = tiles

                // A new image base changes every image url, so all items are rebound. Otherwise
                // only the tile differences are sent to the adapter.
                if (imageBase != adapter.imageBase) {
                    adapter.imageBase = imageBase
                    adapter.notifyDataSetChanged()
                } else {
                    DiffUtil.calculateDiff(RowsDiffCallback(1, oldTiles, tiles)).dispatchUpdatesTo(adapter)
                }
            }
        }

        val errorView = findViewById<View>(R.id.home_error)
        if (errorView != null) {
            val tvErrorTitle = findViewById<TextView>(R.id.home_error_title)
            val tvErrorBody = findViewById<TextView>(R.id.home_error_body)
            val btnPrimary = findViewById<TextView>(R.id.home_error_primary)
            val btnSecondary = findViewById<TextView>(R.id.home_error_secondary)

            // Content counts as present if there are rows, or, on TV with the hero on, if there is
            // a hero. The phone layout counts rows only.
            val hasContent = !(rows.isEmpty() && (!tvLayout || !heroEnabled || heroSource == null))
            // The panel waits until content loading has finished. It then shows once there is an
            // error, or collections and channels are both loaded, or 8 s have passed since start.
            // Example: content done at 2 s with no error and air not synced shows nothing until 8
            // s.
            val isStuck = !(contentLoaded && (loadError != null || collectionsLoaded && airLoaded || SystemClock.uptimeMillis() - started >= 8000L))

            if (!hasContent && !isStuck) {
                val error = loadError
                // Four cases, checked in order: an error while logged out offers sign-in, an HTTP
                // error offers a retry, any other error reports no connection, and no error means
                // nothing to show.
                val errInfo = if (error != null && isLoggedOut()) {
                    Triple(
                        "Главная — после входа",
                        "Войдите через Telegram: продолжение просмотра, ваши сериалы и живые ряды",
                        "Войти"
                    )
                } else if (error is HttpError) {
                    Triple(
                        "Не удалось загрузить главную",
                        "Сервер ответил ошибкой — попробуйте ещё раз",
                        "Повторить"
                    )
                } else if (error != null) {
                    Triple(
                        "Нет соединения с сервером",
                        "Проверьте интернет или попробуйте ещё раз",
                        "Повторить"
                    )
                } else {
                    Triple(
                        "Здесь пока пусто",
                        "Найдите, что посмотреть, в «Каталоге» — подборки и запрос словами",
                        "Открыть Каталог"
                    )
                }

                tvErrorTitle?.text = errInfo.first
                tvErrorBody?.text = errInfo.second
                btnPrimary?.text = errInfo.third

                loadErrorAction = if (error != null && isLoggedOut()) kw0(this, 2) else if (error != null) kw0(this, 3) else kw0(this, 4)

                val wasVisible = errorView.visibility == 0
                errorView.visibility = 0
                // The secondary button starts GONE on each rebuild. It is only handed to a
                // coroutine for connection errors while logged in.
                btnSecondary?.visibility = 8

                if (error != null && error !is HttpError && !isLoggedOut() && btnSecondary != null) {
                    lifecycleScope.launch(block = ak(errorView, btnSecondary, this, null, 10))
                }

                // Focus moves to the primary button only when the panel first appears on TV, so
                // repeated rebuilds do not pull focus back.
                if (tvLayout && !wasVisible && btnPrimary != null) {
                    btnPrimary.post(au0(this, 2, btnPrimary))
                }
            } else {
                if (errorView.visibility != 8) errorView.visibility = 8
                loadErrorAction = null
            }
        }

        cachedState = HomeSnapshot(
            lastBuildVersion, content, contentLoadedAt, forYouItems, favoriteItems, lastCollectionTime,
            guideChannels, airChannels, lastSyncTime, kidsSections, cachedKidsMode
        )
    }

    /**
     * Saves the focused card's row and card keys before swapping the adapter rows. Focus can then
     * be found again after rows move. The flow then splits: the hero alone when there are no rows,
     * restoring focus when it was already placed, or the first placement of focus into the rows.
     */
    fun updateHeroAndRows() {
        val rv = rowsView ?: return
        val pos = positionOf(currentFocus)
        val adapter = rowsAdapter
        var memo: FocusMemo? = null
        if (pos != null) {
            val row = pos.first
            val col = pos.second
            val section = adapter.rows.getOrNull(row)
            if (section != null) {
                val item = section.items.getOrNull(col)
                if (item != null) {
                    val rowKey = section.key
                    val cardKey = item.key()
                    val snapshot = FocusMemo(0)
                    snapshot.rowKey = rowKey
                    snapshot.row = row
                    snapshot.cardKey = cardKey
                    snapshot.col = col
                    memo = snapshot
                }
            }
        }

        rebuildingRows = true
        val newRows = rows
        val imageBase = content?.imageBase
        val oldRows = adapter.rows
        adapter.rows = newRows
        if (imageBase != adapter.imageBase) {
            adapter.imageBase = imageBase
            adapter.notifyDataSetChanged()
        } else {
            DiffUtil.calculateDiff(RowsDiffCallback(2, oldRows, newRows)).dispatchUpdatesTo(adapter)
        }
        rebuildingRows = false

        // The skeleton shows only before anything loaded; an empty result after loading hides it.
        skeletonContainer?.visibility = if (rows.isEmpty() && !contentLoaded) 0 else 8

        // With no rows only the hero is shown. On the first hero, focus goes to its play button,
        // posted so it runs after the hero is laid out.
        if (rows.isEmpty()) {
            val source = heroSource
            val rawHero = if (heroEnabled && source != null) Home.heroInfo(source) else null

            heroCard = null
            heroItem = if (rawHero == null) null else heroSource
            updateHeroCard(rawHero, if (rawHero != null) buildGreeting() else null)

            if (rawHero != null && !focusRestored) {
                focusRestored = true
                val play = heroView?.playButton
                if (play != null) {
                    play.post(jw0(this, 2))
                    return
                }
            }
            return
        }

        // Once focus has been placed, a saved position is restored after layout by key, or
        // restoreFocus only updates the hero.
        if (focusRestored) {
            if (memo == null) {
                restoreFocus()
                return
            }
            runAfterLayout(rv, uc(this, 6, memo))
            return
        }

        showHeroFor(0, -1)
        if (focusRestored || rows.isEmpty() || !contentLoaded) return

        val zone = getFocusZone(currentFocus)
        // The user already placed focus on a card, or pressed keys while on the top bar or hero,
        // so focus is left where it is.
        if (zone == FocusZone.CARD || userNavigated && (zone == FocusZone.TOPBAR || zone == FocusZone.HERO)) {
            focusRestored = true
            return
        }

        // Before moving focus into the rows, wait a little for the first visible row that is still loading.
        val hidden = HomePrefs.hiddenRows(this)
        val ordered = Home.orderedRows(HomePrefs.rowOrder(this))
        // Walks the visible rows in display order and stops at the first row that already exists.
        // Air waits for sync, and foryou and favorites wait for collections. Example: if the first
        // such row is still loading at 1200 ms, the retry is posted after 1850 ms. After 3 s
        // nothing waits any more.
        for (key in ordered) {
            if (hidden.contains(key)) continue
            if (key == "air") {
                if (airLoaded) continue
            } else if (key == "foryou" || key == "favorites") {
                if (collectionsLoaded) continue
            } else {
                if (rows.none { it.key == key }) continue
                break
            }
            if (SystemClock.uptimeMillis() - started < 3000L) {
                rowsView?.postDelayed(jw0(this, 3), 3050L - (SystemClock.uptimeMillis() - started))
                return
            }
            break
        }
        focusRestored = true
        rowsView?.let { runAfterLayout(it, kw0(this, 7)) }
    }

    /**
     * Shows the channel overlay only for air info whose hero card is an air tile, and only with
     * the hero on. The backdrop image is used only for non-air info.
     */
    fun showHeroBackdrop(info: HeroInfo?, immediate: Boolean) {
        val eligibleInfo = if (info != null && info.isAir) info else null

        val overlay = heroOverlay
        if (overlay != null) {
            val channel = (heroCard as? AirTile)?.entry?.channel

            if (eligibleInfo != null && channel != null && heroEnabled) {
                val key = channel.id
                if (key != heroKeyValue) {
                    heroKeyValue = key
                    val logo = avatarImage
                    val name = accountName
                    if (logo != null && name != null) {
                        Screens.bindChannel(logo, name, channel)
                    }
                }
                overlay.animate().cancel()
                if (Motion.enabled()) {
                    overlay.animate().alpha(1f).setDuration(250L).start()
                } else {
                    overlay.alpha = 1f
                }
            } else {
                overlay.animate().cancel()
                if (overlay.alpha > 0f) {
                    if (Motion.enabled()) {
                        overlay.animate().alpha(0f).setDuration(200L).start()
                    } else {
                        overlay.alpha = 0f
                    }
                }
            }
        }

        var url: String? = null
        if (info != null && !info.isAir) {
            url = ImageUrls.build(content?.imageBase, info.image, ImageUrls.backdropSize())
        }

        if (url != backdropUrl) {
            backdropUrl = url
            val container = this.heroContainer
            if (container != null) {
                container.removeCallbacks(backdropRunnable)
                // A new url waits 300 ms, so quick focus moves do not start a load for each card
                // passed. A null url or an immediate call updates at once.
                if (!immediate && url != null) {
                    container.postDelayed(backdropRunnable, 300L)
                    return
                }
                updateHeroBackdrop()
            }
        }
    }

    /**
     * Top padding equals the inset. The bottom padding fills the rest of the 540 dp area and never
     * goes below zero. Example: a 300 dp inset leaves 240 dp. The focused row is then scrolled
     * back to the top edge.
     */
    fun applyTopInset(px: Int) {
        topInset = px
        val rv = rowsView ?: return
        val bottom = contentHeight - px
        rv.setPadding(0, px, 0, if (bottom < 0) 0 else bottom)
        val lp = skeletonContainer?.layoutParams as? ViewGroup.MarginLayoutParams
        if (lp != null && lp.topMargin != px) {
            lp.topMargin = px
            skeletonContainer?.layoutParams = lp
        }
        val scrollPos = getFocusedRowIndex()
        val adapter = rowsAdapter
        if (adapter.rows.size > 0) {
            rowsLayoutManager?.scrollToPositionWithOffset(scrollPos.coerceIn(0, adapter.rows.size - 1), 0)
        }
    }

    /**
     * The hero is hidden but kept INVISIBLE, not GONE, when off or empty, and its backdrop is
     * cleared. The same data, greeting and visible state make this a no-op.
     */
    fun updateHeroCard(heroData: HeroInfo?, greeting: String?) {
        val v = heroView ?: return
        val root = v.root
        if (!heroEnabled || heroData == null) {
            this.heroInfo = null
            root.visibility = 4
            showHeroBackdrop(null, true)
            return
        }

        if (heroData == this.heroInfo && greeting == heroGreeting && root.visibility == 0) return

        val immediate = this.heroInfo == null || root.visibility != 0
        val prevId = this.heroInfo?.id

        this.heroInfo = heroData
        heroGreeting = greeting
        showHeroBackdrop(heroData, immediate)

        val areaHeight = heroArea?.layoutParams?.height ?: 0

        val isSameItem = !immediate && heroData.id == prevId
        root.animate().cancel()

        // Fade out before switching to another item, unless a hero button holds the focus.
        if (!immediate && !isSameItem && Motion.enabled() && v.buttons().none { it.isFocused }) {
            root.animate().alpha(0f).setDuration(110L).withEndAction(zl(this, heroData, v, greeting, areaHeight, 1)).start()
            return
        }
        v.bind(heroData, greeting)
        v.setAreaHeight(areaHeight)
        root.alpha = 1f
        root.visibility = 0
    }

    /**
     * A col below 0 means no card is chosen: the hero shows the content hero, or else the first
     * card once content has loaded.
     */
    fun showHeroFor(pos: Int, col: Int) {
        val row = rows.getOrNull(pos)
        var item: HomeTile? = if (col >= 0 && row != null) row.items.getOrNull(col) else null

        val now = System.currentTimeMillis() / 1000L
        val firstItem = if (contentLoaded) rows.firstOrNull()?.items?.firstOrNull() else null

        val heroData: HeroInfo?

        if (col < 0) {
            val source = heroSource
            heroData = if (source != null) {
                Home.heroInfo(source)
            } else if (firstItem != null) {
                Home.infoFor(firstItem, now)
            } else null
        } else {
            val rowId = row?.key
            val source = heroSource
            val zone = TimeZone.getDefault()
            val selected = item
            heroData = if (selected != null) {
                // The focused first card matches the content hero. The hero's own info is used
                // only in the row its origin maps to: "top" to "popular", "live" to "live",
                // anything else to "continue".
                if (source != null && col == 0 && selected.key() == source.key) {
                    val type = if (source.origin == "top") "popular" else if (source.origin == "live") "live" else "continue"
                    if (rowId == type) Home.heroInfo(source) else Home.cardInfo(selected, now, zone)
                } else {
                    Home.cardInfo(selected, now, zone)
                }
            } else if (source != null) {
                Home.heroInfo(source)
            } else null
        }

        if (col < 0) {
            item = if (heroSource != null) null else firstItem
        }

        this.heroCard = item
        // heroItem stays set only while the shown info came from the content hero; play and more
        // buttons then act on it instead of heroCard.
        this.heroItem = if (heroData != null && heroData.fromHero) heroSource else null

        // The greeting appears with the content hero, or for the first card of the first row.
        val greeting = if (heroData != null && (heroData.fromHero || pos == 0 && col <= 0)) {
            buildGreeting()
        } else null

        updateHeroCard(heroData, greeting)
    }

    /**
     * Only the visible error-panel buttons, and only while the panel itself is VISIBLE; primary
     * always comes before secondary.
     */
    fun getStateButtons(): ArrayList<View> {
        val primary = findViewById<View>(R.id.home_error_primary)
        val secondary = findViewById<View>(R.id.home_error_secondary)
        val allButtons = arrayOf(primary, secondary).filterNotNull()
        val filtered = ArrayList<View>()
        for (button in allButtons) {
            if (button.visibility == 0) {
                val state = findViewById<View>(R.id.home_error)
                if (state != null && state.visibility == 0) {
                    filtered.add(button)
                }
            }
        }
        return filtered
    }

    /**
     * Only ACTION_DOWN events on TV are handled here. Any key press marks the user as navigating.
     * Focus on the top bar is remembered before the key acts on it.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (tvLayout && event.action == 0) {
            userNavigated = true
            val focab = currentFocus

            if (getFocusZone(focab) == FocusZone.TOPBAR) {
                lastTopBarFocus = focab
            }

            val key = event.keyCode
            // Arrow keys left, right, up and down are always consumed on TV. Focus moves only as
            // chosen below, even if nothing moves, so the default focus search never runs.
            if (key == 21 || key == 22 || key == 19 || key == 20) {
                val focusedView = currentFocus
                when (getFocusZone(focusedView)) {
                    FocusZone.CARD -> {
                        val pos = positionOf(focusedView!!)
                        if (pos != null) {
                            val row = pos.first
                            val col = pos.second
                            val colCount = rows.getOrNull(row)?.items?.size ?: 0

                            when (key) {
                                19 -> {
                                    // Up from the first row goes to the hero play button if it can
                                    // take focus, else to the top bar.
                                    if (row > 0) {
                                        focusRow(row - 1)
                                    } else if (hasHeroFocusable()) {
                                        heroView?.playButton?.requestFocus()
                                    } else {
                                        focusTopBar()
                                    }
                                }
                                20 -> {
                                    if (row < rows.size - 1) focusRow(row + 1)
                                }
                                21 -> {
                                    if (col > 0) focusCard(row, col - 1)
                                }
                                22 -> {
                                    // Left and right stop at the row ends rather than wrapping or
                                    // leaving the row.
                                    if (col < colCount - 1) focusCard(row, col + 1)
                                }
                            }
                        }
                    }

                    FocusZone.HERO -> {
                        val buttons: List<View> = heroView?.buttons() ?: emptyList()
                        val idx = buttons.indexOf(focusedView!!)
                        when (key) {
                            19 -> focusTopBar()
                            20 -> {
                                // Down from the hero goes back to the last focused row, or row 0.
                                if (rows.isNotEmpty()) focusRow(getFocusedRowIndex())
                            }
                            21 -> buttons.getOrNull(idx - 1)?.requestFocus()
                            22 -> buttons.getOrNull(idx + 1)?.requestFocus()
                        }
                    }

                    FocusZone.TOPBAR -> {
                        val topBarItems = getTopBarFocusables()
                        val idx = topBarItems.indexOf(focusedView!!)

                        when (key) {
                            20 -> {
                                // Down from the top bar tries the hero, then the rows, then the
                                // panel buttons.
                                if (hasHeroFocusable()) {
                                    heroView?.playButton?.requestFocus()
                                } else if (rows.isNotEmpty()) {
                                    focusRow(getFocusedRowIndex())
                                } else {
                                    getStateButtons().firstOrNull()?.requestFocus()
                                }
                            }
                            21 -> topBarItems.getOrNull(idx - 1)?.requestFocus()
                            22 -> topBarItems.getOrNull(idx + 1)?.requestFocus()
                        }
                    }

                    FocusZone.STATE -> {
                        val buttons = getStateButtons()
                        val pos = buttons.indexOf(focusedView!!)
                        if (key == 19) {
                            if (pos > 0) {
                                buttons[pos - 1].requestFocus()
                            } else {
                                focusTopBar()
                            }
                        } else if (key == 20) {
                            buttons.getOrNull(pos + 1)?.requestFocus()
                        }
                    }

                    // Recovers lost focus with rows first, then panel buttons, then the first top
                    // bar item.
                    FocusZone.NONE -> {
                        if (rows.isNotEmpty()) {
                            focusRow(getFocusedRowIndex())
                        } else if (getStateButtons().isNotEmpty()) {
                            getStateButtons().first().requestFocus()
                        } else {
                            getTopBarFocusables().firstOrNull()?.requestFocus()
                        }
                    }
                }
                return true
            }

            // Media play and play/pause start the hero item or the focused card with autoplay;
            // elsewhere the key goes to the default handling.
            if (event.keyCode == 126 || event.keyCode == 85) {
                val focusedView = currentFocus
                when (getFocusZone(focusedView)) {
                    FocusZone.HERO -> {
                        playFeaturedOrOpen()
                        return true
                    }
                    FocusZone.CARD -> {
                        val pos = positionOf(focusedView)
                        if (pos != null) {
                            val item = rows.getOrNull(pos.first)?.items?.getOrNull(pos.second)
                            if (item != null) {
                                playItem(item)
                                return true
                            }
                        }
                    }
                    else -> {}
                }
            }

            // The menu key opens the card menu only on the first press, so holding it does not
            // stack dialogs.
            if (event.keyCode == 82 && event.repeatCount == 0) {
                val pos = positionOf(focab)
                if (pos != null) {
                    var menuOpened = false
                    val section = rows.getOrNull(pos.first)
                    if (section != null) {
                        val item = section.items.getOrNull(pos.second)
                        if (item != null) {
                            menuOpened = showItemMenu(item, section.key)
                        }
                    }
                    if (menuOpened) return true
                }
            }
        }

        return super.dispatchKeyEvent(event)
    }

    fun updateTopBarProfile() {
        val nx = topBarController ?: return
        val state = Profiles.state
        var activeProfile: Profile? = null
        if (state != null) {
            // Falls back to the first profile when the current id matches none; null state shows
            // no profile.
            val found = state.profiles.firstOrNull { it.id == state.currentId } ?: state.profiles.firstOrNull()
            if (found != null) {
                activeProfile = found
            }
        }
        nx.showProfile(activeProfile)
    }

    /**
     * The hint is VISIBLE only while focus is outside the rows or on row 0, and INVISIBLE on lower
     * rows.
     */
    fun updateFooterHint() {
        val hint = footerHint ?: return
        val pos = positionOf(currentFocus)
        val onFirstRow = pos == null || pos.first == 0
        val state = if (onFirstRow) 0 else 4

        if (hint.visibility != state) {
            hint.animate().cancel()
            hint.visibility = state
            if (onFirstRow && Motion.enabled()) {
                hint.alpha = 0f
                hint.animate().alpha(1f).setDuration(120L).start()
                return
            }
            hint.alpha = 1f
        }
    }

    /**
     * The checks run in order: hero buttons, then anything inside the top bar, then anything
     * inside the error panel, then cards. The first match wins.
     */
    fun getFocusZone(view: View?): FocusZone {
        if (view == null) return FocusZone.NONE

        val hero = heroView
        if (hero != null && (view === hero.playButton || view === hero.moreButton)) {
            return FocusZone.HERO
        }

        var cursor: View? = view
        while (cursor != null) {
            if (cursor.id == R.id.topBar) {
                return FocusZone.TOPBAR
            }
            cursor = cursor.parent as? View
        }

        cursor = view
        while (cursor != null) {
            if (cursor.id == R.id.home_error) {
                return FocusZone.STATE
            }
            cursor = cursor.parent as? View
        }

        if (positionOf(view) != null) return FocusZone.CARD

        return FocusZone.NONE
    }

    /** Runs the action after the next layout of the view, or after 300 ms at the latest, once. */
    fun runAfterLayout(view: View, action: () -> Unit) {
        val done = Ref.BooleanRef()
        val listener = pl(view, done, this, action, 1)
        view.viewTreeObserver.addOnGlobalLayoutListener(listener)
        // Asking for layout makes sure a layout pass follows even when nothing else changed.
        view.requestLayout()
        view.postDelayed(bl(done, this, view, listener, action, 1), 300L)
    }

    /**
     * Brings the row's top to the list's top padding. An off-screen row jumps there without
     * animation. With motion on, it scrolls smoothly over 380 ms.
     */
    fun scrollToRow(index: Int, animate: Boolean) {
        val rv = rowsView ?: return
        val holder = rv.findViewHolderForAdapterPosition(index)
        if (holder == null) {
            rowsLayoutManager?.scrollToPositionWithOffset(index, 0)
            return
        }
        val offset = holder.itemView.top - rv.paddingTop
        if (offset == 0) return
        if (animate && Motion.enabled()) {
            rv.smoothScrollBy(0, offset, Drawables.emphasizedInterpolator, 380)
        } else {
            rv.scrollBy(0, offset)
        }
    }

    /**
     * Everything is set up before any content arrives. Screen redirect comes first, then the
     * layout, the views, the snapshot restore and the first build. Session, services and startup
     * prompts follow.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Screens.redirectIfNeeded(this, false)) return

        val isPhone = Ui.isPhone(this)
        tvLayout = !isPhone
        setContentView(if (!isPhone) R.layout.activity_home else R.layout.activity_home_phone)
        val appContext = applicationContext
        thread(isDaemon = true, name = "icon-sync", block = xp(this, appContext, 2))

        val launchIntent = intent
        if (launchIntent != null) {
            val switched = launchIntent.getStringExtra("alpac.icon.switched")
            if (switched != null) {
                // The extra is removed after reading, so a recreated activity does not toast
                // again.
                intent.removeExtra("alpac.icon.switched")
                Toast.makeText(this, "Иконка приложения: ".plus(switched), Toast.LENGTH_LONG).show()
            }
        }

        val phoneHero = findViewById<View>(R.id.phoneCinemaHero)
        if (phoneHero != null) {
            Ui.bindPhoneNav(this, phoneHero, NavTab.HOME)
            val nav = findViewById<View>(R.id.heroRows)
            if (nav != null) {
                val insets = ef(phoneHero.paddingBottom, nav, nav.paddingBottom, null)
                ViewCompat.setOnApplyWindowInsetsListener(phoneHero, insets)
                phoneHero.requestApplyInsets()
            }
        } else {
            bindNavButton(R.id.btnNavCatalog, CatalogActivity::class.java)
            bindNavButton(R.id.btnNavIptv, PlatformsActivity::class.java)
            bindNavButton(R.id.btnNavSearch, SearchActivity::class.java)
            bindNavButton(R.id.btnNavDivan, IptvActivity::class.java)
            bindNavButton(R.id.btnNavYoutube, YoutubeActivity::class.java)
            bindNavButton(R.id.btnNavRooms, RoomJoinActivity::class.java)
            bindNavButton(R.id.btnNavSoon, SoonActivity::class.java)
            bindNavButton(R.id.btnNavNotifications, NotificationsActivity::class.java)
            bindNavButton(R.id.btnNavProfiles, ProfilesActivity::class.java)
            val btnNavSettings = findViewById<View>(R.id.btnNavSettings)
            if (btnNavSettings != null) {
                btnNavSettings.setOnClickListener(lw0(this, 4))
            }
            val topBar = findViewById<View>(R.id.topBar) as? HomeTopBarLayout
            topBarController = if (topBar != null) TopBarController(topBar) else null
        }

        Features.decorate(this, findViewById(android.R.id.content))

        // The update banner never takes focus, so D-pad navigation cannot land on it.
        findViewById<View>(R.id.updateBanner)?.let { b ->
            b.isFocusable = false
            b.isFocusableInTouchMode = false
        }

        if (tvLayout) {
            val tvHero = findViewById<FrameLayout>(R.id.tvHero)
            heroContainer = findViewById(R.id.heroContainer)
            contentHeight = dpToPx(540f)
            heroBackdrop = findViewById(R.id.heroBackdrop)
            heroImage = findViewById(R.id.heroImage)
            findViewById<View>(R.id.heroDivider).background = ScrimDrawable(ScrimStyle.HERO)
            heroOverlay = findViewById(R.id.heroOverlay)
            avatarImage = findViewById(R.id.avatarImage)
            accountName = findViewById(R.id.accountName)
            findViewById<View>(R.id.topBarScrim).background = TopScrimDrawable(0)
            heroArea = findViewById(R.id.heroArea)
            val heroInclude = findViewById<View>(R.id.heroCard)
            val heroCardView = HeroCardView(Objects.requireNonNull(heroInclude))
            heroView = heroCardView
            heroInclude.visibility = 4

            heroCardView.playButton.setOnClickListener(lw0(this, 0))
            heroCardView.moreButton.setOnClickListener(lw0(this, 1))
            footerHint = findViewById(R.id.footerHint)

            tvHero.viewTreeObserver.addOnGlobalFocusChangeListener(mw0(this, 0))

            val rv = findViewById<RecyclerView>(R.id.rows)
            rowsView = rv
            // The list itself takes no focus, and layout does not keep focus. Focus is placed by
            // focusCard and dispatchKeyEvent.
            rv.isFocusable = false
            rv.isFocusableInTouchMode = false
            rv.itemAnimator = null
            rv.setPreserveFocusAfterLayout(false)

            val collectPos = kw0(this, 5)
            val lm = CatalogRowsLayoutManager(this, collectPos)
            rowsLayoutManager = lm
            rv.layoutManager = lm
            rv.adapter = rowsAdapter
            rv.addOnScrollListener(em(this, 1))
            rv.addItemDecoration(fm(2, this))
            rv.viewTreeObserver.addOnGlobalLayoutListener(il(this, 2))

            // Pulsing placeholder shown until the first rows arrive.
            val skel = findViewById<LinearLayout>(R.id.skeletonContainer)
            skeletonContainer = skel
            // Builds a 150×15 dp title bar and five 192×108 dp cards. With motion on they pulse in
            // alpha between 0.55 and 1 every 700 ms, reversing, without end.
            if (skel != null) {
                skel.removeAllViews()
                val poster1 = createPlaceholder(this, 150f, 15f, 4f)
                val lpPoster1 = poster1.layoutParams as LinearLayout.LayoutParams
                lpPoster1.bottomMargin = dpToPx(12f)
                skel.addView(poster1)
                val cardsRow = LinearLayout(this)
                cardsRow.orientation = 0
                for (i in 0 until 5) {
                    val card = createPlaceholder(this, 192f, 108f, 8f)
                    if (i > 0) {
                        val lp = card.layoutParams as LinearLayout.LayoutParams
                        lp.marginStart = dpToPx(14f)
                    }
                    cardsRow.addView(card)
                }
                skel.addView(cardsRow)
                skel.alpha = 0.55f
                if (Motion.enabled()) {
                    val anim = ObjectAnimator.ofFloat(skel, View.ALPHA, 0.55f, 1.0f)
                    anim.duration = 700L
                    anim.repeatMode = 2
                    anim.repeatCount = -1
                    anim.start()
                }
            }

            applyHeroLayout()
            tvHero.addOnLayoutChangeListener(n70(3, this))
        } else {
            val hr = findViewById<RecyclerView>(R.id.heroRows)
            heroRowsView = hr
            hr.layoutManager = LinearLayoutManager(this)
            hr.itemAnimator = null

            val g = g80(0, this, HomeActivity::class.java, "heroPlay", "heroPlay()V", 0, 1)
            val h2 = g80(0, this, HomeActivity::class.java, "heroMore", "heroMore()V", 0, 2)
            val dm1 = dm(2, this, HomeActivity::class.java, "openTile", "openTile(Ljava/lang/String;Lcc/valrebex/tv/Home\$Tile;)V", 0, 5)
            val dm2 = dm(2, this, HomeActivity::class.java, "longTile", "longTile(Ljava/lang/String;Lcc/valrebex/tv/Home\$Tile;)Z", 0, 6)
            val adapter = PhoneHomeAdapter(g, h2, dm1, dm2)
            phoneAdapter = adapter
            hr.adapter = adapter

            ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.tvHero), kj0(15))

            val topBar = findViewById<View>(R.id.topBar) as? HomeTopBarLayout
            topBar?.setBackgroundResource(R.drawable.bg_home_topbar)

            applyPhoneLayout()
        }

        val btnPrimary = findViewById<TextView>(R.id.home_error_primary)
        if (btnPrimary != null) {
            val btnSecondary = findViewById<TextView>(R.id.home_error_secondary)
            btnPrimary.background = Drawables.roundRect(getDensity() * 99.0f, -1)
            btnPrimary.setTextColor(-16052972)
            btnSecondary?.background = Drawables.roundRect(getDensity() * 99.0f, 620756991)
            btnSecondary?.setTextColor(-1)
            for (button in listOfNotNull(btnPrimary, btnSecondary)) {
                Ui.applyFocusEffect(button)
                button.isClickable = true
                button.setOnFocusChangeListener(el(btnSecondary, 5, this))
            }
            btnPrimary.setOnClickListener(lw0(this, 2))
            btnSecondary?.setOnClickListener(lw0(this, 3))
        }

        val listeners = QualityStore.listeners
        // Registered only once, even if onCreate runs again for this object, and removed in
        // onDestroy.
        if (!listeners.contains(qualityListener)) {
            listeners.add(qualityListener)
        }

        val profileState = Profiles.state
        userName = if (profileState != null) {
            profileState.profiles.firstOrNull { it.id == profileState.currentId }?.name
        } else null

        val state = cachedState
        // The snapshot is used only for the same profile version. Zero timestamps mark collections
        // or channels as not loaded, so the startup waits still apply.
        if (state != null && state.profileVersion == Profiles.version) {
            lastBuildVersion = state.profileVersion
            val restored = state.content
            content = restored
            contentLoadedAt = state.contentLoadedAt
            contentLoaded = restored != null
            forYouItems = state.forYouItems
            favoriteItems = state.favoriteItems
            lastCollectionTime = state.collectionsLoadedAt
            collectionsLoaded = lastCollectionTime > 0L
            guideChannels = state.guideChannels
            airChannels = state.airChannels
            lastSyncTime = state.syncedAt
            airLoaded = lastSyncTime > 0L
            kidsSections = state.kidsSections
            cachedKidsMode = state.kidsMode
        }
        rebuildRows()

        val prefs = applicationContext.getSharedPreferences("alpac_auth", 0)
        Session.token = prefs.getString("lampac_token", "") ?: ""

        AppServices.init(this)
        AppServices.start(this)
        BackgroundSync.start(this)

        lifecycleScope.launch(block = vw0(this, null, 0))

        val token = Session.token
        if (token.isNotEmpty()) {
            Thread(null, z4(this, 23, token), "device-bind").start()
        }

        if (Session.token.isEmpty() && !loginShown) {
            loginShown = true
            startActivity(Intent(this, LoginActivity::class.java))
        }

        // The picker opens at most once per process from here. It opens when the profile state
        // asks for it. It also opens when the "ask_profile" setting, on by default, is set and
        // there is more than one profile.
        val forcePicker = Profiles.state?.pickOnStart == true
        if (!profilePickerShown) {
            val needPicker = forcePicker ||
                applicationContext.getSharedPreferences("alpac_ui", 0).getBoolean("ask_profile", true) &&
                (Profiles.state?.profiles?.size ?: 0) > 1
            if (needPicker) {
                profilePickerShown = true
                startActivity(Intent(this, ProfilesActivity::class.java).putExtra("picker", true))
                overridePendingTransition(0, 0)
            }
        }

        ImmersiveMode.apply(this, false)

        StartupPrompts.show(this, kw0(this, 9))
    }

    override fun onDestroy() {
        QualityStore.listeners.remove(qualityListener)
        this.heroContainer?.removeCallbacks(this.backdropRunnable)
        this.rowsView?.removeCallbacks(this.rowsRunnable)
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        resumeJob?.cancel()
        resumeJob = null
    }

    override fun onResume() {
        // The redirect check runs before the super call, and the rest of resume is skipped if it
        // redirected.
        val redirected = Screens.redirectIfNeeded(this, false)
        super.onResume()
        if (redirected) return

        val topBar = findViewById<View>(R.id.topBar)
        if (topBar != null && tvLayout && topBar.hasFocus() && rows.isNotEmpty()) {
            topBar.post(jw0(this, 0))
        }

        ImmersiveMode.apply(this, false)

        Features.decorate(this, findViewById(android.R.id.content))

        if (tvLayout) {
            applyHeroLayout()
        } else {
            applyPhoneLayout()
        }

        topBarController?.setBadge(NotificationCenter.unreadCount)
        updateTopBarProfile()

        // One resume job at a time; onPause cancels it.
        resumeJob?.cancel()
        this.resumeJob = lifecycleScope.launch(block = rw0(this, null, 1))

        // With the profile changed, everything reloads. Otherwise the rows rebuild from the
        // current fields and only stale sources refresh.
        if (needsReload) {
            if (Profiles.version != lastBuildVersion) {
                reloadAll()
                return
            }
            rebuildRows()
            refreshIfStale()
        }
    }

    /**
     * No url fades the current backdrop out and hides the next. A new url resets the next view to
     * transparent and loads into it. The request listener receives the url it was built for.
     */
    fun updateHeroBackdrop() {
        val current = heroBackdrop ?: return
        val next = heroImage ?: return
        val url = backdropUrl
        if (url == null) {
            current.animate().cancel()
            next.animate().cancel()
            if (Motion.enabled()) {
                current.animate().alpha(0f).setDuration(250L).start()
            } else {
                current.alpha = 0f
            }
            next.alpha = 0f
            return
        }
        next.animate().cancel()
        next.alpha = 0f
        val loader = next.context.imageLoader
        val request = ImageRequest.Builder(next.context)
            .data(url)
            .target(next)
            .crossfade(false)
            .listener(zk0(this, 6, url))
            .build()
        loader.enqueue(request)
    }

    /**
     * The hero on gives a 300 dp inset, off gives 78 dp. The hero area is the inset minus 20 dp
     * and 64 dp: 216 dp, or 432 px at density 2. Without the hero the top bar gets its own
     * background and the overlay is hidden.
     */
    fun applyHeroLayout() {
        if (!tvLayout) return
        heroEnabled = applicationContext.getSharedPreferences("home_rows", 0).getBoolean("hero_enabled", true)
        val inset = dpToPx(if (heroEnabled) 300f else 78f)
        heroArea?.let { area ->
            area.visibility = if (heroEnabled) 0 else 8
            val computed = inset - dpToPx(20f) - dpToPx(64f)
            if (area.layoutParams.height != computed) {
                val lp = area.layoutParams
                lp.height = computed
                area.layoutParams = lp
            }
        }
        findViewById<View>(R.id.heroLogo)?.visibility = if (heroEnabled) 0 else 8
        findViewById<View>(R.id.topBar)?.setBackgroundResource(if (!heroEnabled) R.drawable.bg_home_topbar else 0)
        if (!heroEnabled) {
            heroOverlay?.let { ov ->
                ov.animate().cancel()
                ov.alpha = 0f
            }
        }
        if (inset != topInset) applyTopInset(inset)
    }

    fun applyPhoneLayout() {
        val hr = heroRowsView ?: return
        val topBar = findViewById<View>(R.id.topBar)
        var baseTop = 0

        // With the hero off, the list is pushed below the top bar by its height plus 4 dp; with it
        // on there is no top padding.
        if (!applicationContext.getSharedPreferences("home_rows", 0).getBoolean("hero_enabled", true)) {
            if (topBar != null) {
                val lp = topBar.layoutParams
                if (lp != null) baseTop = lp.height
            }
            baseTop += dpToPx(4f)
        }

        if (hr.paddingTop != baseTop) {
            hr.setPadding(hr.paddingLeft, baseTop, hr.paddingRight, hr.paddingBottom)
        }
    }

    /**
     * Turns any failure into a Result but rethrows cancellation, so a cancelled job still stops.
     */
    suspend fun <T> loadCatching(loader: suspend () -> T): Result<T> {
        return try {
            Result.success(loader())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    fun bindNavButton(viewId: Int, target: Class<*>) {
        findViewById<View>(viewId)?.let { b ->
            b.setOnClickListener(hf(this, 14, target))
            Ui.applyFocusEffect(b)
        }
    }

    /**
     * Index of the row with lastRowId; a missing row, or none remembered, gives 0.
     */
    fun getFocusedRowIndex(): Int {
        var idx = -1
        var current = 0
        val iterator = rows.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().key == lastRowId) {
                idx = current
                break
            }
            current++
        }
        return if (idx >= 0) idx else 0
    }

    fun openDetails(id: Int, type: String, season: Int = 0, episode: Int = 0, autoplay: Boolean = false) {
        val intent = Intent(this, DetailsActivity::class.java)
        intent.putExtra("id", id)
        intent.putExtra("type", type)
        if (type == "tv" && season > 0 && episode > 0) {
            intent.putExtra("season", season)
            intent.putExtra("episode", episode)
        }
        if (autoplay) {
            intent.putExtra("autoplay", true)
        }
        startActivity(intent)
    }

    /**
     * Rounds to the nearest pixel, for example 540 dp at density 2 gives 1080.
     */
    fun dpToPx(dp: Float): Int {
        return (getDensity() * dp).roundToInt()
    }

    /** A card got focus: it is remembered for its row, the hero shows it and its row scrolls under the hero. */
    fun onCardFocus(row: Int, col: Int) {
        val section = rows.getOrNull(row) ?: return
        lastRowId = section.key
        savedFocusByRow[section.key] = col
        // The row and column are remembered even during a rebuild, so the position taken for focus
        // restore stays current.
        if (rebuildingRows) return
        focusRestored = true
        showHeroFor(row, col)
        scrollToRow(row, true)
        updateFooterHint()
    }

    fun onCardClick(row: Int, col: Int) {
        rows.getOrNull(row)?.items?.getOrNull(col)?.let { openItem(it) }
    }

    fun onCardLong(row: Int, col: Int): Boolean {
        val section = rows.getOrNull(row) ?: return false
        val item = section.items.getOrNull(col) ?: return false
        return showItemMenu(item, section.key)
    }

    /**
     * The row key is ignored; the tile alone decides what opens.
     */
    fun openTile(rowKey: String, tile: HomeTile) {
        openItem(tile)
    }

    fun longTile(rowKey: String, tile: HomeTile): Boolean {
        return showItemMenu(tile, rowKey)
    }

    fun heroPlay() {
        playFeaturedOrOpen()
    }

    fun heroMore() {
        playFeatured()
    }
}
