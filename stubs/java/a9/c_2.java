// Stand-in under the shrunk name a9.c_2: static helpers of okhttp3.internal.Util (checkDuration, format, isSensitiveHeader).
package a9;

import java.util.concurrent.TimeUnit;

import okhttp3.internal.Util;

public final class c_2 {
    private c_2() {
    }

    /** checkDuration("timeout", duration, unit): the duration in milliseconds. */
    public static int b(long duration, TimeUnit unit) {
        return Util.checkDuration("timeout", duration, unit);
    }

    /** format(format, args) in Locale.US. */
    public static String i(String format, Object... args) {
        return Util.format(format, args);
    }

    /** isSensitiveHeader(name). */
    public static boolean q(String name) {
        return Util.isSensitiveHeader(name);
    }
}
