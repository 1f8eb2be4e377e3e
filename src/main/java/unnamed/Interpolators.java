package unnamed;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

/** The other version's smooth (ease-out) curve for its animated scrolls. */
public final class Interpolators {
    public static final Interpolator SMOOTH = new PathInterpolator(0.2f, 0f, 0f, 1f);

    private Interpolators() {
    }
}
