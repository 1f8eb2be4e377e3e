/*
 * Reads the card size and card title settings from the "alpac_ui" preferences and applies the
 * stored scale factor to card views and to the grid's column count. getCardScale is where the
 * factor comes from. applyCardScale multiplies a card's fixed sizes and end margin by it, and
 * getColumnCount divides the screen width in dp by the scaled base card width. When no scale is
 * stored the factor is 1.0, and applyCardScale then leaves the view unchanged.
 */
package app.ui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import cc.valrebex.tv.R;
import kotlin.Pair;

import java.util.List;

public abstract class CardLayout {
    /**
     * Four label and factor pairs, from 0.78 up to 1.15, with 1.0 as the neutral size.
     */
    public static final List scaleOptions = x7.k_2.T(new Pair[]{new Pair("Мелкие", Float.valueOf(0.78f)), new Pair("Компактные", Float.valueOf(0.88f)), new Pair("Обычные", Float.valueOf(1.0f)), new Pair("Крупные", Float.valueOf(1.15f))});

    /**
     * Each call multiplies the sizes the view already has, so a second call on the same view
     * scales it again. With 0.88, a 150px poster width becomes 132 because the int cast truncates.
     */
    public static final void applyCardScale(Context context, View view) {
        float cardScale = getCardScale(context);
        // A factor within 0.001 of 1.0 returns before any layout params are touched, which avoids
        // an exact float comparison.
        if (Math.abs(cardScale - 1.0f) < 0.001f) {
            return;
        }
        View findViewById = view.findViewById(R.id.poster_box);
        if (findViewById == null) {
            // Without a poster_box child, the whole card is scaled instead.
            findViewById = view;
        }
        ViewGroup.LayoutParams layoutParams = findViewById.getLayoutParams();
        if (layoutParams != null) {
            int i = layoutParams.width;
            // Only positive sizes are scaled; MATCH_PARENT and WRAP_CONTENT are negative constants
            // and keep their meaning.
            if (i > 0) {
                layoutParams.width = (int) (i * cardScale);
            }
            int i2 = layoutParams.height;
            if (i2 > 0) {
                layoutParams.height = (int) (i2 * cardScale);
            }
            findViewById.setLayoutParams(layoutParams);
        }
        View findViewById2 = view.findViewById(R.id.card_title);
        if (findViewById2 != null) {
            ViewGroup.LayoutParams layoutParams2 = findViewById2.getLayoutParams();
            if (layoutParams2 != null) {
                int i3 = layoutParams2.width;
                if (i3 > 0) {
                    layoutParams2.width = (int) (i3 * cardScale);
                }
                // Only the title's width is scaled; its height stays as the layout set it.
                view.findViewById(R.id.card_title).setLayoutParams(layoutParams2);
            }
        }
        ViewGroup.LayoutParams layoutParams3 = view.getLayoutParams();
        // The end margin is scaled only when the card's params are MarginLayoutParams; other param
        // types leave the margin alone.
        ViewGroup.MarginLayoutParams marginLayoutParams = layoutParams3 instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) layoutParams3 : null;
        if (marginLayoutParams != null) {
            marginLayoutParams.setMarginEnd((int) (marginLayoutParams.getMarginEnd() * cardScale));
            view.setLayoutParams(marginLayoutParams);
        }
    }

    public static final float getCardScale(Context context) {
        // Mode 0 is Context.MODE_PRIVATE; 1.0 comes back until a scale has been stored.
        return context.getApplicationContext().getSharedPreferences("alpac_ui", 0).getFloat("card_scale", 1.0f);
    }

    public static final boolean isCardTitlesEnabled(Context context) {
        // Titles stay off unless card_titles has been stored as true.
        return context.getApplicationContext().getSharedPreferences("alpac_ui", 0).getBoolean("card_titles", false);
    }

    public static final int getColumnCount(BaseActivity baseActivity) {
        DisplayMetrics displayMetrics = baseActivity.getResources().getDisplayMetrics();
        float f = displayMetrics.widthPixels / displayMetrics.density;
        // Screens narrower than 600dp use narrower cards
        boolean z = f < 600.0f;
        float f2 = z ? 124.0f : 188.0f;
        // Example: a 960dp screen at scale 1.0 gives 960 / 188 = 5.1, truncated to 5 and passed on
        // with 3 and 12. A 400dp screen gives 400 / 124 = 3.2, truncated to 3 and passed on with 2
        // and 12.
        int columns = x7.v_2.f((int) (f / (getCardScale(baseActivity) * f2)), z ? 2 : 3, 12);
        return columns;
    }
}
