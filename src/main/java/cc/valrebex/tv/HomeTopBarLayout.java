/*
 * Lays out exactly three children in a row: index 0 at the left padding, index 2 at the right
 * padding, and index 1 between them. Index 1 is centred in the full width when it fits between its
 * neighbours with spacing on both sides; otherwise it is placed just after the left child. Each
 * child is centred vertically in the padded height. Measuring gives the left child the whole
 * width, the right child what remains, and the middle child the leftover minus two spacings. After
 * layout the code checks whether the first child of the middle view is wider than that view's
 * content area and reports each change of that flag to the listener.
 */
package cc.valrebex.tv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import unnamed.OverflowListener;
import unnamed.StringUtils;

/** Верхняя панель из трёх дочерних view: первая слева, третья справа, вторая по центру,
 *  если помещается между ними; сообщает, когда содержимое средней группы не влезает. */
public final class HomeTopBarLayout extends ViewGroup {

    /**
     * Gap between the middle child and each neighbour: 12 dp, rounded to pixels.
     */
    public final int spacing;
    public OverflowListener onOverflow;
    /**
     * The overflow state last reported; the listener fires only when it changes.
     */
    public boolean overflow;

    public HomeTopBarLayout(Context context) {
        this(context, null);
    }

    public HomeTopBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = StringUtils.roundToInt(12f * getResources().getDisplayMetrics().density);
    }

    /**
     * Centres the child vertically inside the padding: a height of 100, padding of 10 at top and
     * bottom and a child of 40 give top = 10 + (100 − 20 − 40) / 2 = 30.
     */
    public static final void layoutChildCentered(HomeTopBarLayout layout, int boxHeight, View child, int left) {
        int top = layout.getPaddingTop()
                + (boxHeight - layout.getPaddingTop() - layout.getPaddingBottom() - child.getMeasuredHeight()) / 2;
        child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
    }

    public static int getChildWidth(View child) {
        // GONE children count as zero width, so they take no room in measuring or placement.
        return child.getVisibility() == GONE ? 0 : child.getMeasuredWidth();
    }

    public final boolean getOverflow() { return overflow; }

    public final OverflowListener getOnOverflow() { return onOverflow; }

    public final void setOnOverflow(OverflowListener value) { onOverflow = value; }

    @Override
    public final boolean shouldDelayChildPressedState() {
        return false;
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        View hintView = getChildAt(0);
        View group = getChildAt(1);
        View actionView = getChildAt(2);

        layoutChildCentered(this, height, hintView, getPaddingLeft());
        // This left edge of the right child also serves as the right limit for the middle child.
        int actionLeft = width - getPaddingRight() - getChildWidth(actionView);
        layoutChildCentered(this, height, actionView, actionLeft);

        int minCenterLeft = getPaddingLeft() + getChildWidth(hintView) + spacing;
        int centeredLeft = (width - group.getMeasuredWidth()) / 2;
        // Example at density 1: a width of 1000 and a middle width of 300 give a centred left of
        // 350. With minCenterLeft 200 and actionLeft 800, 350 + 300 = 650 ≤ 788, so the centred
        // spot is used; otherwise the middle child falls back to minCenterLeft.
        int centerLeft = centeredLeft >= minCenterLeft
                && centeredLeft + group.getMeasuredWidth() <= actionLeft - spacing
                ? centeredLeft
                : minCenterLeft;
        layoutChildCentered(this, height, group, centerLeft);

        ViewGroup centerGroup = group instanceof ViewGroup ? (ViewGroup) group : null;
        View firstAction = centerGroup != null ? centerGroup.getChildAt(0) : null;
        // Overflow is possible only when the middle view is a ViewGroup with at least one child;
        // that child's measured width is compared with the group's inner width.
        boolean nextOverflow = firstAction != null
                && firstAction.getMeasuredWidth() > centerGroup.getMeasuredWidth()
                - centerGroup.getPaddingLeft() - centerGroup.getPaddingRight();
        if (nextOverflow != overflow) {
            overflow = nextOverflow;
            if (onOverflow != null) onOverflow.onOverflowChanged(overflow);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int availableWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int childHeightSpec;
        // An unspecified height passes through unchanged; otherwise the children get the padded
        // height as an upper bound.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        } else {
            int availableHeight = Math.max(0, MeasureSpec.getSize(heightMeasureSpec)
                    - getPaddingTop() - getPaddingBottom());
            childHeightSpec = MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.AT_MOST);
        }

        View hintView = getChildAt(0);
        View group = getChildAt(1);
        View actionView = getChildAt(2);
        hintView.measure(MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.AT_MOST),
                childHeightSpec);
        // The right child is measured after the left one and gets only what the left one leaves,
        // so the left child takes width first.
        actionView.measure(MeasureSpec.makeMeasureSpec(Math.max(0, availableWidth - getChildWidth(hintView)),
                MeasureSpec.AT_MOST), childHeightSpec);
        // What remains after both sides and two spacings is the middle child's bound, clamped at
        // zero.
        int centerWidth = Math.max(0, availableWidth - getChildWidth(hintView)
                - getChildWidth(actionView) - spacing * 2);
        group.measure(MeasureSpec.makeMeasureSpec(centerWidth, MeasureSpec.AT_MOST), childHeightSpec);

        int contentHeight = Math.max(hintView.getMeasuredHeight(),
                Math.max(group.getMeasuredHeight(), actionView.getMeasuredHeight()))
                + getPaddingTop() + getPaddingBottom();
        // The width always takes the full size from the spec. The height is the tallest child plus
        // padding, resolved against the spec.
        setMeasuredDimension(width, resolveSize(contentHeight, heightMeasureSpec));
    }
}
