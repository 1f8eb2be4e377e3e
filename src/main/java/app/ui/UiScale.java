/*
 * Scale presets, each with a display name and factor, and a reader for the saved UI scale factor.
 */
package app.ui;

import android.content.Context;

import java.util.List;

public abstract class UiScale {
    public static final List scaleOptions = x7.k_2.T(new kotlin.Pair[]{new kotlin.Pair("Очень компактный", Float.valueOf(0.8f)), new kotlin.Pair("Компактный", Float.valueOf(0.9f)), new kotlin.Pair("Обычный", Float.valueOf(1.0f)), new kotlin.Pair("Крупный", Float.valueOf(1.12f)), new kotlin.Pair("Очень крупный", Float.valueOf(1.25f))});
    public static volatile int scaleIndex;

    public static float getUiScale(Context context) {
        k8.h_2.e(context, "c");
        // Returns 1.0 when no scale is saved; the stored value is not checked against
        // scaleOptions.
        return context.getApplicationContext().getSharedPreferences("alpac_ui", 0).getFloat("scale", 1.0f);
    }
}
