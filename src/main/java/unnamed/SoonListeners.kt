package unnamed

import android.content.Intent
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import app.ui.FocusScaleListener
import cc.valrebex.tv.LoginActivity
import cc.valrebex.tv.SoonActivity

/** Picks a tab of the releases screen: its rows show from the full feed again. */
internal fun selectTab(a: SoonActivity, key: String?) {
    if (a.selectedTabKey == key) return
    a.selectedTabKey = key
    a.updateTabs()
    a.rebuildRows(false)
}

/** Clicks on the releases screen: 0 the state button's action, 1 Play, 2 Details, 3 Trailer of the hero's release. */
class ClickListener(private val activity: SoonActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        val a = activity
        if (kind == 0) {
            a.stateHandler?.handle()
            return
        }
        val item = a.heroItem ?: return
        when (kind) {
            1 -> {
                a.dismissLoadingDialog()
                a.openDetails(item, true)
            }
            2 -> a.openDetails(item, false)
            3 -> a.showTrailerLoading(item)
        }
    }
}

/** A click on a tab pill (kind 25) picks its tab. */
class IdClickListener(private val activity: SoonActivity, private val kind: Int, private val key: String?) : View.OnClickListener {
    override fun onClick(v: View?) = selectTab(activity, key)
}

/** The state button's focus look (kind 8). */
class ButtonFocusListener(private val kind: Int, private val activity: SoonActivity) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        FocusScaleListener(0).onFocusChange(v, hasFocus)
        v.alpha = if (hasFocus) 1f else 0.85f
    }
}

/** What the state button does: kind 0 loads the feed again, kind 1 opens the sign-in. */
interface StateHandler {
    fun handle()
}

class StateClickHandler(private val activity: SoonActivity, private val kind: Int) : StateHandler {
    override fun handle() {
        if (kind == 0) activity.loadFeed() else activity.startActivity(Intent(activity, LoginActivity::class.java))
    }
}

/**
 * Layout changes on TV: kind 0 the hero (the rows start below it), kind 1 the screen (the rows are
 * placed again for its new height).
 */
class LayoutChangeListener(private val activity: SoonActivity, private val kind: Int) : View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View, l: Int, t: Int, r: Int, b: Int, ol: Int, ot: Int, or: Int, ob: Int) {
        val a = activity
        if (kind == 0) {
            val offset = maxOf(a.dp(308), b + a.dp(16))
            if (offset == a.cardBaseOffset) return
            a.cardBaseOffset = offset
        } else if (b - t == ob - ot) {
            return
        }
        a.animateRows(false)
    }
}

/** The phone layout's padding for the system bars (kind 12). */
class InsetsListener(private val kind: Int) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        v.setPadding(bars.left, bars.top, bars.right, bars.bottom)
        return insets
    }
}

/** Posted actions: kind 0 focuses the state button, kind 1 loads the trailer frame asked for last. */
class ActivityRunnable(private val activity: SoonActivity, private val kind: Int) : Runnable {
    override fun run() {
        if (kind == 0) activity.stateButton.requestFocus() else activity.loadTrailerImage()
    }
}

/** The end of a row's slide (kind 7): the row takes its final visibility. */
class VisibilityEndAction(private val visibility: Int, private val kind: Int, private val view: View) : Runnable {
    override fun run() {
        view.visibility = visibility
    }
}

/** The end of the hero's fade-out (kind 29): it shows the release now chosen and fades in. */
class HeroHideListener(private val activity: SoonActivity, private val kind: Int, private val hero: HeroBinding) : Runnable {
    override fun run() {
        val item = activity.heroItem ?: return
        hero.bind(item, activity.isMarked(item))
        hero.root.animate().alpha(1f).setDuration(160L).start()
    }
}

/** Back on TV (kind 2): from the cards or the hero it goes up to the tabs; from there it leaves the screen. */
class BackPressCallback(private val activity: SoonActivity, private val kind: Int) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        val a = activity
        val area = a.classifyFocus(a.currentFocus)
        if (a.isTvLayout && (area == FocusArea.CARD || area == FocusArea.HERO)) {
            a.focusTab()
            return
        }
        isEnabled = false
        a.onBackPressedDispatcher.onBackPressed()
    }
}

/** Kotlin's function reference to SoonText::familyBlocked (variant 21). */
class FunctionRefAdapter(arity: Int, private val receiver: Any?, owner: Class<*>, name: String, signature: String, flags: Int, private val variant: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = (receiver as SoonText).familyBlocked(p1 as SoonItem)
}

/** Kotlin's function references to SoonActivity::onCardFocus (variant 7) and ::onCardClick (8). */
class MethodRefAdapter(arity: Int, private val receiver: Any?, owner: Class<*>, name: String, signature: String, flags: Int, private val variant: Int) : (Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val a = receiver as SoonActivity
        if (variant == 7) a.onCardFocus(p1 as SoonRowUi, p2 as Int) else a.onCardClick(p1 as SoonRowUi, p2 as Int)
        return Unit
    }
}
