// Stand-in under the shrunk name android.support.v4.media.session.a_2: the build's outlined string and
// hash sequences (StringBuilder chains of toString()/labels, the 31-step of hashCode()), which no library has.
package android.support.v4.media.session;

public final class a_2 {
    private a_2() {
    }

    /** One hashCode step: (hash + s.hashCode()) * multiplier. */
    public static int c(String s, int hash, int multiplier) {
        return (hash + s.hashCode()) * multiplier;
    }

    /** prefix + a + middle + b */
    public static String d(int a, int b, String prefix, String middle) {
        return prefix + a + middle + b;
    }

    /** prefix + n */
    public static String e(int n, String prefix) {
        return prefix + n;
    }

    /** a + b */
    public static String i(Object a, Object b) {
        return String.valueOf(a) + b;
    }

    /** a + b + c */
    public static String j(Object a, Object b, Object c) {
        return String.valueOf(a) + b + c;
    }

    /** builder + value + end, as a String. */
    public static String k(StringBuilder builder, long value, String end) {
        builder.append(value);
        builder.append(end);
        return builder.toString();
    }

    /** builder + value + end, as a String. */
    public static String l(StringBuilder builder, Object value, String end) {
        builder.append(value);
        builder.append(end);
        return builder.toString();
    }

    /** A builder holding a + b + c + d + e. */
    public static StringBuilder m(Object a, Object b, Object c, Object d, Object e) {
        StringBuilder builder = new StringBuilder();
        builder.append(a);
        builder.append(b);
        builder.append(c);
        builder.append(d);
        builder.append(e);
        return builder;
    }

    /** Appends a, b, c and d to the builder. */
    public static void u(StringBuilder builder, Object a, Object b, Object c, Object d) {
        builder.append(a);
        builder.append(b);
        builder.append(c);
        builder.append(d);
    }

    /** a + b */
    public static String w(Object a, Object b) {
        return String.valueOf(a) + b;
    }
}
