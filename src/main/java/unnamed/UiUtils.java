package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import app.ui.FocusScaleListener;

/** Sizes, typefaces and the focus look of the other version's drawn views. */
public final class UiUtils {
    public static final UiResources resources = new UiResources();

    private UiUtils() {
    }

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPxInt(Context context, float dp) {
        return Math.round(dpToPx(context, dp));
    }

    public static Typeface boldTypeface() {
        return resources.bold;
    }

    public static Typeface regularTypeface() {
        return resources.regular;
    }

    /** The app's TV focus look (a small lift, kept still in lite mode), while the view and its window have focus. */
    public static void applyFocusState(View view) {
        new FocusScaleListener(3).onFocusChange(view, view.isFocused() && view.hasWindowFocus());
    }
}
