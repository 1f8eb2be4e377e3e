package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import cc.valrebex.tv.IptvGuideActivity;
import cc.valrebex.tv.SoonActivity;

/**
 * Posted scrolls of the other version's screens. The programme guide's kind 0: after its window moved,
 * shows its time cursor a quarter into the programmes' width and focuses the programme there. The
 * releases screen's: kind 1 runs once a row has laid out (scrolling to the card first when it has no
 * view yet), kind 0 focuses the card scrolled to.
 */
public final class ScrollRunnable implements Runnable {
    public final Object activity;
    public final int kind;
    private final int rowIndex;
    private final SoonRowUi row;
    private final int index;

    public ScrollRunnable(IptvGuideActivity activity, int kind) {
        this(activity, 0, null, 0, kind);
    }

    public ScrollRunnable(Object activity, int rowIndex, SoonRowUi row, int index, int kind) {
        this.activity = activity;
        this.rowIndex = rowIndex;
        this.row = row;
        this.index = index;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (activity instanceof SoonActivity) {
            focusCard((SoonActivity) activity);
            return;
        }
        IptvGuideActivity a = (IptvGuideActivity) activity;
        float width = (a.windowEnd - a.windowStart) / 60f * a.pixelsPerMinute;
        float x = (a.nowTime - a.windowStart) / 60f * a.pixelsPerMinute - a.guideHeight / 4f;
        a.scrollX = Math.max(0f, Math.min(x, width - a.guideHeight));
        a.updateScroll();
        a.focusProgram(Math.max(a.selectedIndex, 0), a.nowTime, true);
    }

    private void focusCard(SoonActivity a) {
        if (rowIndex >= a.rowHolders.size() || a.rowHolders.get(rowIndex) != row) return;
        RecyclerView.ViewHolder holder = row.recycler.findViewHolderForAdapterPosition(index);
        if (holder != null) {
            holder.itemView.requestFocus();
        } else if (kind == 1) {
            row.recycler.scrollToPosition(index);
            row.recycler.post(new ScrollRunnable(a, rowIndex, row, index, 0));
        }
    }
}
