// Stand-in under the other version's name unnamed.InsetsControllerApi35: androidx.core's
// WindowInsetsControllerCompat implementation for API 35+; WindowCompat picks the real one.
package unnamed;

import android.view.Window;

public final class InsetsControllerApi35 extends StringUtils {
    public InsetsControllerApi35(Window window, DecorViewController decor, int flavour) {
        super(window, decor, flavour);
    }
}
