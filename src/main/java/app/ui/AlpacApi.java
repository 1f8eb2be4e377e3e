package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.view.View;

import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * App-wide helpers the screens share: start-up, the server calls that have no class of their own,
 * device identity, the single-choice dialog and the TV focus style.
 */
public final class AlpacApi {
    public static final AlpacApi instance = new AlpacApi();

    private AlpacApi() {
    }

    // ---- start-up -------------------------------------------------------------------------

    public void init(Application app) {
        HostResolver.restoreHost(app);
    }


    // ---- UI helpers shared by every screen -------------------------------------------------

    public static int dp(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** TV focus style: the view takes focus and grows a little while it has it. */
    public static void applyFocusStyle(View view) {
        view.setFocusable(true);
        view.setClickable(true);
        view.setOnFocusChangeListener(new FocusScaleListener(0));
    }

    /**
     * The single-choice dialog: {@code onPick} gets the index of the picked label. {@code disabled}
     * and {@code unused} are passed as the callers give them (always empty and null).
     */
    public static void showChoiceDialog(Activity activity, String title, List<String> labels, int selected,
                                        Set<?> disabled, Object unused, Function1<? super Integer, ?> onPick) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setSingleChoiceItems(labels.toArray(new CharSequence[0]), selected, (dialog, which) -> {
                    dialog.dismiss();
                    onPick.invoke(which);
                })
                .show();
    }


    // ---- home screen (issue 4) -------------------------------------------------------------


    // ---- sign-in, device binding, remote control (issue 5) ----------------------------------


    // ---- profiles and settings (issue 6) ----------------------------------------------------


    // ---- details, person (issue 9) ----------------------------------------------------------


    // ---- player (issue 10) --------------------------------------------------------------------

    /** A TV device: a television UI mode or the leanback feature. */
    public static boolean isTv(Context context) {
        android.app.UiModeManager ui = (android.app.UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return ui != null && ui.getCurrentModeType() == android.content.res.Configuration.UI_MODE_TYPE_TELEVISION
                || context.getPackageManager().hasSystemFeature(android.content.pm.PackageManager.FEATURE_LEANBACK);
    }

    /** The device uid as stored (pref alpac_device/uid), "" before the device is bound. */
    public static String getUid(Context context) {
        String uid = context.getApplicationContext().getSharedPreferences("alpac_device", 0).getString("uid", "");
        return uid == null ? "" : uid;
    }

    /** The device as a person reads it: maker and model. */
    public static String getLabel(Context context) {
        return android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
    }


    // ---- IPTV (issue 11) ----------------------------------------------------------------------


    // ---- torrents (issue 12) ------------------------------------------------------------------


    // ---- video feed, rooms (issue 13) ---------------------------------------------------------


    // ---- notifications, push, new episodes (issue 14) -----------------------------------------


    // ---- downloads (issue 15) -----------------------------------------------------------------

}
