// Stand-in under the shrunk name w7.h_2: kotlin.Result boxing (box-impl / exceptionOrNull-impl, which Java cannot call).
package w7;

public final class h_2 {
    /** The unboxed value: a plain value, or a kotlin.Result.Failure. */
    public final Object h;

    /** Result.box-impl */
    public h_2(Object value) {
        this.h = value;
    }

    /** Result.exceptionOrNull-impl: the failure's exception, or null for a success. */
    public static Throwable a(Object result) {
        if (result instanceof h_2) {
            result = ((h_2) result).h;
        }
        return result instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) result).exception : null;
    }

    @Override
    public String toString() {
        return h instanceof kotlin.Result.Failure ? h.toString() : "Success(" + h + ')';
    }

    @Override
    public int hashCode() {
        return h == null ? 0 : h.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof h_2 && kotlin.jvm.internal.Intrinsics.areEqual(h, ((h_2) other).h);
    }
}
