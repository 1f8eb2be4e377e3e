// Stand-in under the shrunk name j8.p_2: kotlin.jvm.functions.Function2 with invoke shrunk to g.
package j8;

public interface p_2<P1, P2, R> extends kotlin.jvm.functions.Function2<P1, P2, R> {
    R g(P1 p1, P2 p2);

    @Override
    default R invoke(P1 p1, P2 p2) {
        return g(p1, p2);
    }
}
