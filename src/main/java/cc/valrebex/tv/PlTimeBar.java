/*
 * Extends BaseTimeBar and keeps its own copies of position, buffered position and duration, which
 * onDraw passes to TimeBarRenderer, the renderer PlSeekView also uses. Each setter forwards to the
 * base class first and redraws only when the stored copy changes. It also pins the bottom margin
 * found at first attach, so later layout params keep it.
 */
package cc.valrebex.tv;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import unnamed.BaseTimeBar;
import unnamed.TimeBarAttrs;
import unnamed.TimeBarListener;
import unnamed.TimeBarRenderer;

/**
 * Seek bar drawn with TimeBarRenderer.
 */
public final class PlTimeBar extends BaseTimeBar {

    public long position;
    public long bufferedPosition;
    public long duration;
    public long scrubPosition;
    /**
     * When true, onDraw shows the knob and passes scrubPosition as the marker; otherwise the
     * marker argument is -1.
     */
    public boolean scrubbing;
    public float knobDp = 6.67f;

    /**
     * Half the largest of bar height, buffered height and scrub size in pixels, rounded up; it
     * insets both ends of the track.
     */
    public final int knobRadius;
    /**
     * Integer.MIN_VALUE means no margin has been captured yet.
     */
    public int savedBottomMargin = Integer.MIN_VALUE;

    public PlTimeBar(Context context) {
        this(context, null);
    }

    public PlTimeBar(Context context, AttributeSet attrs) {
        super(context, attrs, attrs, 0);
        TypedArray a = context.obtainStyledAttributes(attrs, TimeBarAttrs.styleable);
        float density = context.getResources().getDisplayMetrics().density;
        int barH = a.getDimensionPixelSize(11, (int) (12.0f * density + 0.5f));
        int bufH = a.getDimensionPixelSize(8, (int) (0.0f * density + 0.5f));
        int scrubSize = a.getDimensionPixelSize(9, (int) (16.0f * density + 0.5f));
        a.recycle();
        // Example at density 2 with the defaults: bar 24, buffered 0 and scrub 32 give (32 + 1) /
        // 2 = 16.
        knobRadius = (Math.max(bufH, Math.max(barH, scrubSize)) + 1) / 2;

        listeners.add(new TimeBarListener(this, 0));
    }

    public final float getKnobDp() { return knobDp; }

    public final void setKnobDp(float value) {
        knobDp = value;
        invalidate();
    }

    @Override
    public void setPosition(long value) {
        super.setPosition(value);
        // Compared after the super call, so the base class always receives the value even when no
        // redraw follows.
        if (position != value) {
            position = value;
            invalidate();
        }
    }

    @Override
    public void setBufferedPosition(long value) {
        super.setBufferedPosition(value);
        if (bufferedPosition != value) {
            bufferedPosition = value;
            invalidate();
        }
    }

    @Override
    public void setDuration(long value) {
        super.setDuration(value);
        if (duration != value) {
            duration = value;
            invalidate();
        }
    }

    @Override
    public void setLayoutParams(android.view.ViewGroup.LayoutParams params) {
        // Keep the bottom margin captured when attached
        int saved = savedBottomMargin;
        // Once a margin has been captured, any new params that carry margins get it back as
        // bottomMargin, replacing the value they came with.
        if (saved != Integer.MIN_VALUE) {
            android.view.ViewGroup.LayoutParams currentParams = params;
            android.view.ViewGroup.MarginLayoutParams mlp =
                (currentParams instanceof android.view.ViewGroup.MarginLayoutParams)
                    ? (android.view.ViewGroup.MarginLayoutParams) currentParams : null;
            if (mlp != null) mlp.bottomMargin = saved;
        }
        super.setLayoutParams(params);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Captures only on the first attach that has margin params; later attaches keep that
        // value.
        if (savedBottomMargin == Integer.MIN_VALUE) {
            android.view.ViewGroup.LayoutParams lp = getLayoutParams();
            android.view.ViewGroup.MarginLayoutParams mlp =
                (lp instanceof android.view.ViewGroup.MarginLayoutParams)
                    ? (android.view.ViewGroup.MarginLayoutParams) lp : null;
            if (mlp != null) savedBottomMargin = mlp.bottomMargin;
        }
    }

    @Override
    public final void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        invalidate();
    }

    @Override
    public final void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // The knob shows while scrubbing or when focused in a focused window, which is why focus
        // changes invalidate.
        boolean showKnob = scrubbing || (isFocused() && hasWindowFocus());
        Paint paint = TimeBarRenderer.paint;
        Context context = getContext();
        // The enabled argument is false for a disabled view or a zero or negative duration.
        TimeBarRenderer.draw(canvas, context,
                getPaddingLeft() + knobRadius,
                getWidth() - getPaddingRight() - knobRadius,
                getHeight() / 2.0f,
                position, bufferedPosition, duration,
                scrubbing ? scrubPosition : -1L,
                showKnob, isEnabled() && duration > 0, knobDp);
    }
}
