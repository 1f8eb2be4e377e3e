// Stand-in under the other version's name unnamed.InsetsControllerApi26: androidx.core's
// WindowInsetsControllerCompat implementation for API 26+; WindowCompat picks the real one.
package unnamed;

import android.view.Window;

public final class InsetsControllerApi26 extends StringUtils {
    public InsetsControllerApi26(Window window, DecorViewController decor, int flavour) {
        super(window, decor, flavour);
    }
}
