/*
 * Shows position, buffered amount, duration and a target point as a static track by passing its
 * fields to TimeBarRenderer on every draw.
 */
package cc.valrebex.tv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import unnamed.TimeBarRenderer;
import unnamed.UiResources;
import unnamed.UiUtils;

/**
 * Read-only seek track drawn with TimeBarRenderer. No touch interaction.
 */
public final class PlSeekView extends View {

    public long position;
    public long buffered;
    public long duration;
    /**
     * Default -1, the same value PlTimeBar passes in this slot when it is not scrubbing.
     */
    public long target = -1L;
    public boolean big;

    public final float radius;

    public PlSeekView(Context context) {
        this(context, null);
    }

    public PlSeekView(Context context, AttributeSet attrs) {
        super(context, attrs);

        UiResources res = UiUtils.resources;
        this.radius = UiUtils.dpToPx(context, 10f);
    }

    public final long getDur() { return duration; }

    /**
     * These setters only store the value and do not invalidate, so a change shows at the next
     * redraw.
     */
    public final void setDur(long value) { duration = value; }

    public final long getTarget() { return target; }

    public final void setTarget(long value) { target = value; }

    public final long getBuf() { return buffered; }

    public final void setBuf(long value) { buffered = value; }

    public final long getPos() { return position; }

    public final void setPos(long value) { position = value; }

    public final boolean getBig() { return big; }

    public final void setBig(boolean value) { big = value; }

    @Override
    public final void onDraw(Canvas canvas) {
        Paint paint = TimeBarRenderer.paint;
        Context context = getContext();

        // Track ends are inset by radius inside the padding so a round end or knob at either end
        // stays inside the view. big goes where PlTimeBar passes its knob flag, and the last
        // argument is fixed at 6.67.
        TimeBarRenderer.draw(canvas, context,
            (float) getPaddingLeft() + radius,
            (float) (getWidth() - getPaddingRight()) - radius,
            getHeight() / 2.0f,
            position, buffered, duration,
            target,
            big, true, 6.67f);
    }
}
