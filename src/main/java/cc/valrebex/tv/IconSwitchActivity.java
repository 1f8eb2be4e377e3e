/*
 * Handles a request to switch the launcher icon. It finds the variant whose id matches the intent
 * extra, shows a dark screen with a loader and two lines of text, disables every known variant,
 * and then posts delayed tasks on the main-thread handler. An unknown variant or a restore from
 * saved state ends the activity at once, after syncing icons. onDestroy cancels pending tasks and
 * syncs icons again, unless the early path already did; the finishing flag keeps the sync from
 * running twice.
 */
package cc.valrebex.tv;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.ContextTask;
import unnamed.IconManager;
import unnamed.IconSwitchTask;
import unnamed.IconVariant;

/** Switches the launcher icon to the variant passed in the intent, showing a progress screen meanwhile. */
public final class IconSwitchActivity extends Activity {

    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set once the icon sync has run, so onDestroy does not repeat it.
     */
    public boolean finishing;
    public IconVariant icon;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String variant = getIntent().getStringExtra("alpac.icon.variant");
        IconVariant requested = null;
        for (IconVariant candidate : IconManager.variants) {
            if (candidate.id.equals(variant)) {
                requested = candidate;
                break;
            }
        }
        // A recreated activity does not resume a switch already in progress; it syncs and removes
        // its task instead.
        if (requested == null || savedInstanceState != null) {
            finishing = true;
            IconManager.syncIcons(getApplicationContext());
            finishAndRemoveTask();
            return;
        }
        icon = requested;
        LinearLayout box = new LinearLayout(this);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        LoaderView loader = new LoaderView(this, null);
        box.addView(loader, new LinearLayout.LayoutParams(
                (int) (88f * getResources().getDisplayMetrics().density),
                (int) (88f * getResources().getDisplayMetrics().density)));
        TextView title = new TextView(this);
        title.setText("Меняем иконку…");
        title.setTextColor(0xFFFFFFFF);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
        title.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        title.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(-2, -2);
        titleParams.topMargin = (int) (18f * getResources().getDisplayMetrics().density);
        box.addView(title, titleParams);
        TextView subtitle = new TextView(this);
        subtitle.setText("«" + icon.title + "» — плитка в лаунчере обновится сама");
        subtitle.setTextColor(0x9EFFFFFF);
        subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        subtitle.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams subtitleParams = new LinearLayout.LayoutParams(-2, -2);
        subtitleParams.topMargin = (int) (6f * getResources().getDisplayMetrics().density);
        box.addView(subtitle, subtitleParams);
        FrameLayout screen = new FrameLayout(this);
        screen.setBackgroundColor(0xFF07080D);
        screen.addView(box, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        setContentView(screen);
        // Every variant is disabled here, including the requested one, which stays referenced in
        // icon.
        for (IconVariant candidate : IconManager.variants) {
            IconManager.setVariantEnabled(this, candidate, false);
        }
        // The 400 ms task is posted only on devices that report the leanback feature; the tasks at
        // 2.5 s and 4 s are posted on every device.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK)) {
            handler.postDelayed(new IconSwitchTask(this, 0), 400L);
        }
        handler.postDelayed(new IconSwitchTask(this, 1), 2500L);
        handler.postDelayed(new IconSwitchTask(this, 2), 4000L);
    }

    @Override
    public final void onBackPressed() {
    }

    @Override
    public final void onDestroy() {
        // Pending delayed tasks are dropped so that none of them runs after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        if (!finishing) {
            finishing = true;
            IconManager.syncIcons(getApplicationContext());
            // On API 26 and above, a ContextTask also runs on a new thread with the application
            // context.
            if (Build.VERSION.SDK_INT >= 26) {
                new Thread(new ContextTask(getApplicationContext(), 5)).start();
            }
        }
        super.onDestroy();
    }
}
