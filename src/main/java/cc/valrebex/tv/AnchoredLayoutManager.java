package cc.valrebex.tv;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager that scrolls a requested child so that it sits
 * offsetPx from the start edge (left when horizontal, top otherwise)
 * of the RecyclerView, instead of scrolling it just into view.
 */
public final class AnchoredLayoutManager extends LinearLayoutManager {

    public final int offsetPx;

    public AnchoredLayoutManager(Context context, int orientation, int offsetDp) {
        super(context, orientation, false);
        // Converts dp to px and truncates. For example, 48dp at density 2.0 gives 96px, and 33dp
        // at 1.5 gives 49px.
        offsetPx = (int) (offsetDp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child,
                                                 Rect rect, boolean immediate, boolean focusedChildVisible) {
        int dx = 0;
        int dy = 0;
        if (getOrientation() == LinearLayoutManager.HORIZONTAL) {
            // Only the layout axis is adjusted, and rect is not consulted. A positive distance
            // scrolls forward.
            dx = child.getLeft() - offsetPx;
        } else {
            dy = child.getTop() - offsetPx;
        }
        if (dx != 0 || dy != 0) {
            if (immediate) {
                parent.scrollBy(dx, dy);
            } else {
                parent.smoothScrollBy(dx, dy);
            }
            // Returns true only when a scroll was issued. A child already at the offset returns
            // false.
            return true;
        }
        return false;
    }
}
