// Stand-in under the shrunk name j8.l_2: kotlin.jvm.functions.Function1 with invoke shrunk to a
// (not generic, as R8 left it, so app classes whose superclass is already a Function<Object> can implement it).
package j8;

public interface l_2 extends kotlin.jvm.functions.Function1<Object, Object> {
    Object a(Object p);

    @Override
    default Object invoke(Object p) {
        return a(p);
    }
}
