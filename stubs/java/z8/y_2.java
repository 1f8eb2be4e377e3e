// Stand-in under the shrunk name z8.y_2: okhttp3.WebSocket, the socket type of the listener stand-in w3.w_2 (implemented by m9.g_2).
package z8;

public interface y_2 extends okhttp3.WebSocket {
}
