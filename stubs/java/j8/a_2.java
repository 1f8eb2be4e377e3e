// Stand-in under the shrunk name j8.a_2: kotlin.jvm.functions.Function0 with invoke shrunk to b.
package j8;

public interface a_2<R> extends kotlin.jvm.functions.Function0<R> {
    R b();

    @Override
    default R invoke() {
        return b();
    }
}
