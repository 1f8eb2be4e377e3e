/*
 * Lays out a phrase in wrapping rows, made of PhraseTextView words mixed with other views.
 * onMeasure first measures the non-text children. It then estimates the whole phrase width at
 * bigSp and sets every word to bigSp or smallSp depending on whether that width fits. Finally it
 * measures the words and breaks all children into rows, recording an x offset and row index per
 * child and a height per row. onLayout only reads those three lists, so it depends on a preceding
 * onMeasure over the same visible children. The gap between two neighbours depends on which of
 * them are words.
 */
package cc.valrebex.tv;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import unnamed.ListUtils;
import unnamed.PhraseTextView;
import unnamed.StringUtils;

public final class CatalogPhraseFlow extends ViewGroup {
    /**
     * Spacing between two adjacent words. It is negative by default, which pulls words closer than
     * their measured widths.
     */
    public int wordGap;
    /**
     * Spacing before a non-text child that follows a word.
     */
    public int toAddGap;
    /**
     * Spacing for every other pair of neighbours: a word after a non-text child, or two non-text
     * children.
     */
    public int addGap;
    public int lineGap;
    /**
     * Left gap given to a non-text child that starts a row, whether it is the first child or a
     * wrapped one.
     */
    public int addIndent;
    /**
     * Height of everything below the first row, including line gaps. onMeasure sets it to 0 when
     * there are fewer than two rows.
     */
    public int extraHeight;
    public float bigSp;
    public float smallSp;

    /**
     * Scratch paint used to measure a word at bigSp without touching the child's own text size.
     */
    public final TextPaint textPaint;
    /**
     * xOffsets and rowIndices hold one entry per visible child in child order. rowHeights holds
     * the tallest child height of each row.
     */
    public final ArrayList<Integer> xOffsets;
    public final ArrayList<Integer> rowIndices;
    public final ArrayList<Integer> rowHeights;

    public CatalogPhraseFlow(@NotNull Context context) {
        this(context, null);
    }

    public CatalogPhraseFlow(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        float density = getResources().getDisplayMetrics().density;

        bigSp = 26;
        smallSp = 20;

        wordGap = StringUtils.roundToInt(-9 * density);
        toAddGap = StringUtils.roundToInt(2 * density);
        addGap = StringUtils.roundToInt(5 * density);
        lineGap = StringUtils.roundToInt(2 * density);
        addIndent = StringUtils.roundToInt(9 * density);

        textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        xOffsets = new ArrayList<>();
        rowIndices = new ArrayList<>();
        rowHeights = new ArrayList<>();
    }

    /**
     * Keeps child order and drops only GONE children, so INVISIBLE children still take up space in
     * a row.
     */
    public final ArrayList<View> getVisibleChildren() {
        int childCount = getChildCount();
        ArrayList<View> children = new ArrayList<>();

        for (int i = 0; i < childCount; i++)
            children.add(getChildAt(i));

        ArrayList<View> out = new ArrayList<>();

        for (View view : children)
            if (view.getVisibility() != View.GONE)
                out.add(view);

        return out;
    }

    public final int getWordGap() { return wordGap; }
    public final void setWordGap(int value) { wordGap = value; }

    public final int getToAddGap() { return toAddGap; }
    public final void setToAddGap(int value) { toAddGap = value; }

    public final int getAddGap() { return addGap; }
    public final void setAddGap(int value) { addGap = value; }

    public final int getLineGap() { return lineGap; }
    public final void setLineGap(int value) { lineGap = value; }

    public final int getAddIndent() { return addIndent; }
    public final void setAddIndent(int value) { addIndent = value; }

    public final float getBigSp() { return bigSp; }
    public final void setBigSp(float value) { bigSp = value; }

    public final float getSmallSp() { return smallSp; }
    public final void setSmallSp(float value) { smallSp = value; }

    public final int getExtraHeight() { return extraHeight; }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        List<View> children = getVisibleChildren();

        // Row tops accumulate each row height plus lineGap. For example, heights 40 and 30 with
        // lineGap 2 give tops 0 and 42.
        int[] rowTops = new int[rowHeights.size()];
        int y = 0;
        int i = 0;

        for (int rowHeight : rowHeights) {
            rowTops[i++] = y;
            y += rowHeight + lineGap;
        }

        i = 0;

        for (View child : children) {
            Integer rowIndex = ListUtils.getOrNull(i++, rowIndices);

            // A position with no recorded row index is skipped and not laid out.
            if (rowIndex == null)
                continue;

            // Centres the child vertically in its row. A 30px child in a 40px row gets a top
            // offset of 5.
            int childTop = rowTops[rowIndex] + (rowHeights.get(rowIndex) - child.getMeasuredHeight()) / 2;
            // i was already incremented on the row lookup, so i - 1 is this child's position.
            int childLeft = xOffsets.get(i - 1);

            child.layout(
                    childLeft,
                    childTop,
                    childLeft + child.getMeasuredWidth(),
                    childTop + child.getMeasuredHeight()
            );
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an unspecified width nothing ever wraps, so all children end up on one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ?
                Integer.MAX_VALUE :
                MeasureSpec.getSize(widthMeasureSpec);

        int view = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        List<View> children = getVisibleChildren();

        // Non-text widths are needed before the fit estimate below, so these children are measured
        // first at their natural size.
        for (View child : children)
            if (!(child instanceof PhraseTextView))
                child.measure(view, view);

        boolean hasText = false;

        for (View child : children) {
            if (child instanceof PhraseTextView) {
                hasText = true;
                break;
            }
        }

        // Shrink the text to the small size when the phrase does not fit on one line at the big size
        if (bigSp != smallSp && !children.isEmpty() && hasText) {
            int width = 0;
            int i = 0;

            for (View child : children) {
                if (i > 0) {
                    View prev = children.get(i - 1);
                    // Uses the same gap rule as the row breaking further down: wordGap between two
                    // words, toAddGap from a word to a non-text view, and addGap otherwise.
                    int gap = child instanceof PhraseTextView && prev instanceof PhraseTextView ?
                            wordGap :
                            !(child instanceof PhraseTextView) && prev instanceof PhraseTextView ?
                                    toAddGap :
                                    addGap;

                    width += gap;
                }

                if (child instanceof PhraseTextView) {
                    // Copies the word's paint so its typeface and style are kept, then overrides
                    // only the size. The estimate is therefore always taken at bigSp, whatever
                    // size the word has now.
                    textPaint.set(((PhraseTextView) child).getPaint());
                    textPaint.setTextSize(TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_SP,
                            bigSp,
                            getContext().getResources().getDisplayMetrics()
                    ));

                    // Adding 0.99 before truncating rounds a positive fractional width up, so
                    // 120.3 becomes 121.
                    int measureWidth = (int) (textPaint.measureText(((PhraseTextView) child).getText().toString()) + 0.99f);

                    measureWidth += ((PhraseTextView) child).getPaddingLeft();
                    measureWidth += ((PhraseTextView) child).getPaddingRight();
                    width += measureWidth;
                } else {
                    width += child.getMeasuredWidth();
                }

                ++i;
            }

            // The estimate leaves out addIndent. For example, a 500px phrase with a maxWidth of
            // 480 switches every word to smallSp.
            float targetSp = width <= maxWidth ? bigSp : smallSp;
            float targetPx = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP,
                    targetSp,
                    getContext().getResources().getDisplayMetrics()
            );

            // Only sizes that differ by more than half a pixel are changed, which avoids redundant
            // setTextSize calls on every measure pass.
            for (View child : children)
                if (child instanceof PhraseTextView && Math.abs(((PhraseTextView) child).getTextSize() - targetPx) > 0.5f)
                    ((PhraseTextView) child).setTextSize(TypedValue.COMPLEX_UNIT_SP, targetSp);
        }

        // Words are measured only after their final size has been chosen.
        for (View child : children) {
            if (child instanceof PhraseTextView) {
                child.measure(view, view);
            }
        }

        // The row lists are rebuilt from scratch on every measure pass.
        xOffsets.clear();
        rowIndices.clear();
        rowHeights.clear();

        int x = 0;
        int rowIndex = 0;
        int i = 0;
        boolean first = true;
        int actualWidth = 0;

        for (View child : children) {
            int width = child.getMeasuredWidth();
            int gap;

            // The first child starts at x 0 when it is a word, or at addIndent when it is not.
            if (first) {
                gap = child instanceof PhraseTextView ? 0 : addIndent;
            } else {
                View prev = children.get(i - 1);

                gap = child instanceof PhraseTextView && prev instanceof PhraseTextView ?
                        wordGap :
                        !(child instanceof PhraseTextView) && prev instanceof PhraseTextView ?
                                toAddGap :
                                addGap;
            }

            // The first child never wraps, so a single over-wide child stays on row 0. A wrapped
            // child takes the start-of-row gap instead of the neighbour gap it computed above.
            if (!(first) && x + gap + width > maxWidth) {
                actualWidth = Math.max(actualWidth, x);
                x = 0;
                ++rowIndex;
                gap = child instanceof PhraseTextView ? 0 : addIndent;
            }

            // Adds the height slot for a newly opened row.
            if (rowHeights.size() <= rowIndex)
                rowHeights.add(0);

            xOffsets.add(x + gap);
            rowIndices.add(rowIndex);

            x += gap + width;
            // A row's height is the tallest measured child placed in it.
            rowHeights.set(rowIndex, Math.max(rowHeights.get(rowIndex), child.getMeasuredHeight()));

            ++i;
            first = false;
        }

        // The last row is never closed by a wrap, so its width is folded in here.
        actualWidth = Math.max(actualWidth, x);

        int contentHeight = 0;

        for (int h : rowHeights)
            contentHeight += h;

        // One lineGap is added between each pair of rows, and none when there are no rows. Heights
        // 40, 30 and 30 with gap 2 give 104, and extraHeight becomes 64.
        contentHeight += lineGap * (rowHeights.size() - 1 < 0 ? 0 : rowHeights.size() - 1);
        extraHeight = rowHeights.size() > 1 ?
                contentHeight - rowHeights.get(0) :
                0;

        // EXACTLY mode, or a row wider than the limit, reports maxWidth. Otherwise the widest row
        // is reported.
        int measuredWidth = widthMode == MeasureSpec.EXACTLY || actualWidth > maxWidth ?
                maxWidth :
                actualWidth;
        int measuredHeight = resolveSize(contentHeight, heightMeasureSpec);

        setMeasuredDimension(measuredWidth, measuredHeight);
    }
}
