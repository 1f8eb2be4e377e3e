/*
 * Lays out a LinearLayout whose PlPill children can switch to a compact, label-less square form,
 * shrinking them one at a time until the row fits. Each measure first expands every pill and
 * measures normally. It then walks collapseOrder as a list of child view ids, adding up the widths
 * the unweighted children would take. While that sum exceeds the available width, it compacts the
 * pill with the current id and measures again. Pills read the same compact flag in computeWidth,
 * so the group's sums match what each pill will measure.
 */
package cc.valrebex.tv;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import unnamed.CollectionUtils;
import unnamed.IntIterator;
import unnamed.MathUtils;

/**
 * Group that compacts labelled PlPill children, in collapseOrder, until the
 * children fit the available width.
 */
public final class PlGroup extends LinearLayout {

    /**
     * Child view ids to compact, first entry first. The default empty array means nothing is ever
     * compacted, and ids that match no visible, labelled PlPill are passed over.
     */
    public int[] collapseOrder = new int[0];

    public PlGroup(Context context) {
        this(context, null);
    }

    public PlGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setCollapseOrder(int[] order) {
        this.collapseOrder = order;
    }

    public final int[] getCollapseOrder() {
        return collapseOrder;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Reset all pills to expanded
        for (int i = 0, n = getChildCount(); i < n; i++) {
            View v = getChildAt(i);
            PlPill pill = (v instanceof PlPill) ? (PlPill) v : null;
            // Expanding at the start of every measure lets pills compacted for a narrower width
            // get their labels back when room appears. forceLayout makes the following measure
            // recompute their width.
            if (pill != null && pill.getCompact$app()) {
                pill.setCompact$app(false);
                pill.forceLayout();
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int mode = MeasureSpec.getMode(widthMeasureSpec);
        // With an unspecified width there is no limit to fit, so every pill stays expanded.
        if (mode == MeasureSpec.UNSPECIFIED) return;
        int available = MeasureSpec.getSize(widthMeasureSpec);

        // Subtract the widths of visible, non-weighted siblings placed before this group
        // in a horizontal parent, when an earlier weighted sibling kept the parent's spec from
        // already excluding them
        android.view.ViewParent parent = getParent();
        android.widget.LinearLayout grandparent = (parent instanceof android.widget.LinearLayout)
                ? (android.widget.LinearLayout) parent : null;
        // Example: a horizontal parent holds a 100px unweighted view, a weighted view, then this
        // group, so 100 plus that view's margins comes off available. With no weighted sibling
        // before this group, the sum is dropped.
        if (grandparent != null && grandparent.getOrientation() == android.widget.LinearLayout.HORIZONTAL) {
            int siblingsBefore = 0;
            boolean weightedBefore = false;
            for (int i = 0, n = grandparent.getChildCount(); i < n; i++) {
                View c = grandparent.getChildAt(i);
                if (c == this) break;
                if (c.getVisibility() == GONE) continue;
                LinearLayout.LayoutParams clp = (LinearLayout.LayoutParams)
                        ((c.getLayoutParams() instanceof LinearLayout.LayoutParams) ? c.getLayoutParams() : null);
                if (clp == null) continue;
                if (clp.weight > 0f) { weightedBefore = true; continue; }
                siblingsBefore += c.getMeasuredWidth() + clp.leftMargin + clp.rightMargin;
            }
            if (weightedBefore) available -= siblingsBefore;
        }

        // Collapse in priority order until everything fits
        for (int id : collapseOrder) {
            // Recomputed each pass because the previous pass may have compacted a pill. Weighted
            // children count toward visible for divider spacing but add no width.
            int totalW = getPaddingLeft() + getPaddingRight();
            int childCount = getChildCount();
            int visible = 0;
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) continue;
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                visible++;
                LinearLayout.LayoutParams llp = (lp instanceof LinearLayout.LayoutParams)
                        ? (LinearLayout.LayoutParams) lp : null;
                if ((llp != null ? llp.weight : 0f) > 0f) continue;

                int w = (child instanceof PlPill)
                        ? ((PlPill) child).computeWidth(((PlPill) child).getMeasuredHeight())
                        : child.getMeasuredWidth();
                totalW += w + lp.leftMargin + lp.rightMargin;
            }
            // Include divider widths in the total
            if (visible > 1 && (getShowDividers() & SHOW_DIVIDER_MIDDLE) != 0) {
                Drawable div = getDividerDrawable();
                totalW += (visible - 1) * (div != null ? div.getIntrinsicWidth() : 0);
            }
            // Example: available 300, no padding, and pills of 120, 100 and 110 total 330, so the
            // first id is compacted. At height 40 that pill becomes 40 wide, the next pass totals
            // 250, and the loop stops.
            if (totalW <= available) break;

            // Compact this pill
            Iterable<Integer> indices = MathUtils.range(0, getChildCount());
            ArrayList<View> children = new ArrayList<>(CollectionUtils.collectionSizeOrDefault(indices, 10));
            IntIterator iter = (IntIterator) indices.iterator();
            while (iter.hasNext()) {
                children.add(getChildAt(iter.nextInt()));
            }
            View target = null;
            for (View v : children) {
                if (v.getId() == id) { target = v; break; }
            }
            PlPill p = (target instanceof PlPill) ? (PlPill) target : null;
            // If the target is not a visible, labelled, expanded pill, nothing is remeasured and
            // the loop tries the next id.
            if (p != null && p.getVisibility() != GONE && p.getLabel().length() != 0 && !p.getCompact$app()) {
                p.setCompact$app(true);
                p.forceLayout();
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }
}
