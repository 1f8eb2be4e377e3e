/*
 * Draws one line of white, bold, tightly spaced text as an outline only, with its opacity taken
 * from the strength value. The constructor applies the default sizes through updateTextStyle.
 * setText and updateTextStyle request a new measure and a redraw, while setStrength only redraws,
 * because opacity does not change the size. onMeasure and onDraw both read the same paint and
 * textBounds, so the measured box leaves room for the stroke on each side and a small gap below
 * the text.
 */
package cc.valrebex.tv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import unnamed.StringUtils;

/** Контурный текст (только обводка) с настраиваемой прозрачностью. */
public final class HomeRankView extends View {

    public final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public final Rect textBounds = new Rect();
    public String text = "";
    /**
     * Opacity factor that onDraw multiplies by 255 to get the paint alpha, so the default 0.55
     * gives about 140.
     */
    public float strength = 0.55f;
    public final float density;

    public HomeRankView(Context context) {
        this(context, null);
    }

    public HomeRankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setLetterSpacing(-0.06f);
        paint.setColor(0xFFFFFFFF);
        updateTextStyle(75f, 1.5f);
    }

    public final void updateTextStyle(float textSizeSp, float strokeWidthDp) {
        paint.setTextSize(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, textSizeSp, getResources().getDisplayMetrics()));
        // The stroke width is scaled by density by hand, so at density 2 a stroke of 1.5 dp
        // becomes 3 px.
        paint.setStrokeWidth(strokeWidthDp * density);
        requestLayout();
        invalidate();
    }

    public final float getStrength() { return strength; }

    public final String getText() { return text; }

    public final void setText(String value) {
        // Layout and redraw are skipped when the text is unchanged.
        if (!StringUtils.areEqual(text, value)) {
            text = value;
            requestLayout();
            invalidate();
        }
    }

    public final void setStrength(float value) {
        if (strength == value) return;
        strength = value;
        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (text.length() == 0) return;
        paint.getTextBounds(text, 0, text.length(), textBounds);
        // Alpha is set on every draw, which is why a strength change needs only invalidate.
        paint.setAlpha(StringUtils.roundToInt(strength * 255f));
        float strokeWidth = paint.getStrokeWidth();
        // The baseline moves down by the stroke width, plus the ascent above the baseline (top is
        // negative), plus 2.5 dp, so the outline of the tallest glyph starts inside the view. x is
        // offset by the stroke width for the same reason.
        canvas.drawText(text, strokeWidth, strokeWidth + (-textBounds.top) + 2.5f * density, paint);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (text.length() == 0) {
            setMeasuredDimension(0, 0);
            return;
        }
        paint.getTextBounds(text, 0, text.length(), textBounds);
        float strokeWidth = paint.getStrokeWidth();
        int width = StringUtils.roundToInt(strokeWidth * 2f + paint.measureText(text));
        // Example: a bounds height of 100, a stroke of 3 and density 2 give 100 + 6 + 5 = 111 px.
        int height = StringUtils.roundToInt(textBounds.height() + strokeWidth * 2f + 2.5f * density);
        setMeasuredDimension(width, height);
    }
}
