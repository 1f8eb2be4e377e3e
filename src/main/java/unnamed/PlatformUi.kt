package unnamed

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import androidx.recyclerview.widget.RecyclerView
import app.ui.TmdbApiKt
import cc.valrebex.tv.PlatformsActivity

/** A platform tile's click (kind 20): picks the platform. */
class PlatformClickListener(private val activity: PlatformsActivity, private val kind: Int, private val platform: Platform) : View.OnClickListener {
    override fun onClick(v: View?) = activity.selectPlatform(platform, false)
}

/** A platform tile's focus off television (kind 2): the tile lifts while focused. */
class PlatformFocusListener(
    private val focus: FocusState, private val activity: PlatformsActivity, private val platform: Platform, private val kind: Int,
) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) = focus.update(hasFocus)
}

/**
 * Posted actions of the platforms screen: 27 focuses the first card of a row once it is laid out;
 * 28 brings the row of tiles back to its start once the last tile is laid out.
 */
class ActionRunnable(private val kind: Int, private val view: View) : Runnable {
    override fun run() {
        if (kind == 27) {
            (view as RecyclerView).findViewHolderForAdapterPosition(0)?.itemView?.requestFocus()
        } else {
            (view.parent?.parent as? View)?.scrollTo(0, 0)
        }
    }
}

/** How far a focused card lifts. */
enum class ShadowType(@JvmField val liftDp: Float) { RAIL(8f) }

/** The focus look of a card: lifted and slightly larger while focused. */
class FocusState(private val view: View, private val type: ShadowType) {
    fun update(hasFocus: Boolean) {
        val lift = if (hasFocus) type.liftDp * view.resources.displayMetrics.density else 0f
        val scale = if (hasFocus) 1.06f else 1f
        if (ThemeUtils.isEnabled()) view.animate().translationZ(lift).scaleX(scale).scaleY(scale).setDuration(150).start()
        else { view.translationZ = lift; view.scaleX = scale; view.scaleY = scale }
    }
}

object ShadowUtils {
    /** Gives a card its focus look (of [type]); [mask] is the shrinker's default-argument mask. */
    @JvmStatic
    fun applyFocusEffect(view: View, radius: Float, type: ShadowType, mask: Int): FocusState {
        view.outlineProvider = RoundedOutline(radius, 3)
        return FocusState(view, type)
    }
}

/** A rounded-rectangle outline of [radius] px (the shadow and clip of a card). */
class RoundedOutline(private val radius: Float, private val kind: Int) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) = outline.setRoundRect(0, 0, view.width, view.height, radius)
}

object PosterUrls {
    /** A movie-DB image path at this size (null for none). */
    @JvmStatic
    fun posterUrl(path: String?, size: String): String? = TmdbApiKt.imageUrl(path, size)
}
