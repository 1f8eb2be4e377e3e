// Stand-in under the shrunk name h9.d_2 (merged statics): okhttp3.MediaType.get, and Guava's MathPreconditions.checkNonNegative (package-private there, so done here).
package h9;

import okhttp3.MediaType;

public final class d_2 {
    private d_2() {
    }

    /** MediaType.get(string). */
    public static MediaType j(String string) {
        return MediaType.get(string);
    }

    /** MathPreconditions.checkNonNegative(role, x). */
    public static long e(String role, long x) {
        if (x < 0) {
            throw new IllegalArgumentException(role + " (" + x + ") must be >= 0");
        }
        return x;
    }
}
