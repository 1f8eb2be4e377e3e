/*
 * Keeps the focused grid item at a fixed distance from the top of the RecyclerView. The anchor is
 * converted from dp to pixels once at construction, and each request to bring a child on screen
 * becomes a scroll that moves the child's top edge to that offset.
 */
package cc.valrebex.tv;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

public final class AnchoredGridLayoutManager extends GridLayoutManager {
    public final int anchorOffset;

    public AnchoredGridLayoutManager(@NotNull YoutubeActivity activity, int spanCount, int anchorDp) {
        super(activity, spanCount);

        anchorOffset = (int) (anchorDp * activity.getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean requestChildRectangleOnScreen(@NotNull RecyclerView parent, @NotNull View child, @NotNull Rect focused, boolean immediate, boolean abort) {
        // A positive delta scrolls the content up. For example, with anchorOffset 48 and a child
        // top of 200, the grid scrolls by 152.
        int delta = child.getTop() - anchorOffset;

        // Returning false when the child already sits at the anchor reports to RecyclerView that
        // no scroll took place.
        if (delta == 0)
            return false;

        if (immediate)
            parent.scrollBy(0, delta);
        else
            // Integer.MIN_VALUE lets RecyclerView pick the default duration
            parent.smoothScrollBy(0, delta, null, Integer.MIN_VALUE);

        return true;
    }
}
