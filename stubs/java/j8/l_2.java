// Stand-in under the shrunk name j8.l_2: kotlin.jvm.functions.Function1 with invoke shrunk to a.
package j8;

public interface l_2<P, R> extends kotlin.jvm.functions.Function1<P, R> {
    R a(P p);

    @Override
    default R invoke(P p) {
        return a(p);
    }
}
