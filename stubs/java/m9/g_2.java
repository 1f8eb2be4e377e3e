// Stand-in under the shrunk name m9.g_2: okhttp3's RealWebSocket as the app calls it (b = close, i = send), handing on to the real socket.
package m9;

import okhttp3.Request;
import okhttp3.WebSocket;
import okio.ByteString;

public final class g_2 implements z8.y_2 {
    public final WebSocket socket;

    private g_2(WebSocket socket) {
        this.socket = socket;
    }

    public static g_2 of(WebSocket socket) {
        if (socket == null || socket instanceof g_2) {
            return (g_2) socket;
        }
        return new g_2(socket);
    }

    /** close(code, reason). */
    public final boolean b(int code, String reason) {
        return socket.close(code, reason);
    }

    /** send(text). */
    public final boolean i(String text) {
        return socket.send(text);
    }

    @Override public Request request() { return socket.request(); }
    @Override public long queueSize() { return socket.queueSize(); }
    @Override public boolean send(String text) { return socket.send(text); }
    @Override public boolean send(ByteString bytes) { return socket.send(bytes); }
    @Override public boolean close(int code, String reason) { return socket.close(code, reason); }
    @Override public void cancel() { socket.cancel(); }

    @Override
    public boolean equals(Object other) {
        return other instanceof g_2 ? ((g_2) other).socket == socket : other == socket;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(socket);
    }
}
