package unnamed;

import android.content.res.Configuration;
import android.content.res.Resources;

import app.ui.LiteMode;

/**
 * The look flags of the other version's views: the dark theme is the system's night mode; motion
 * (animations) runs as the app's lite mode allows it.
 */
public final class ThemeUtils {
    private ThemeUtils() {
    }

    public static boolean isDarkTheme() {
        return (Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isEnabled() {
        return LiteMode.animationsEnabled();
    }

    public static boolean animationsEnabled() {
        return LiteMode.animationsEnabled();
    }

    public static boolean isReducedMotion() {
        return !LiteMode.animationsEnabled();
    }
}
