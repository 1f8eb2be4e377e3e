// Stand-in under the shrunk name j8.p_2: kotlin.jvm.functions.Function2 with invoke shrunk to g
// (not generic, as R8 left it, so SuspendLambda subclasses, already a Function<Object>, can implement it).
package j8;

public interface p_2 extends kotlin.jvm.functions.Function2<Object, Object, Object> {
    Object g(Object p1, Object p2);

    @Override
    default Object invoke(Object p1, Object p2) {
        return g(p1, p2);
    }
}
