package unnamed

import android.view.View
import app.ui.FocusScaleListener
import cc.valrebex.tv.SoonActivity

/**
 * Focus listeners of the other version's screens: kind 0 a button's focus look (the app's scale on
 * focus); kind 9 a tab pill of the releases screen, restyled as focused or not.
 */
class FocusListener(private val activity: Any?, private val kind: Int, private val key: String?) : View.OnFocusChangeListener {
    constructor(kind: Int) : this(null, kind, null)

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        FocusScaleListener(0).onFocusChange(v, hasFocus)
        if (kind != 9) return
        (activity as SoonActivity).updateTabs()
    }
}
