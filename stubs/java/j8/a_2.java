// Stand-in under the shrunk name j8.a_2: kotlin.jvm.functions.Function0 with invoke shrunk to b (not generic, as R8 left it).
package j8;

public interface a_2 extends kotlin.jvm.functions.Function0<Object> {
    Object b();

    @Override
    default Object invoke() {
        return b();
    }
}
