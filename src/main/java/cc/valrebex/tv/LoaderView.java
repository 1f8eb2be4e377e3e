/*
 * Draws an animated loading indicator: a translucent disc, a faint ring, a gradient arc that turns
 * once every 1.1 s, and a centre dot that pulses with a radial glow. All sizes scale with the
 * smaller side of the view. Gradients are rebuilt only when that size changes or onSizeChanged
 * resets lastSize. Each onDraw schedules the next frame while the view is shown, and a return to
 * visibility restarts the loop.
 */
package cc.valrebex.tv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import unnamed.ThemeUtils;
import unnamed.UiResources;
import unnamed.UiUtils;

public final class LoaderView extends View {

    /**
     * Colour of the background disc, drawn at the full half-size radius; it can be changed through
     * setDiscColor before the next draw.
     */
    public int discColor = 0x26FFFFFF;
    /**
     * Size the shaders were built for; -1 forces a rebuild on the next draw.
     */
    public float lastSize = -1;
    public final Paint arcPaint;
    public final Paint discPaint = new Paint(1);
    public final Paint dotPaint;
    public final Paint glowPaint;
    public final Paint ringPaint;
    public final RectF arcRect;

    public LoaderView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        ringPaint = new Paint(1);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(0x24FFFFFF);
        arcPaint = new Paint(1);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        dotPaint = new Paint(1);
        glowPaint = new Paint(1);
        arcRect = new RectF();
    }

    public LoaderView(Context context) {
        this(context, null);
    }

    public final int getDiscColor() {
        return discColor;
    }

    public final void setDiscColor(int discColor) {
        this.discColor = discColor;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        float min = Math.min(getWidth(), getHeight());
        if (min <= 0.0f) {
            return;
        }
        float centerX = getWidth() / 2.0f;
        float centerY = getHeight() / 2.0f;
        // Sizes are proportions of a 132-unit design. At 132 px the ring radius is 40, the stroke
        // 6.1, the dot radius 7.25 and the glow radius 23.2. Shaders are rebuilt only when the
        // view size changes.
        if (min != this.lastSize) {
            this.lastSize = min;
            float ringRadius = (min * 40.0f) / 132.0f;
            float stroke = (6.1f * min) / 132.0f;
            this.ringPaint.setStrokeWidth(stroke);
            this.arcPaint.setStrokeWidth(stroke);
            float left = centerX - ringRadius;
            float top = centerY - ringRadius;
            float right = centerX + ringRadius;
            float bottom = centerY + ringRadius;
            UiResources uiResources = UiUtils.resources;
            Context context = getContext();
            int color = context.getColor(R.color.loaderStart);
            Context context2 = getContext();
            this.arcPaint.setShader(new LinearGradient(left, top, right, bottom, color, context2.getColor(R.color.loaderEnd), Shader.TileMode.CLAMP));
            float dotRadius = ((min * 14.5f) / 132.0f) / 2.0f;
            float dotLeft = centerX - dotRadius;
            float dotTop = centerY - dotRadius;
            float dotRight = centerX + dotRadius;
            float dotBottom = centerY + dotRadius;
            Context context3 = getContext();
            int color2 = context3.getColor(R.color.loaderStart);
            Context context4 = getContext();
            this.dotPaint.setShader(new LinearGradient(dotLeft, dotTop, dotRight, dotBottom, color2, context4.getColor(R.color.loaderEnd), Shader.TileMode.CLAMP));
            this.glowPaint.setShader(new RadialGradient(centerX, centerY, dotRadius * 3.2f, 1728011432, 16735400, Shader.TileMode.CLAMP));
            this.arcRect.set(left, top, right, bottom);
        }
        this.discPaint.setColor(this.discColor);
        canvas.drawCircle(centerX, centerY, min / 2.0f, this.discPaint);
        canvas.drawCircle(centerX, centerY, (min * 40.0f) / 132.0f, this.ringPaint);
        long uptimeMillis = SystemClock.uptimeMillis();
        // Rotation follows the uptime clock, not frame count, e.g. 550 ms gives 0.5 of a turn,
        // 180°.
        float rotation = uptimeMillis % 1100L / 1100.0f * 360.0f;
        canvas.save();
        canvas.rotate(rotation, centerX, centerY);
        canvas.drawArc(this.arcRect, 0.0f, 108.0f, false, this.arcPaint);
        canvas.restore();
        float dotRadius = ((min * 14.5f) / 132.0f) / 2.0f;
        UiResources uiResources2 = UiUtils.resources;
        float dotScale = 1.0f;
        if (!ThemeUtils.isReducedMotion()) {
            float phase = uptimeMillis % 1400L / 1400.0f;
            // A triangle wave over 1.4 s: 0 at the start, 1 at the half, back to 0.
            float pulse = phase < 0.5f ? phase * 2.0f : (1.0f - phase) * 2.0f;
            // Smoothstep easing of the pulse phase.
            float eased = (3.0f - pulse * 2.0f) * (pulse * pulse);
            // Example: pulse 0.5 eases to 0.5, giving scale 0.93 and glow alpha 235. The range
            // runs from 0.78 with alpha 216 up to 1.08 with alpha 255.
            dotScale = 0.78f + 0.30000007f * eased;
            this.glowPaint.setAlpha((int) (eased * 38.25f + 216.75f));
            canvas.drawCircle(centerX, centerY, dotRadius * 3.2f, this.glowPaint);
        }
        canvas.save();
        canvas.scale(dotScale, dotScale, centerX, centerY);
        canvas.drawCircle(centerX, centerY, dotRadius, this.dotPaint);
        canvas.restore();
        // The animation loop continues only while the view is shown; a hidden view stops
        // requesting frames.
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size moves the centre, so the shaders and arc rectangle are rebuilt on next draw.
        this.lastSize = -1;
    }

    @Override
    public final void onVisibilityChanged(View view, int i) {
        super.onVisibilityChanged(view, i);
        // 0 is View.VISIBLE; one invalidate restarts the self-scheduling draw loop that stopped
        // while the view was hidden.
        if (i == 0) {
            invalidate();
        }
    }
}
