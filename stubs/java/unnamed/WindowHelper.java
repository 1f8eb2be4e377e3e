// Stand-in under the other version's name unnamed.WindowHelper: androidx.core WindowCompat's
// edge-to-edge step before the system bars are hidden.
package unnamed;

import android.view.Window;

import androidx.core.view.WindowCompat;

public final class WindowHelper {
    private WindowHelper() {
    }

    /** WindowCompat.setDecorFitsSystemWindows(window, false) */
    public static void prepare(Window window) {
        WindowCompat.setDecorFitsSystemWindows(window, false);
    }
}
