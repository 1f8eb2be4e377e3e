// Stand-in under the shrunk name p8.q_2: kotlin.text.StringsKt (StringsKt__StringsJVMKt functions, default
// arguments passed here).
package p8;

import kotlin.text.StringsKt;

public final class q_2 {
    private q_2() {
    }

    /** endsWith(String, suffix, ignoreCase) */
    public static boolean V(String s, String suffix, boolean ignoreCase) {
        return StringsKt.endsWith(s, suffix, ignoreCase);
    }

    /** equals(String, String, ignoreCase = true) */
    public static boolean W(String s, String other) {
        return StringsKt.equals(s, other, true);
    }

    /** replace(String, oldValue, newValue, ignoreCase = false) */
    public static String Y(String s, String oldValue, String newValue) {
        return StringsKt.replace(s, oldValue, newValue, false);
    }

    /** startsWith(String, prefix, ignoreCase) */
    public static boolean b0(String s, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(s, prefix, ignoreCase);
    }
}
