/*
 * Horizontal list layout whose focus scrolling brings a child fully inside the padded area along x
 * only, either instantly or animated over 320 ms.
 */
package cc.valrebex.tv;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.Interpolators;
import unnamed.ThemeUtils;

public final class SoonRowLayoutManager extends LinearLayoutManager {
    /**
     * Ignores rect and vertical position; past the right edge it scrolls by the smaller of the
     * overshoot and the left offset, so with padding 16 and width 1080 a child spanning 1000 to
     * 1200 scrolls by min(136, 984) = 136.
     */
    @Override
    public final boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate, boolean focusedChildVisible) {
        child.getClass();
        rect.getClass();
        int padLeft = parent.getPaddingLeft();
        int padRight = parent.getWidth() - parent.getPaddingRight();
        int dx = 0;
        if (child.getLeft() < padLeft) {
            dx = child.getLeft() - padLeft;
        } else if (child.getRight() > padRight) {
            dx = Math.min(child.getRight() - padRight, child.getLeft() - padLeft);
        }
        if (dx == 0) {
            return false;
        }
        if (immediate || !ThemeUtils.isEnabled()) {
            parent.scrollBy(dx, 0);
        } else {
            parent.smoothScrollBy(dx, 0, Interpolators.SMOOTH, 320);
        }
        return true;
    }

    public SoonRowLayoutManager(int orientation) {
        super(null, orientation, false);
    }
}
