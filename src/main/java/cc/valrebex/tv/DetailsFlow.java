/*
 * Wraps children that have margins into left-to-right lines. onMeasure measures each non-GONE
 * child within the available width, adds hGap between neighbours, and starts a new line with vGap
 * when the next child would overflow. onLayout repeats the same line breaking against the final
 * width and centres each child vertically in its line. Both passes cast child params to
 * MarginLayoutParams, and the layout-param overrides make added children carry that type.
 */
package cc.valrebex.tv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import unnamed.Errors;

public final class DetailsFlow extends ViewGroup {
    public int hGap;
    public int vGap;

    public DetailsFlow(@NotNull Context context) { this(context, null); }
    public DetailsFlow(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Lets children draw beyond this view's padding and bounds.
        setClipChildren(false);
        setClipToPadding(false);
    }

    public final int getHGap() { return hGap; }

    public final void setHGap(int value) { hGap = value; }

    public final int getVGap() { return vGap; }

    public final void setVGap(int value) { vGap = value; }

    @Override
    public LayoutParams generateDefaultLayoutParams() {
        // Default params are wrap-content with zero margins.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    public LayoutParams generateLayoutParams(@NotNull LayoutParams params) {
        return new MarginLayoutParams(params);
    }

    @Override
    public boolean checkLayoutParams(@NotNull LayoutParams params) {
        // Any params that fail this check are converted by generateLayoutParams(LayoutParams) when
        // the child is added, so the casts below hold.
        return params instanceof MarginLayoutParams;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Available width is the content width inside the padding. An unspecified mode disables
        // wrapping.
        int available = widthMode == MeasureSpec.UNSPECIFIED ?
                Integer.MAX_VALUE :
                MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();

        int x = 0;
        int y = 0;
        int lineHeight = 0;
        int maxW = 0;
        boolean first = true;

        for (int i = 0; i < getChildCount(); ++i) {
            View child = getChildAt(i);

            if (child.getVisibility() == GONE)
                continue;

            LayoutParams rawLp = child.getLayoutParams();
            MarginLayoutParams lp = (MarginLayoutParams) rawLp;

            // Width is capped at the available width minus horizontal margins. Height uses the
            // parent's spec with neither padding nor margins subtracted.
            child.measure(
                    getChildMeasureSpec(
                            MeasureSpec.makeMeasureSpec(Math.max(0, available), MeasureSpec.AT_MOST),
                            lp.leftMargin + lp.rightMargin,
                            lp.width
                    ),
                    getChildMeasureSpec(
                            heightMeasureSpec,
                            0,
                            lp.height
                    )
            );

            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // The first child never wraps. For example, with 300 available, x at 250, hGap 10 and
            // w 60, the sum of 320 overflows, so the child opens a new line.
            if (!first && x + hGap + w > available) {
                maxW = Math.max(maxW, x);
                y += lineHeight + vGap;
                x = w;
                lineHeight = h;
            } else {
                x += (first ? 0 : hGap) + w;
                lineHeight = Math.max(lineHeight, h);
            }

            first = false;
        }

        maxW = Math.max(maxW, x);
        // Total height is the top of the last line plus that line's height.
        int totalHeight = y + lineHeight;
        int measuredWidth;

        if (widthMode == MeasureSpec.EXACTLY)
            measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        else
            measuredWidth = Math.min(maxW, Math.max(0, available)) + getPaddingLeft() + getPaddingRight();

        int measuredHeight = resolveSize(
                totalHeight + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec
        );

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Positions are not stored by onMeasure, so lines are rebuilt here with the same rule
        // against the final content width.
        int maxRight = right - left - getPaddingLeft() - getPaddingRight();
        List<List<View>> lines = new ArrayList<>();
        List<View> current = new ArrayList<>();
        int x = 0;

        for (int i = 0; i < getChildCount(); ++i) {
            View child = getChildAt(i);

            if (child.getVisibility() == GONE)
                continue;

            LayoutParams rawLp = child.getLayoutParams();
            MarginLayoutParams lp = (MarginLayoutParams) rawLp;
            int width = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;

            if (!current.isEmpty() && x + hGap + width > maxRight) {
                lines.add(current);
                current = new ArrayList<>();
                x = 0;
            }

            x += (current.isEmpty() ? 0 : hGap) + width;
            current.add(child);
        }

        if (!current.isEmpty())
            lines.add(current);

        int y = getPaddingTop();

        for (List<View> line : lines) {
            Iterator<View> views = line.iterator();

            // Every stored line holds at least one view, because a line is only added when it is
            // non-empty.
            if (!views.hasNext()) {
                Errors.noSuchElement();
                break;
            }

            View firstView = views.next();
            LayoutParams firstRawLp = firstView.getLayoutParams();
            MarginLayoutParams firstLp = (MarginLayoutParams) firstRawLp;
            // Line height is the largest margin-inclusive child height in the line.
            int lineHeight = firstView.getMeasuredHeight() + firstLp.topMargin + firstLp.bottomMargin;

            while (views.hasNext()) {
                View view = views.next();
                LayoutParams rawLp = view.getLayoutParams();
                MarginLayoutParams lp = (MarginLayoutParams) rawLp;
                int h = view.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

                if (lineHeight < h)
                    lineHeight = h;
            }

            int currentX = getPaddingLeft();

            for (View view : line) {
                LayoutParams rawLp = view.getLayoutParams();
                MarginLayoutParams lp = (MarginLayoutParams) rawLp;
                // Centring uses the child height without margins. For a 50px line and a 30px
                // child, the top is y + 10.
                int childTop = y + (lineHeight - view.getMeasuredHeight()) / 2;

                view.layout(
                        currentX + lp.leftMargin,
                        childTop,
                        currentX + lp.leftMargin + view.getMeasuredWidth(),
                        childTop + view.getMeasuredHeight()
                );

                // Advances past this child's margins plus hGap, mirroring the width sum used for
                // line breaking.
                currentX += lp.leftMargin + view.getMeasuredWidth() + lp.rightMargin + hGap;
            }

            y += lineHeight + vGap;
        }
    }
}
