package unnamed;

import android.graphics.drawable.GradientDrawable;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

/** Shapes and curves of the other version's home screen. */
public final class Drawables {
    /** An emphasized deceleration, for long scrolls that settle softly. */
    public static final Interpolator emphasizedInterpolator = new PathInterpolator(0.05f, 0.7f, 0.1f, 1f);

    private Drawables() {
    }

    /** A filled rectangle with round corners. */
    public static GradientDrawable roundRect(float radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }
}
