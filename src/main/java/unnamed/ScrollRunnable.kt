package unnamed

import cc.valrebex.tv.SoonActivity

/**
 * Posted actions that scroll and focus: on the releases screen, kind 1 runs once a row has laid
 * out (it scrolls to the card first when it has no view yet), kind 0 focuses the card scrolled to.
 */
class ScrollRunnable(private val activity: SoonActivity, private val rowIndex: Int, private val row: SoonRowUi, private val index: Int, private val kind: Int) : Runnable {
    override fun run() {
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
