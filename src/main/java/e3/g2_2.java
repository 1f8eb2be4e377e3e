/*
 * Wraps an h2_2 built from a uid, a package name and a session stub, and delegates equals,
 * hashCode and toString to it, so two instances with equal h2_2 values compare equal.
 */
package e3;

import android.os.Bundle;

public final class g2_2 {
    public static final String b;
    public static final String c;
    public final h2_2 a;

    static {
        m0.j0_2.a("media3.session");
        int ignored = p0.z_2.a;
        // The keys are the base-36 strings of 0 and 1.
        b = Integer.toString(0, 36);
        c = Integer.toString(1, 36);
    }

    public g2_2(
            int uid,
            String packageName,
            w1_2 sessionStub) {
        Bundle bundle = Bundle.EMPTY;
        a =
                new h2_2(uid, packageName, sessionStub);
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof g2_2)) {
            return false;
        }
        g2_2 other = (g2_2) obj;
        return a.equals(other.a);
    }

    @Override
    public final int hashCode() {
        return a.hashCode();
    }

    @Override
    public final String toString() {
        return a.toString();
    }
}
