// Stand-in under the shrunk name w7.j_2: kotlin.Triple (first/second/third as the public fields h/m/o, as the app reads them).
package w7;

import java.io.Serializable;

public final class j_2 implements Serializable {
    /** first */
    public final Object h;
    /** second */
    public final Object m;
    /** third */
    public final Object o;

    public j_2(Object first, Object second, Object third) {
        this.h = first;
        this.m = second;
        this.o = third;
    }

    @Override
    public String toString() {
        return "(" + h + ", " + m + ", " + o + ')';
    }

    @Override
    public int hashCode() {
        return ((h == null ? 0 : h.hashCode()) * 31 + (m == null ? 0 : m.hashCode())) * 31 + (o == null ? 0 : o.hashCode());
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof j_2)) return false;
        j_2 t = (j_2) other;
        return kotlin.jvm.internal.Intrinsics.areEqual(h, t.h) && kotlin.jvm.internal.Intrinsics.areEqual(m, t.m)
                && kotlin.jvm.internal.Intrinsics.areEqual(o, t.o);
    }
}
