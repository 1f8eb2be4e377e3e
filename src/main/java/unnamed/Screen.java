package unnamed;

import app.ui.ScreenType;

/**
 * A screen as the other version names it for the navigation: the app's ScreenType when it has an
 * item in the bottom navigation, else null (every item then leads away).
 */
public class Screen {
    public static final Screen PLATFORMS = new Screen(null);

    public final ScreenType type;

    public Screen(ScreenType type) {
        this.type = type;
    }
}
