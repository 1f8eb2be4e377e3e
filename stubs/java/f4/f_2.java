// Stand-in under the shrunk name f4.f_2 (app role): kotlin.io.CloseableKt.closeFinally.
package f4;

import java.io.Closeable;

public final class f_2 {
    private f_2() {
    }

    /** closeFinally(closeable, cause). */
    public static void f(Closeable closeable, Throwable cause) {
        kotlin.io.CloseableKt.closeFinally(closeable, cause);
    }
}
