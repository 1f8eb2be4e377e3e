package unnamed

import cc.valrebex.tv.IptvGuideActivity
import cc.valrebex.tv.SoonActivity

/**
 * Posted actions that scroll and focus. On the releases screen, kind 1 runs once a row has laid
 * out (it scrolls to the card first when it has no view yet), kind 0 focuses the card scrolled to.
 * On the programme guide (kind 0), after its window moved: shows the time cursor a quarter into
 * the programmes' width and focuses the programme there.
 */
class ScrollRunnable private constructor(
    private val activity: SoonActivity?, private val guide: IptvGuideActivity?, private val rowIndex: Int, private val row: SoonRowUi?,
    private val index: Int, private val kind: Int,
) : Runnable {
    constructor(activity: SoonActivity, rowIndex: Int, row: SoonRowUi, index: Int, kind: Int) : this(activity, null, rowIndex, row, index, kind)

    constructor(guide: IptvGuideActivity, kind: Int) : this(null, guide, 0, null, 0, kind)

    override fun run() {
        if (guide != null) {
            val a = guide
            val width = (a.windowEnd - a.windowStart) / 60f * a.pixelsPerMinute
            val x = (a.nowTime - a.windowStart) / 60f * a.pixelsPerMinute - a.guideHeight / 4f
            a.scrollX = Math.max(0f, Math.min(x, width - a.guideHeight))
            a.updateScroll()
            a.focusProgram(Math.max(a.selectedIndex, 0), a.nowTime, true)
            return
        }
        val activity = activity ?: return
        val row = row ?: return
        if (activity.rowHolders.getOrNull(rowIndex) !== row) return
        val holder = row.recycler.findViewHolderForAdapterPosition(index)
        when {
            holder != null -> holder.itemView.requestFocus()
            kind == 1 -> {
                row.recycler.scrollToPosition(index)
                row.recycler.post(ScrollRunnable(activity, rowIndex, row, index, 0))
            }
        }
    }
}
