package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Draws the player's seek track from left to right on the line cy: the track, the buffered part,
 * the played part (up to the scrub position while scrubbing) and, when shown, the knob.
 */
public final class TimeBarRenderer {
    public static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private TimeBarRenderer() {
    }

    /**
     * {@code scrub} is -1 when not scrubbing; a disabled bar (or one with no duration) draws its
     * track only. The knob's radius is {@code knobDp} dp.
     */
    public static void draw(Canvas canvas, Context context, float left, float right, float cy, long position,
                            long buffered, long duration, long scrub, boolean knob, boolean enabled, float knobDp) {
        float density = context.getResources().getDisplayMetrics().density;
        float half = 2f * density;
        paint.setColor(0x33FFFFFF);
        canvas.drawRoundRect(left, cy - half, right, cy + half, half, half, paint);
        if (!enabled || duration <= 0 || right <= left) return;
        float width = right - left;
        float bufferedX = left + width * Math.min(1f, Math.max(0f, buffered / (float) duration));
        paint.setColor(0x66FFFFFF);
        canvas.drawRoundRect(left, cy - half, bufferedX, cy + half, half, half, paint);
        long shown = scrub >= 0 ? scrub : position;
        float playedX = left + width * Math.min(1f, Math.max(0f, shown / (float) duration));
        paint.setColor(0xFFFF5A5F);
        canvas.drawRoundRect(left, cy - half, playedX, cy + half, half, half, paint);
        if (knob) {
            paint.setColor(0xFFFFFFFF);
            canvas.drawCircle(playedX, cy, knobDp * density, paint);
        }
    }
}
