package app.ui;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Clips a view: kind 1 to a rectangle with corners of {@code radius} pixels (the details poster),
 * kind 2 to a circle (the person's photo; the density it is given sets no radius there).
 */
public final class RoundOutlineProvider extends ViewOutlineProvider {
    public final float radius;
    public final int kind;

    public RoundOutlineProvider(float radius, int kind) {
        this.radius = radius;
        this.kind = kind;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        if (kind == 2) {
            int side = Math.min(view.getWidth(), view.getHeight());
            outline.setOval((view.getWidth() - side) / 2, (view.getHeight() - side) / 2,
                    (view.getWidth() + side) / 2, (view.getHeight() + side) / 2);
        } else {
            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
        }
    }
}
