package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import java.util.Collections;
import java.util.List;

import app.ui.AlpacApi;
import app.ui.BaseActivity;
import app.util.AppUtils;

import kotlin.jvm.functions.Function1;

/** The other version's screen helpers, handing on to the app's own (AlpacApi, AppUtils). */
public final class TvUtils {
    /** Puts a screen's navigation in place (AppUtils.setupBottomNav). */
    public static final Tracker tracker = new Tracker();

    private TvUtils() {
    }

    public static boolean isTv(Context context) {
        return AlpacApi.isTv(context);
    }

    public static boolean isTelevision(Context context) {
        return AlpacApi.isTv(context);
    }

    /** True unless the screen is phone-sized (Ui.isPhone). */
    public static boolean isTvDevice(Context context) {
        return !Ui.isPhone(context);
    }

    public static void makeFocusable(View view) {
        AlpacApi.applyFocusStyle(view);
    }

    public static void setupFocusable(View view) {
        AlpacApi.applyFocusStyle(view);
    }

    public static void styleNavButton(View view) {
        AlpacApi.applyFocusStyle(view);
    }

    /** A full-screen player keeps the screen on while it shows, as the app's PlayerActivity does. */
    public static void setup(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /** The app's single-choice dialog; {@code mask} is the shrinker's default-argument mask. */
    public static void showDialog(Activity activity, String title, List<String> items, int selected,
                                  Object lockedMessage, Function1<? super Integer, ?> onPick, int mask) {
        AlpacApi.showChoiceDialog(activity, title, items, selected, Collections.emptySet(), lockedMessage, onPick);
    }

    public static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    public static final class Tracker {
        public void trackScreen(BaseActivity activity, Screen screen) {
            AppUtils.setupBottomNav(activity, screen.type);
        }

        public void logScreen(BaseActivity activity, Screen screen) {
            AppUtils.setupBottomNav(activity, screen.type);
        }
    }
}
