/*
 * Builds the bottom navigation only for narrow portrait screens: it pins an inflated bar to the
 * bottom of the content, wires one item per screen entry, tints the current item and shows a
 * profile badge when ApiRequests.version is positive. animateTranslation uses a caller-owned
 * BooleanRef as its only state, so repeated calls for the same state start no new animation.
 * closeAndAddSuppressed passes failures on unchecked through the private rethrow. reportCrash
 * overwrites one text file on each call.
 */
package app.util;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import cc.valrebex.tv.R;

import app.ui.ActionClickListener2;
import app.ui.ApiRequests;
import app.ui.BaseActivity;
import app.ui.DeferredCallback;
import app.ui.FocusScrollTask;
import app.ui.NoOpClickListener;
import app.ui.PlatformApi;
import app.ui.ScreenType;

import java.io.Closeable;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.Iterator;

import kotlin.io.FilesKt;
import kotlin.text.Charsets;

/**
 * Static helpers: the bottom navigation, the show/hide slide of screen controls, closing with a
 * suppressed failure and the crash report file.
 */
public abstract class AppUtils {

    public static void setupBottomNav(BaseActivity activity, ScreenType currentScreen) {
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        float widthPixels = displayMetrics.widthPixels;
        float density = displayMetrics.density;
        // Example: 1080x2400 px at density 2.75 gives 392.7dp wide and 872.7dp tall, so the bar is
        // shown. 1600x2560 px at density 2 gives 800dp wide, so nothing is added.
        float widthDp = widthPixels / density;
        // The bottom navigation is only shown on portrait screens narrower than 600dp
        boolean showNav = displayMetrics.heightPixels / density > widthDp && widthDp < 600.0f;
        if (showNav) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            final View navView = inflater.inflate(R.layout.bottom_nav, null);
            // The view is added with MATCH_PARENT width, WRAP_CONTENT height and Gravity.BOTTOM,
            // so it overlays the bottom edge of the existing content.
            activity.addContentView(navView, new FrameLayout.LayoutParams(-1, -2, 80));
            // The layout's own bottom padding is read before any insets listener runs, and the
            // listener is given that value.
            final int paddingBottom = navView.getPaddingBottom();
            ViewCompat.setOnApplyWindowInsetsListener(navView, new DeferredCallback(paddingBottom, activity));
            navView.post(new FocusScrollTask(activity, navView, 0));
            navView.post(new FocusScrollTask(activity, navView, 1));
            Iterator screens = ScreenType.ENTRIES.iterator();
            while (screens.hasNext()) {
                ScreenType screen = (ScreenType) screens.next();
                View itemView = navView.findViewById(screen.viewId);
                if (itemView != null) {
                    // Any other screen's item navigates to that screen. The current screen's item
                    // is tinted with the accent colour, marked selected and given a listener that
                    // does nothing.
                    if (screen != currentScreen) {
                        itemView.setOnClickListener(new ActionClickListener2(activity, 0, screen));
                    } else {
                        // Only the direct children are tinted: image children get a colour filter
                        // and text children a text colour. Deeper descendants keep their colours.
                        if (itemView instanceof ViewGroup) {
                            ViewGroup itemGroup = (ViewGroup) itemView;
                            int childCount = itemGroup.getChildCount();
                            for (int i = 0; i < childCount; i++) {
                                View childAt = itemGroup.getChildAt(i);
                                if (childAt instanceof ImageView) {
                                    ((ImageView) childAt).setColorFilter(PlatformApi.getAccentColor(activity));
                                } else if (childAt instanceof TextView) {
                                    ((TextView) childAt).setTextColor(PlatformApi.getAccentColor(activity));
                                }
                            }
                        }
                        itemView.setSelected(true);
                        itemView.setOnClickListener(new NoOpClickListener());
                    }
                }
            }
            View profileView = navView.findViewById(R.id.nav_profile);
            ViewGroup profileGroup = profileView instanceof ViewGroup ? (ViewGroup) profileView : null;
            // The badge is created only when the profile item exists, is a ViewGroup and has no
            // view with the badge id yet.
            if (profileGroup != null && profileGroup.findViewById(R.id.nav_badge) == null) {
                float badgeDensity = activity.getResources().getDisplayMetrics().density;
                View badgeView = new View(activity);
                badgeView.setId(R.id.nav_badge);
                GradientDrawable gradientDrawable = new GradientDrawable();
                // Shape 1 is an oval, so the badge is drawn as a dot.
                gradientDrawable.setShape(1);
                gradientDrawable.setColor(-41816);
                badgeView.setBackground(gradientDrawable);
                // The badge starts GONE and is made visible below only when the count is positive.
                badgeView.setVisibility(8);
                // At density 2.75 the badge is (int) 19.25 = 19 px square, with a top margin of
                // -55 px that lifts it over the icon and a left margin of 49 px.
                int badgeSize = (int) (7 * badgeDensity);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(badgeSize, badgeSize);
                layoutParams.gravity = 1;
                layoutParams.topMargin = (int) ((-20) * badgeDensity);
                layoutParams.leftMargin = (int) (18 * badgeDensity);
                profileGroup.addView(badgeView, layoutParams);
            }
            ApiRequests apiRequests = ApiRequests.INSTANCE;
            int badgeCount = ApiRequests.version;
            // This searches the whole activity, not just navView, so it also finds a badge id that
            // was present in the inflated layout.
            View badge = activity.findViewById(R.id.nav_badge);
            if (badge != null) {
                badge.setVisibility(badgeCount > 0 ? 0 : 8);
            }
        }
    }

    public static final void animateTranslation(kotlin.jvm.internal.Ref.BooleanRef shownRef, View view, boolean shown) {
        // The early return stops a call that repeats the current state from restarting the
        // animation.
        if (shownRef.element == shown) {
            return;
        }
        shownRef.element = shown;
        // Hiding slides the view down by its own height over 180 ms. If the view has not been laid
        // out yet, its height is 0, so it does not move.
        view.animate().translationY(shown ? 0.0f : view.getHeight()).setDuration(180L).start();
    }

    /**
     * A null closeable is ignored. With no earlier failure, a close error propagates. With one,
     * the close error is added to cause as suppressed and does not propagate. Anything thrown leaves
     * through rethrow, so checked exceptions escape undeclared.
     */
    public static final void closeAndAddSuppressed(Closeable closeable, Throwable cause) {
        try {
            if (closeable != null) {
                if (cause == null) {
                    closeable.close();
                    return;
                }
                try {
                    // A second failure from close is kept on the original cause rather than
                    // replacing it.
                    closeable.close();
                } catch (Throwable suppressed) {
                    cause.addSuppressed(suppressed);
                }
            }
        } catch (Throwable th) {
            // The throw statement here lets the compiler treat the path as ending. rethrow itself
            // always throws.
            throw rethrow(th);
        }
    }

    /**
     * Writes files/last_crash.txt for the next start to upload (StartupTask): a first line
     * "!<exception>" naming the report, then the time, thread, device and stack trace.
     */
    public static void reportCrash(Context context, Thread thread, Throwable throwable) {
        StringWriter trace = new StringWriter();
        // printStackTrace also writes the cause chain and any suppressed throwables into the
        // report.
        throwable.printStackTrace(new PrintWriter(trace));
        String report = "!" + throwable + "\n"
                + "time: " + new Date() + "\n"
                + "thread: " + thread.getName() + "\n"
                + "device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE + "\n"
                + trace;
        // Each crash replaces the earlier file, so only the most recent report is kept for upload.
        FilesKt.writeText(new File(context.getFilesDir(), "last_crash.txt"), report, Charsets.UTF_8);
    }

    // Throws any throwable without declaring it as a checked exception
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Because of type erasure the cast does no check at run time, so the original throwable is
        // thrown unchanged.
        throw (T) thrown;
    }
}
