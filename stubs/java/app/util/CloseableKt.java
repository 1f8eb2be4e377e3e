// Stand-in under the name app.util.CloseableKt: kotlin.io.CloseableKt.closeFinally.
package app.util;

import java.io.Closeable;

public final class CloseableKt {
    private CloseableKt() {
    }

    public static void closeFinally(Closeable closeable, Throwable cause) {
        kotlin.io.CloseableKt.closeFinally(closeable, cause);
    }
}
