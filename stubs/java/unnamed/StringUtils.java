// Stand-in under the other version's name unnamed.StringUtils, two library parts merged by its shrinker:
// statics of kotlin.math (roundToInt) and kotlin.jvm.internal.Intrinsics (areEqual, the uninitialized
// property throw), and the base of androidx.core's WindowInsetsControllerCompat implementations (the
// instance part, built with the window, its decor-view holder and the API flavour).
package unnamed;

import android.view.Window;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;

public class StringUtils {
    public final WindowInsetsControllerCompat controller;

    /** The system-bar controller of {@code window}; the flavour is androidx.core's to choose. */
    public StringUtils(Window window, DecorViewController decor, int flavour) {
        controller = WindowCompat.getInsetsController(window, decor.view);
    }

    public final void hideSystemBars() {
        controller.hide(WindowInsetsCompat.Type.systemBars());
    }

    public final void showBarsBySwipe() {
        controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }

    /** roundToInt */
    public static int roundToInt(float value) {
        return MathKt.roundToInt(value);
    }

    public static int roundToInt(double value) {
        return MathKt.roundToInt(value);
    }

    /** roundToInt, under its other name */
    public static int roundToPx(float value) {
        return MathKt.roundToInt(value);
    }

    /** Intrinsics.areEqual */
    public static boolean areEqual(Object a, Object b) {
        return Intrinsics.areEqual(a, b);
    }

    public static boolean equals(Object a, Object b) {
        return Intrinsics.areEqual(a, b);
    }

    public static boolean equalsSafe(Object a, Object b) {
        return Intrinsics.areEqual(a, b);
    }

    /** Intrinsics.throwUninitializedPropertyAccessException: a lateinit property read before it was set. */
    public static void missing(String name) {
        Intrinsics.throwUninitializedPropertyAccessException(name);
    }

    public static void missingView(String name) {
        Intrinsics.throwUninitializedPropertyAccessException(name);
    }
}
