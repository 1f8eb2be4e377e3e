package unnamed;

import android.content.Context;
import android.view.View;

import app.ui.ActionClickListener2;
import app.ui.AlpacApi;
import app.ui.BaseActivity;
import app.ui.ScreenType;

/** The other version's home-screen helpers: the phone layout, its navigation and the TV focus look. */
public final class Ui {
    private Ui() {
    }

    /** A phone-sized screen: no TV, and under 600dp on its shorter side. */
    public static boolean isPhone(Context context) {
        return !AlpacApi.isTv(context) && context.getResources().getConfiguration().smallestScreenWidthDp < 600;
    }

    /** The navigation items that the layout holds inside {@code nav} lead to the app's screens; the current one stays selected. */
    public static void bindPhoneNav(BaseActivity activity, View nav, Screen current) {
        for (ScreenType screen : ScreenType.ENTRIES) {
            View item = nav.findViewById(screen.viewId);
            if (item == null) continue;
            item.setSelected(screen == current.type);
            if (screen != current.type) item.setOnClickListener(new ActionClickListener2(activity, 0, screen));
        }
    }

    public static void applyFocusEffect(View view) {
        AlpacApi.applyFocusStyle(view);
    }
}
