/*
 * Draws a thin horizontal track with a progress fill and one marker per entry of steps, and
 * positions three text labels per step in equal-width columns beneath it. The title, subtitle and
 * detail lists are indexed by step and must each hold at least steps.size() views. onMeasure sizes
 * the labels to their column, and onLayout places them and sets centerY between the title and
 * subtitle rows. dispatchDraw uses centerY and the same column width, so markers line up with
 * their labels.
 */
package cc.valrebex.tv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.Empties;
import unnamed.IntIterator;
import unnamed.IterationErrors;
import unnamed.MathUtils;
import unnamed.Step;
import unnamed.StringUtils;

/** Horizontal track with a marker per step and three stacked labels under each column. */
public final class SoonTrackView extends ViewGroup {
    public final float density;
    public final int sidePadding;
    public final int rowGap;
    public final int itemGap;
    public final int detailGap;
    /**
     * Each Step's status picks its marker; an empty list draws nothing and measures to zero
     * height.
     */
    public List steps = Empties.LIST;
    public final ArrayList titleViews = new ArrayList();
    public final ArrayList subtitleViews = new ArrayList();
    public final ArrayList detailViews = new ArrayList();
    /**
     * Flag 1 is ANTI_ALIAS_FLAG; this paint's gradient shader is rebuilt in dispatchDraw only when
     * the view width changes.
     */
    public final Paint trackPaint = new Paint(1);
    public final Paint progressPaint;
    public final Paint dotPaint;
    public final Paint ringPaint;
    public final RectF bounds;
    /**
     * Fraction of the track width covered by the fill; zero or less draws no fill, and the value
     * is not clamped.
     */
    public float progress;
    /**
     * -1 matches no real width, so the first draw always builds the shader.
     */
    public int cachedWidth;
    /**
     * Set by onLayout and read by dispatchDraw, so the track is drawn at y 0 before the first
     * layout.
     */
    public float centerY;

    public SoonTrackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        this.density = density;
        // Gaps are rounded to whole pixels, so at density 2.5 the 14 dp row gap becomes 35 px.
        this.sidePadding = StringUtils.roundToInt(8.0f * density);
        this.rowGap = StringUtils.roundToInt(14.0f * density);
        this.itemGap = StringUtils.roundToInt(8.0f * density);
        this.detailGap = StringUtils.roundToInt(2.0f * density);
        Paint progressPaint = new Paint(1);
        progressPaint.setColor(-1);
        this.progressPaint = progressPaint;
        this.dotPaint = new Paint(1);
        Paint ringPaint = new Paint(1);
        ringPaint.setStyle(Paint.Style.STROKE);
        this.ringPaint = ringPaint;
        this.bounds = new RectF();
        this.cachedWidth = -1;
        // Clears ViewGroup's default will-not-draw flag and lets children draw outside their own
        // bounds.
        setWillNotDraw(false);
        setClipChildren(false);
    }

    public SoonTrackView(Context context) {
        this(context, null);
    }

    /**
     * Unit 2 is sp, so text follows the font scale; dropping font padding keeps measured heights
     * to the text itself, and longer text ends in an ellipsis after maxLines.
     */
    public final TextView createLabel(float textSp, int color, int maxLines) {
        TextView view = new TextView(getContext());
        view.setTextSize(2, textSp);
        view.setTextColor(color);
        view.setIncludeFontPadding(false);
        view.setMaxLines(maxLines);
        view.setEllipsize(TextUtils.TruncateAt.END);
        return view;
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        canvas.getClass();
        int steps = this.steps.size();
        if (steps > 0) {
            float left = sidePadding;
            // The track runs from sidePadding to the view's right edge, since left plus trackWidth
            // equals getWidth().
            float trackWidth = getWidth() - sidePadding;
            if (cachedWidth != getWidth()) {
                // The gradient stops hold the track colour steady for the first 76% of its length
                // and fade it over the last 24%.
                trackPaint.setShader(new LinearGradient(left, 0.0f, left + trackWidth, 0.0f,
                        new int[]{704643071, 704643071, 16777215},
                        new float[]{0.0f, 0.76f, 1.0f}, Shader.TileMode.CLAMP));
                cachedWidth = getWidth();
            }
            // Track and fill are both 2 × density tall, centred on centerY, with a corner radius
            // of density.
            bounds.set(left, centerY - density, left + trackWidth, centerY + density);
            float f = density;
            canvas.drawRoundRect(bounds, f, f, trackPaint);
            if (progress > 0.0f) {
                bounds.set(left, centerY - f, (progress * trackWidth) + left, centerY + f);
                canvas.drawRoundRect(bounds, density, density, progressPaint);
            }
            float dotRadius = density * 4.5f;
            float ringStroke = density * 1.5f;
            float activeRing = density * 3.5f;
            for (int i = 0; i < steps; i++) {
                // Markers sit at the start of each column, using the same width onLayout uses: at
                // density 2 with width 408, padding 16 and 4 steps the column is 98 px, so step
                // 1's centre is at 98 + 16 − 2 + 9 = 121.
                float centerX = (i * trackWidth / steps) + left - density + dotRadius;
                String status = ((Step) this.steps.get(i)).status;
                // "done" draws a filled dot; "next" draws a wide halo ring, a filled dot and a
                // thin inner ring; any other status draws a filled dot and a thin ring in another
                // colour.
                if (status.equals("done")) {
                    dotPaint.setColor(-1);
                    canvas.drawCircle(centerX, centerY, dotRadius, dotPaint);
                } else if (status.equals("next")) {
                    ringPaint.setColor(570425343);
                    ringPaint.setStrokeWidth(activeRing);
                    canvas.drawCircle(centerX, centerY, activeRing / 2.0f + dotRadius, ringPaint);
                    dotPaint.setColor(-16316403);
                    canvas.drawCircle(centerX, centerY, dotRadius, dotPaint);
                    ringPaint.setColor(-1);
                    ringPaint.setStrokeWidth(ringStroke);
                    canvas.drawCircle(centerX, centerY, dotRadius - ringStroke / 2.0f, ringPaint);
                } else {
                    dotPaint.setColor(-16316403);
                    canvas.drawCircle(centerX, centerY, dotRadius, dotPaint);
                    ringPaint.setColor(1644167167);
                    ringPaint.setStrokeWidth(ringStroke);
                    canvas.drawCircle(centerX, centerY, dotRadius - ringStroke / 2.0f, ringPaint);
                }
            }
        }
        // Children are drawn after the track, so labels paint over it.
        super.dispatchDraw(canvas);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int steps = this.steps.size();
        if (steps == 0) {
            return;
        }

        // Same column width as dispatchDraw, so each label column starts where its marker's column
        // starts.
        int txt = (getWidth() - sidePadding) / steps;
        Iterator iterator = MathUtils.range(0, steps).iterator();
        if (!iterator.hasNext()) {
            IterationErrors.noSuchElement();
            return;
        }
        IntIterator it = (IntIterator) iterator;
        // All titles share one row, so subtitles start below the tallest title.
        int maxTitleHeight = ((TextView) titleViews.get(it.nextInt())).getMeasuredHeight();
        while (iterator.hasNext()) {
            int height = ((TextView) titleViews.get(it.nextInt())).getMeasuredHeight();
            if (maxTitleHeight < height) {
                maxTitleHeight = height;
            }
        }

        // Puts the track midway through the gap below the titles: a tallest title of 40 px and a
        // row gap of 28 px give a centerY of 54 and a subtitle top of 68.
        centerY = rowGap / 2.0f + maxTitleHeight;
        for (int i = 0; i < steps; i++) {
            int x = (i * txt) + sidePadding;
            ((TextView) titleViews.get(i)).layout(x, 0, ((TextView) titleViews.get(i)).getMeasuredWidth() + x,
                    ((TextView) titleViews.get(i)).getMeasuredHeight());
            int subtitleTop = maxTitleHeight + rowGap;
            ((TextView) subtitleViews.get(i)).layout(x, subtitleTop,
                    ((TextView) subtitleViews.get(i)).getMeasuredWidth() + x,
                    ((TextView) subtitleViews.get(i)).getMeasuredHeight() + subtitleTop);
            // Each detail sits detailGap below its own subtitle, so in columns with shorter
            // subtitles the detail sits higher.
            int detailTop = ((TextView) subtitleViews.get(i)).getMeasuredHeight() + subtitleTop + detailGap;
            ((TextView) detailViews.get(i)).layout(x, detailTop,
                    ((TextView) detailViews.get(i)).getMeasuredWidth() + x,
                    ((TextView) detailViews.get(i)).getMeasuredHeight() + detailTop);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the spec's size is used, whatever its mode; zero steps, or no room past
        // sidePadding, measure to zero height.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int steps = this.steps.size();
        if (steps == 0 || width <= sidePadding) {
            setMeasuredDimension(width, 0);
            return;
        }

        // Labels are capped at the column width less itemGap, never below 1 px: width 408, padding
        // 16, 4 steps and a gap of 16 give 82 px; height is unspecified, so wrapped text can grow.
        int txt = Math.max(1, (width - sidePadding) / steps - itemGap);
        int txtSpec = MeasureSpec.makeMeasureSpec(txt, Integer.MIN_VALUE);
        int anySpec = MeasureSpec.makeMeasureSpec(0, 0);
        int maxTitleHeight = 0;
        int maxSubtitleHeight = 0;
        for (int i = 0; i < steps; i++) {
            ((TextView) titleViews.get(i)).measure(txtSpec, anySpec);
            ((TextView) subtitleViews.get(i)).measure(txtSpec, anySpec);
            ((TextView) detailViews.get(i)).measure(txtSpec, anySpec);
            maxTitleHeight = Math.max(maxTitleHeight, ((TextView) titleViews.get(i)).getMeasuredHeight());
            // A GONE detail adds nothing, so the lower block is the subtitle plus, when present,
            // the gap and the detail.
            int detailExtra = ((TextView) detailViews.get(i)).getVisibility() != 8
                    ? ((TextView) detailViews.get(i)).getMeasuredHeight() + detailGap
                    : 0;
            maxSubtitleHeight = Math.max(maxSubtitleHeight, ((TextView) subtitleViews.get(i)).getMeasuredHeight() + detailExtra);
        }

        // Total height stacks the tallest title, the row gap, and the tallest subtitle-plus-detail
        // block.
        setMeasuredDimension(width, maxTitleHeight + rowGap + maxSubtitleHeight);
    }
}
