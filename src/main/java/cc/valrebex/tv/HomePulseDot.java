/*
 * Draws a filled dot and, while pulsing, a fading ring that grows out of it. All pulsing dots
 * share one infinite animator held in PulseRegistry. updatePulse adds this dot, starting the
 * animator when none exists, or removes the dot. Attaching, visibility changes and setPulse call
 * updatePulse, and detaching removes the dot. onDraw reads the shared PulseRegistry.progress to
 * size and fade the ring.
 */
package cc.valrebex.tv;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.LinkedHashSet;

import org.jetbrains.annotations.NotNull;

import unnamed.PulseRegistry;
import unnamed.PulseUpdateListener;
import unnamed.StringUtils;
import unnamed.ThemeUtils;

public final class HomePulseDot extends View {
    /**
     * A 5dp margin between the dot's edge and the view bounds, which the ring grows into. The
     * largest ring radius is baseRadius plus this inset.
     */
    public final float pulseInset;
    public final Paint dotPaint;
    public final Paint pulsePaint;

    public int color;
    public boolean pulse;

    public HomePulseDot(@NotNull Context context) {
        this(context, null);
    }

    public HomePulseDot(@NotNull Context context, AttributeSet attr) {
        super(context, attr);

        pulseInset = 5 * getResources().getDisplayMetrics().density;

        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setColor(0xFFFF5A5F);

        pulsePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        color = 0xFFFF5A5F;
        pulse = true;
    }

    public final int getColor() { return color; }
    public final boolean getPulse() { return pulse; }

    /**
     * Only the dot paint is updated here, because the ring colour is derived from color on each
     * draw.
     */
    public final void setColor(int value) {
        if (color == value)
            return;

        color = value;
        dotPaint.setColor(value);

        invalidate();
    }

    public final void setPulse(boolean value) {
        if (pulse == value)
            return;

        pulse = value;

        updatePulse();
        invalidate();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        updatePulse();
    }

    @Override
    public void onDetachedFromWindow() {
        PulseRegistry.remove(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onVisibilityChanged(@NotNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updatePulse();
    }

    // Registers this dot with the shared pulse animator, or unregisters it when it should not pulse
    public final void updatePulse() {
        // The system animator setting is checked only from API 26, where
        // ValueAnimator.areAnimatorsEnabled exists.
        boolean shouldPulse = pulse &&
                isAttachedToWindow() &&
                getVisibility() == VISIBLE &&
                ThemeUtils.isEnabled() &&
                (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || ValueAnimator.areAnimatorsEnabled());

        if (shouldPulse) {
            // add returns true only for a newly added dot, and an animator is built only when the
            // registry holds none.
            if (PulseRegistry.dots.add(this) && PulseRegistry.animator == null) {
                ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
                animator.setDuration(1800L);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setInterpolator(new LinearInterpolator());
                animator.addUpdateListener(new PulseUpdateListener());
                animator.start();

                PulseRegistry.animator = animator;
            }
        } else {
            PulseRegistry.remove(this);
        }
    }

    @Override
    public void onDraw(@NotNull Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Radius is half the smaller side minus the inset, with a floor of 1.5px. A 40px square
        // with an inset of 10 gives a radius of 10.
        float baseRadius = Math.min(getWidth(), getHeight()) / 2f - pulseInset;

        if (baseRadius < 1.5f)
            baseRadius = 1.5f;

        if (pulse) {
            LinkedHashSet<HomePulseDot> dots = PulseRegistry.dots;
            ValueAnimator animator = PulseRegistry.animator;

            if (animator != null && animator.isRunning()) {
                // Stretches progress so the ring completes within the first 0.7 of the shared
                // value. A shared value of 0.35 gives 0.5, and 0.7 or more clamps to 1, where
                // alpha reaches 0 and no ring is drawn.
                float progress = PulseRegistry.progress / 0.7f;

                if (progress > 1)
                    progress = 1;

                // Opacity falls linearly from 0.55 to 0. At a progress of 0.5 this gives
                // round(70.125) = 70.
                int alpha = StringUtils.roundToInt((1 - progress) * 0.55f * 255);

                if (alpha > 0) {
                    // Keeps the RGB of color and replaces its alpha byte.
                    int pulseColor = (0x00FFFFFF & color) | (alpha << 24);

                    pulsePaint.setColor(pulseColor);
                    canvas.drawCircle(cx, cy, baseRadius + pulseInset * progress, pulsePaint);
                }
            }
        }

        // The dot is drawn last so it covers the inner part of the ring.
        canvas.drawCircle(cx, cy, baseRadius, dotPaint);
    }
}
