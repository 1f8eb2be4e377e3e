// Stand-in under the shrunk name p8.p_2: kotlin.text.StringsKt.toIntOrNull.
package p8;

public final class p_2 {
    private p_2() {
    }

    /** toIntOrNull */
    public static Integer T(String s) {
        return kotlin.text.StringsKt.toIntOrNull(s);
    }
}
