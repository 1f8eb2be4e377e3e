// Stand-in under the shrunk name android.support.v4.media.session.a_2: the shrinker's outlined
// string concatenations and data-class hash steps that the app's classes call.
package android.support.v4.media.session;

public final class a_2 {
    private a_2() {
    }

    /** One hash step: (h + s.hashCode()) * k. */
    public static int c(Object s, int h, int k) {
        return (h + s.hashCode()) * k;
    }

    public static String d(int a, int b, String before, String between) {
        return before + a + between + b;
    }

    public static String e(int a, String before) {
        return before + a;
    }

    public static String i(Object a, Object b) {
        return String.valueOf(a) + b;
    }

    public static String w(Object a, Object b) {
        return String.valueOf(a) + b;
    }

    public static String j(Object a, Object b, Object c) {
        return String.valueOf(a) + b + c;
    }

    public static String k(StringBuilder sb, Object value, String end) {
        return sb.append(value).append(end).toString();
    }

    public static String l(StringBuilder sb, Object value, String end) {
        return sb.append(value).append(end).toString();
    }

    public static StringBuilder m(Object a, Object b, Object c, Object d, Object e) {
        return new StringBuilder().append(a).append(b).append(c).append(d).append(e);
    }

    public static void u(StringBuilder sb, Object a, Object b, Object c, Object d) {
        sb.append(a).append(b).append(c).append(d);
    }
}
