// Stand-in under the shrunk name w3.w_2 (merged class): okhttp3.WebSocketListener with its callbacks under the
// shrunk names (H = onOpen, G = onMessage, C = onClosed, D = onFailure), plus the statics merged into it:
// CollectionsKt.listOf(element), ComparisonsKt.compareValues, ExceptionsKt.addSuppressed.
package w3;

import java.util.List;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public abstract class w_2 extends WebSocketListener {

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        H(m9.g_2.of(webSocket), new z8.u_2(response));
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        G(m9.g_2.of(webSocket), text);
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        C(reason, m9.g_2.of(webSocket));
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        D(m9.g_2.of(webSocket), t instanceof Exception ? (Exception) t : new RuntimeException(t));
    }

    /** onOpen(webSocket, response). */
    public void H(z8.y_2 webSocket, z8.u_2 response) {
    }

    /** onMessage(webSocket, text). */
    public void G(z8.y_2 webSocket, String text) {
    }

    /** onClosed(webSocket, code, reason), the code unused. */
    public void C(String reason, m9.g_2 webSocket) {
    }

    /** onFailure(webSocket, t, response), the response unused. */
    public void D(m9.g_2 webSocket, Exception t) {
    }

    /** listOf(element). */
    public static <T> List<T> B(T element) {
        return kotlin.collections.CollectionsKt.listOf(element);
    }

    /** compareValues(a, b). */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static int l(Comparable a, Comparable b) {
        return kotlin.comparisons.ComparisonsKt.compareValues(a, b);
    }

    /** Throwable.addSuppressed(exception), as kotlin.ExceptionsKt does it. */
    public static void f(Throwable cause, Throwable exception) {
        kotlin.ExceptionsKt.addSuppressed(cause, exception);
    }
}
