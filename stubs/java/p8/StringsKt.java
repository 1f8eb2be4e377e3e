// Stand-in under the half-renamed name p8.StringsKt: kotlin.text.StringsKt (shrunk member names of p8.i_2,
// plus indexOf and startsWith).
package p8;

import java.util.List;

public final class StringsKt {
    private StringsKt() {
    }

    /** trim(CharSequence) */
    public static CharSequence B0(CharSequence s) {
        return kotlin.text.StringsKt.trim(s);
    }

    /** contains(CharSequence, CharSequence, ignoreCase) */
    public static boolean c0(CharSequence s, CharSequence other, boolean ignoreCase) {
        return kotlin.text.StringsKt.contains(s, other, ignoreCase);
    }

    /** indexOf(CharSequence, char, startIndex, ignoreCase) with R8's default mask: bit 1 = startIndex, bit 2 = ignoreCase */
    public static int i0(CharSequence s, char c, int startIndex, int mask) {
        if ((mask & 2) != 0) startIndex = 0;
        return kotlin.text.StringsKt.indexOf(s, c, startIndex, false);
    }

    /** split(CharSequence, vararg String, ignoreCase = false, limit = 0) */
    public static List<String> t0(CharSequence s, String[] delimiters) {
        return kotlin.text.StringsKt.split(s, delimiters, false, 0);
    }

    /** take(s, n) */
    public static String z0(int n, String s) {
        return kotlin.text.StringsKt.take(s, n);
    }

    public static boolean startsWith(String s, String prefix, boolean ignoreCase) {
        return kotlin.text.StringsKt.startsWith(s, prefix, ignoreCase);
    }
}
