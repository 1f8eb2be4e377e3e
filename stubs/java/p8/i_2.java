// Stand-in under the shrunk name p8.i_2: kotlin.text.StringsKt (StringsKt__StringsKt / ___StringsKt functions,
// in the shapes R8 left: default arguments passed here, take/takeLast with the count first).
package p8;

import java.util.List;

import kotlin.text.StringsKt;

public final class i_2 {
    private i_2() {
    }

    /** takeLast(s, n) */
    public static String A0(int n, String s) {
        return StringsKt.takeLast(s, n);
    }

    /** trim(CharSequence) */
    public static CharSequence B0(CharSequence s) {
        return StringsKt.trim(s);
    }

    /** contains(CharSequence, CharSequence, ignoreCase) */
    public static boolean c0(CharSequence s, CharSequence other, boolean ignoreCase) {
        return StringsKt.contains(s, other, ignoreCase);
    }

    /** dropLast(s, 1) */
    public static String e0(String s) {
        return StringsKt.dropLast(s, 1);
    }

    /** isBlank */
    public static boolean l0(CharSequence s) {
        return StringsKt.isBlank(s);
    }

    /** removePrefix */
    public static String p0(String s, CharSequence prefix) {
        return StringsKt.removePrefix(s, prefix);
    }

    /** split(CharSequence, vararg char, ignoreCase = false, limit = 0) */
    public static List<String> s0(CharSequence s, char[] delimiters) {
        return StringsKt.split(s, delimiters, false, 0);
    }

    /** split(CharSequence, vararg String, ignoreCase = false, limit = 0) */
    public static List<String> t0(CharSequence s, String[] delimiters) {
        return StringsKt.split(s, delimiters, false, 0);
    }

    /** substringAfterLast(String, char, missingDelimiterValue) */
    public static String w0(String s, char delimiter, String missingDelimiterValue) {
        return StringsKt.substringAfterLast(s, delimiter, missingDelimiterValue);
    }

    /** take(s, n) */
    public static String z0(int n, String s) {
        return StringsKt.take(s, n);
    }
}
