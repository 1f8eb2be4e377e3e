package unnamed

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.host.DispatchTask
import app.ui.ApiClient
import app.ui.FocusScaleListener
import cc.valrebex.tv.CatalogActivity
import cc.valrebex.tv.HomeActivity
import cc.valrebex.tv.LoginActivity
import cc.valrebex.tv.ProfilesActivity
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The home screen's methods as its adapters call them: 2 card focus, 3 card click, 4 card long press (row, column); 5 open and 6 long press a phone tile (row key, tile). */
class dm(
    arity: Int, private val activity: HomeActivity, owner: Class<*>, name: String, signature: String, flags: Int, private val kind: Int,
) : (Any?, Any?) -> Any? {
    override fun invoke(a: Any?, b: Any?): Any? = when (kind) {
        2 -> activity.onCardFocus(a as Int, b as Int)
        3 -> activity.onCardClick(a as Int, b as Int)
        4 -> activity.onCardLong(a as Int, b as Int)
        5 -> activity.openTile(a as String, b as HomeTile)
        else -> activity.longTile(a as String, b as HomeTile)
    }
}

/** The hero's buttons of the phone layout: 1 play, 2 more. */
class g80(arity: Int, private val activity: HomeActivity, owner: Class<*>, name: String, signature: String, flags: Int, private val kind: Int) : () -> Unit {
    override fun invoke() = if (kind == 1) activity.heroPlay() else activity.heroMore()
}

/** 0 focus back to the top bar, 1 row fading, 2 focus the hero's play button, 3 check the first focus again, 4 load the backdrop. */
class jw0(private val activity: HomeActivity, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> activity.focusTopBar()
            1 -> activity.updateRowsAlpha()
            2 -> activity.heroView?.playButton?.requestFocus()
            3 -> activity.updateHeroAndRows()
            else -> activity.updateHeroBackdrop()
        }
    }
}

/**
 * The screen's callbacks: 0 a channel that did not play, 1 a channel that did not open (its guide
 * instead), 2 sign in, 3 retry, 4 the catalogue, 5 the rows' spacing, 6 new quality labels,
 * 7 first focus into the rows, 9 after the start prompts.
 */
class kw0(private val activity: HomeActivity, private val kind: Int) : () -> Unit, (Channel) -> Unit, SpacingProvider {
    override fun invoke() {
        when (kind) {
            2 -> activity.startActivity(Intent(activity, LoginActivity::class.java))
            3 -> activity.reloadAll()
            4 -> activity.startActivity(Intent(activity, CatalogActivity::class.java))
            6 -> activity.rebuildRows()
            7 -> activity.focusRow(activity.getFocusedRowIndex())
            else -> activity.updateTopBarProfile()
        }
    }

    override fun invoke(channel: Channel) {
        if (kind == 1) activity.openGuide(channel) else Toast.makeText(activity, "Канал недоступен", Toast.LENGTH_SHORT).show()
    }

    override fun get(): Any = activity.dpToPx(190f)
}

/** Clicks: 0 hero play, 1 hero more, 2 the state's main button, 3 its second button (the catalogue), 4 settings. */
class lw0(private val activity: HomeActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> activity.heroPlay()
            1 -> activity.heroMore()
            2 -> activity.loadErrorAction?.invoke()
            3 -> activity.startActivity(Intent(activity, CatalogActivity::class.java))
            else -> activity.startActivity(Intent(activity, ProfilesActivity::class.java))
        }
    }
}

/** The card menu's actions: 2 the main one, the second one (with the row key), 0 off the continue row, 1 out of the favourites. */
class hw0(private val activity: HomeActivity, private val item: HomeTile, private val kind: Int) : () -> Unit {
    constructor(item: HomeTile, activity: HomeActivity, rowId: String) : this(activity, item, 3)

    override fun invoke() {
        when (kind) {
            2 -> activity.playItem(item)
            3 -> if (item is AirTile) activity.openGuide(item.entry.channel) else activity.openItem(item)
            0 -> remove("/capi/history/delete", (item as ContinueTile).item.id, item.item.type, null)
            else -> remove("/capi/favorites", (item as PosterTile).item.id, item.item.type, item.item)
        }
    }

    /** Asks the server, then takes the card off the row. The favourites call toggles: it removes what is there. */
    private fun remove(path: String, id: Int, type: String, favorite: CatalogItem?) {
        activity.lifecycleScope.launch {
            val params = LinkedHashMap<String, String>()
            params["tmdbId"] = id.toString()
            params["type"] = type
            if (favorite != null) {
                params["title"] = favorite.title
                params["poster"] = favorite.poster.orEmpty()
            }
            val ok = try {
                withContext(Dispatchers.IO) { ApiClient.requestJson("POST", path, ApiClient.withProfileParam(params)) }
                true
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                false
            }
            if (!ok) {
                Toast.makeText(activity, "Не удалось убрать", Toast.LENGTH_SHORT).show()
                return@launch
            }
            val key = "$type:$id"
            if (favorite != null) {
                activity.favoriteItems = activity.favoriteItems.filter { "${it.type}:${it.id}" != key }
            } else {
                val content = activity.content
                if (content != null) {
                    val row = content.continueRow
                    activity.content = content.copy(
                        continueRow = row.copy(items = row.items.filter { it.key != key }),
                        hero = content.hero?.takeIf { it.key != key || it.origin != "continue" },
                    )
                }
            }
            activity.rebuildRows()
        }
    }
}

/** The card menu: item i runs the action of option i. */
class iw0(mask: Int, private val options: List<Pair<String, () -> Unit>>) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        options.getOrNull(which)?.second?.invoke()
    }
}

/** Focuses a view. */
class au0(private val activity: HomeActivity, private val kind: Int, private val view: View) : Runnable {
    override fun run() {
        view.requestFocus()
    }
}

/** runAfterLayout: the action once, on the next layout. */
class pl(
    private val view: View, private val done: Ref.BooleanRef, private val activity: HomeActivity, private val action: () -> Unit, kind: Int,
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        if (done.element) return
        done.element = true
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        if (!activity.isDestroyed) action()
    }
}

/** runAfterLayout: the action once, when no layout came in time. */
class bl(
    private val done: Ref.BooleanRef, private val activity: HomeActivity, private val view: View,
    private val listener: ViewTreeObserver.OnGlobalLayoutListener, private val action: () -> Unit, kind: Int,
) : Runnable {
    override fun run() {
        if (done.element) return
        done.element = true
        view.viewTreeObserver.removeOnGlobalLayoutListener(listener)
        if (!activity.isDestroyed) action()
    }
}

/** The rows fade under the hero after each layout. */
class il(private val activity: HomeActivity, kind: Int) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() = activity.updateRowsAlpha()
}

/** Focus moves: the footer hint follows. */
class mw0(private val activity: HomeActivity, kind: Int) : ViewTreeObserver.OnGlobalFocusChangeListener {
    override fun onGlobalFocusChanged(oldFocus: View?, newFocus: View?) = activity.updateFooterHint()
}

/** The TV screen's height sets the rows' bottom padding. */
class n70(kind: Int, private val activity: HomeActivity) : View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View, l: Int, t: Int, r: Int, b: Int, ol: Int, ot: Int, or: Int, ob: Int) {
        if (b - t != activity.contentHeight && b - t > 0) {
            activity.contentHeight = b - t
            activity.applyTopInset(activity.topInset)
        }
    }
}

/** The state's buttons: the focused one is the filled one. */
class el(private val secondary: TextView?, kind: Int, private val activity: HomeActivity) : View.OnFocusChangeListener {
    private val scale = FocusScaleListener(0)

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        scale.onFocusChange(v, hasFocus)
        if (!hasFocus) return
        for (button in activity.getStateButtons()) {
            val focused = button === v
            button.background = Drawables.roundRect(activity.getDensity() * 99f, if (focused) -1 else 620756991)
            (button as? TextView)?.setTextColor(if (focused) -16052972 else -1)
        }
    }
}

/** The phone screen keeps clear of the status bar. */
class kj0(kind: Int) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        v.setPadding(v.paddingLeft, insets.getInsets(WindowInsetsCompat.Type.statusBars()).top, v.paddingRight, v.paddingBottom)
        return insets
    }
}

/** The rows fade as they scroll. */
class em(private val activity: HomeActivity, kind: Int) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) = activity.updateRowsAlpha()
}

/** Space under each row. */
class fm(kind: Int, private val activity: HomeActivity) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = activity.dpToPx(8f)
    }
}

/** Which titles the rows leave out: none (os(6)), or the ones only a camera recording exists of. */
class os private constructor(private val hideCam: Boolean) : (String, Int) -> Boolean {
    constructor(mask: Int) : this(false)
    constructor(activity: HomeActivity) : this(true)

    override fun invoke(type: String, id: Int): Boolean = hideCam && QualityStore.isCam(type, id)
}

/** Focus back on the card a rebuild moved, by its keys. */
class uc(private val activity: HomeActivity, kind: Int, private val memo: FocusMemo) : () -> Unit {
    override fun invoke() {
        val row = activity.rows.indexOfFirst { it.key == memo.rowKey }
        if (row < 0) {
            activity.restoreFocus()
            return
        }
        val col = activity.rows[row].items.indexOfFirst { it.key() == memo.cardKey }
        activity.focusCard(row, if (col >= 0) col else memo.col)
    }
}

/** The new backdrop, once loaded, fades in over the old one, and the two image views swap. */
class zk0(private val activity: HomeActivity, kind: Int, private val url: String) : ImageRequest.Listener {
    override fun onSuccess(request: ImageRequest, result: SuccessResult) {
        if (url != activity.backdropUrl) return
        val next = activity.heroImage ?: return
        val current = activity.heroBackdrop ?: return
        if (Motion.enabled()) next.animate().alpha(1f).setDuration(250L).start() else next.alpha = 1f
        current.animate().cancel()
        current.alpha = 0f
        activity.heroBackdrop = next
        activity.heroImage = current
    }

    override fun onError(request: ImageRequest, result: ErrorResult) {}
}

/** After the hero faded out: bind the new info and fade in. */
class zl(
    private val activity: HomeActivity, private val info: HeroInfo, private val hero: HeroCardView, private val greeting: String?,
    private val areaHeight: Int, kind: Int,
) : Runnable {
    override fun run() {
        hero.bind(info, greeting)
        hero.setAreaHeight(areaHeight)
        hero.root.visibility = View.VISIBLE
        hero.root.animate().alpha(1f).setDuration(160L).start()
    }
}

/** After layout: focus the card; kind 1 (the row was off screen) tries once more through focusCard. */
class gw0(private val activity: HomeActivity, private val rv: RecyclerView, private val row: Int, private val col: Int, private val kind: Int) : () -> Unit {
    override fun invoke() {
        val card = activity.rowsAdapter.findCardView(rv, row, col)
        if (card != null) {
            rv.findViewHolderForAdapterPosition(row)?.itemView?.visibility = View.VISIBLE
            card.requestFocus()
        } else if (kind == 1 && rv.findViewHolderForAdapterPosition(row) != null) {
            activity.focusCard(row, col)
        }
    }
}

/** A navigation button opens its screen. */
class hf(private val activity: HomeActivity, kind: Int, private val target: Class<*>) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.startActivity(Intent(activity, target))
    }
}

/** The phone's bottom navigation and the list above it keep clear of the navigation bar. */
class ef(private val padding: Int, private val list: View, private val listPadding: Int, continuation: Any?) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, padding + bottom)
        list.setPadding(list.paddingLeft, list.paddingTop, list.paddingRight, listPadding + bottom)
        return insets
    }
}

/** The launcher icon variants as set (thread "icon-sync"). */
class xp(private val activity: HomeActivity, private val context: Context, kind: Int) : () -> Unit {
    override fun invoke() = IconManager.syncIcons(context)
}

/** Binds this device to the account (thread "device-bind"), as the app's start does. */
class z4(private val activity: HomeActivity, kind: Int, private val token: String) : Runnable {
    override fun run() = DispatchTask(activity.applicationContext, 19, token).run()
}
