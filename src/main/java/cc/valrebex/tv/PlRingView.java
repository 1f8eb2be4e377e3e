/*
 * Draws a ring track, a clockwise arc from the top covering the progress fraction, and a number
 * centered inside. All geometry is recomputed from the view's smaller side on each draw.
 */
package cc.valrebex.tv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import unnamed.MathUtils;
import unnamed.UiResources;
import unnamed.UiUtils;

/**
 * Circular progress ring with a centered number.
 */
public final class PlRingView extends View {

    public final Paint trackPaint;
    public final Paint progressPaint;
    public final TextPaint textPaint;
    public final RectF rect;

    /**
     * Fraction of a full circle, clamped to 0..1 by setProgress; the default 1 draws a complete
     * ring.
     */
    public float progress = 1f;
    public String number = "";

    public PlRingView(Context context) {
        this(context, null);
    }

    public PlRingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Paint pt = new Paint(Paint.ANTI_ALIAS_FLAG);
        pt.setStyle(Paint.Style.STROKE);
        pt.setColor(0x38FFFFFF);
        this.trackPaint = pt;

        Paint pp = new Paint(Paint.ANTI_ALIAS_FLAG);
        pp.setStyle(Paint.Style.STROKE);
        pp.setStrokeCap(Paint.Cap.ROUND);
        pp.setColor(0xFFFFFFFF);
        this.progressPaint = pp;

        TextPaint tp = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        tp.setColor(0xFFFFFFFF);
        UiResources res = UiUtils.resources;
        tp.setTypeface(UiUtils.boldTypeface());
        this.textPaint = tp;

        this.rect = new RectF();
    }

    public final float getProgress() { return progress; }

    public final void setProgress(float value) {
        progress = MathUtils.clamp(value, 0f, 1f);
        invalidate();
    }

    public final String getNumber() { return number; }

    public final void setNumber(String value) {
        number = value;
        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // Before layout the size is zero, so nothing is drawn.
        if (size <= 0) return;
        // Example for 100x100: radius 40 and stroke 6, so the stroke's outer edge at 43 stays
        // within the 50px half-size.
        float r = size * 0.4f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float sw = size * 0.06f;
        trackPaint.setStrokeWidth(sw);
        progressPaint.setStrokeWidth(sw);
        rect.set(cx - r, cy - r, cx + r, cy + r);
        canvas.drawCircle(cx, cy, r, trackPaint);
        if (progress > 0f) {
            // -90 degrees is the top of the circle; the sweep runs clockwise for progress × 360
            // degrees.
            canvas.drawArc(rect, -90f, progress * 360f, false, progressPaint);
        }
        if (number.length() > 0) {
            TextPaint tp = textPaint;
            // Text size equals the radius, so the number scales with the ring. The baseline offset
            // centers it vertically, as the width offset does horizontally.
            tp.setTextSize(r);
            float textW = tp.measureText(number);
            float textY = cy - (tp.descent() + tp.ascent()) / 2f;
            canvas.drawText(number, cx - textW / 2f, textY, tp);
        }
    }
}
