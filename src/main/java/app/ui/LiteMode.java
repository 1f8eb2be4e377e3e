package app.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.util.List;

import a.ResultKt;
import k8.Intrinsics;
import kotlin.Result.Failure;
import kotlin.Pair;
import x7.CollectionsKt;

/**
 * The "lite_mode" preference decides: "on" and "off" force the mode, and any other value ("auto"
 * by default) falls back to device detection.
 */
public abstract class LiteMode {
    /**
     * Set by isLiteMode on its first call. After that the preference is not reread while this
     * holds a value.
     */
    public static volatile Boolean cachedLiteMode;
    public static final List OPTIONS = CollectionsKt.listOf(new Pair("Автоматически", "auto"), new Pair("Всегда включён", "on"), new Pair("Выключен", "off"));

    /**
     * Reports lite mode off until isLiteMode has filled the cache.
     */
    public static boolean isNotLiteMode() {
        return !getCachedLiteMode();
    }

    public static boolean detectLowEndDevice(Context context) {
        ActivityManager activityManager;
        Object l;
        Object systemService = context.getApplicationContext().getSystemService("activity");
        if (systemService instanceof ActivityManager) {
            activityManager = (ActivityManager) systemService;
        } else {
            activityManager = null;
        }
        // Without an ActivityManager only the API level decides, and API 25 or lower counts as
        // low-end.
        if (activityManager == null) {
            return Build.VERSION.SDK_INT <= 25;
        }
        boolean isLowRamDevice = activityManager.isLowRamDevice();
        try {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            l = Long.valueOf(memoryInfo.totalMem);
        } catch (Throwable th) {
            l = ResultKt.createFailure(th);
        }
        // Unreadable total memory becomes 0, which the 1 <= check below treats as unknown rather
        // than low.
        long longValue = ((Number) (l instanceof Failure ? 0L : l)).longValue();
        boolean z = false;
        // A known total memory of at most 1.5 GiB counts as low-end
        if (isLowRamDevice || (1 <= longValue && longValue < 1610612737L)) {
            z = true;
        }
        // Any one of these makes the device low-end: the low-RAM flag, small total memory, a
        // per-app memory class of 128 MB or less, or API 25 and below.
        if (z || activityManager.getMemoryClass() <= 128 || Build.VERSION.SDK_INT <= 25) {
            return true;
        }
        return false;
    }

    public static boolean isLiteMode(Context c) {
        Intrinsics.checkNotNullParameter(c, "c");
        Boolean bool = cachedLiteMode;
        if (bool != null) {
            return bool.booleanValue();
        }
        String liteModePreference = getLiteModePreference(c);
        boolean z;
        if (liteModePreference.equals("on")) {
            z = true;
        } else if (!liteModePreference.equals("off")) {
            z = detectLowEndDevice(c);
        } else {
            z = false;
        }
        cachedLiteMode = Boolean.valueOf(z);
        return z;
    }

    public static boolean getCachedLiteMode() {
        Boolean bool = cachedLiteMode;
        if (bool != null) {
            return bool.booleanValue();
        }
        return false;
    }

    public static String getLiteModePreference(Context context) {
        Intrinsics.checkNotNullParameter(context, "c");
        String string = context.getApplicationContext().getSharedPreferences("alpac_ui", 0).getString("lite_mode", "auto");
        // A null stored value is read as "auto".
        if (string == null) {
            return "auto";
        }
        return string;
    }
}
