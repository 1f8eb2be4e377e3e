package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Locale;

/**
 * The pieces of the details screen's own pickers (voice and quality): a titled dialog with a list,
 * the row backgrounds and the quality badges.
 */
public final class UiUtils {
    private UiUtils() {
    }

    public static int toPx(Context context, int dp) {
        return AlpacApi.dp(context, dp);
    }

    public static int dpToPx(Context context, int dp) {
        return AlpacApi.dp(context, dp);
    }

    /**
     * A dialog {@code widthDp} wide with a title over a scrolling vertical list. Returns the dialog
     * (first) and the list the caller fills (second); the caller shows the dialog.
     */
    public static kotlin.Pair<Dialog, LinearLayout> createDialog(int widthDp, Activity activity, String title) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(toPx(activity, 24), toPx(activity, 20), toPx(activity, 24), toPx(activity, 16));
        column.setBackgroundColor(0xFF1A1D27);
        TextView header = new TextView(activity);
        header.setText(title);
        header.setTextColor(-1);
        header.setTextSize(20.0f);
        header.setTypeface(header.getTypeface(), Typeface.BOLD);
        header.setPadding(0, 0, 0, toPx(activity, 14));
        column.addView(header);
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(list);
        column.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        dialog.setContentView(column, new ViewGroup.LayoutParams(toPx(activity, widthDp), ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setLayout(toPx(activity, widthDp), ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setDimAmount(0.75f);
        }
        return new kotlin.Pair<>(dialog, list);
    }

    /** A picker row's background: the chosen row is tinted and outlined. */
    public static Drawable selectedBackground(Context context, boolean selected) {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(toPx(context, 12));
        if (selected) {
            background.setColor(779902207);
            background.setStroke(toPx(context, 2), -8626945);
        } else {
            background.setColor(285212671);
        }
        return background;
    }

    /**
     * The badge a quality label earns ("2160p" → "4K", "1080p" → "FHD", "720p" → "HD", lower →
     * "SD"), or null when the label names no resolution.
     */
    public static String normalizeKey(String quality) {
        String q = quality.toLowerCase(Locale.ROOT);
        if (q.contains("2160") || q.contains("4k") || q.contains("uhd")) return "4K";
        if (q.contains("1440") || q.contains("2k")) return "2K";
        if (q.contains("1080") || q.contains("fhd") || q.contains("full hd")) return "FHD";
        if (q.contains("720") || q.equals("hd")) return "HD";
        if (q.contains("576") || q.contains("480") || q.contains("360") || q.contains("240") || q.contains("sd")) return "SD";
        return null;
    }

    /** Rank of a badge from normalizeKey, best first (0 for 4K). */
    public static int rankOf(String badge) {
        switch (badge) {
            case "4K":
                return 0;
            case "2K":
                return 1;
            case "FHD":
                return 2;
            case "HD":
                return 3;
            case "SD":
                return 4;
            default:
                return 5;
        }
    }

    /** Background (first) and text colour (second) of a badge. */
    public static kotlin.Pair<Integer, Integer> colorPair(String badge) {
        switch (badge) {
            case "4K":
                return new kotlin.Pair<>(0xFFF6C453, 0xFF1A1D27);
            case "2K":
            case "FHD":
                return new kotlin.Pair<>(0xFF7C5CFF, -1);
            case "HD":
                return new kotlin.Pair<>(0xFF3D7BFF, -1);
            default:
                return new kotlin.Pair<>(0xFF3A3F4E, 0xFFC9CDD9);
        }
    }

    /** A small rounded label in the given colours. */
    public static View createBadge(Context context, String text, int background, int textColor) {
        TextView badge = new TextView(context);
        badge.setText(text);
        badge.setTextColor(textColor);
        badge.setTextSize(12.0f);
        badge.setTypeface(badge.getTypeface(), Typeface.BOLD);
        badge.setPadding(toPx(context, 8), toPx(context, 2), toPx(context, 8), toPx(context, 2));
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(toPx(context, 6));
        shape.setColor(background);
        badge.setBackground(shape);
        return badge;
    }
}
