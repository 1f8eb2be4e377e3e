package app.tasks;

import java.io.IOException;
import java.net.Socket;

import app.ui.SocketTask;
import app.ui.TorrentFileServer;
import kotlin.jvm.functions.Function0;

/**
 * A block run on a thread of its own, by kind: 1 is the loopback torrent file server's accept loop,
 * each connection served on a thread of its own (SocketTask kind 0) until the server stops.
 */
public final class WrappedTask implements Function0 {
    public final Object target;
    public final int kind;

    public WrappedTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        TorrentFileServer server = (TorrentFileServer) target;
        while (server.running) {
            Socket socket;
            try {
                socket = server.serverSocket.accept();
            } catch (IOException e) {
                // The socket was closed (release) or failed: the loop ends.
                break;
            }
            kotlin.concurrent.ThreadsKt.thread(true, true, null, "embedtorrent-conn", -1, (Function0) new SocketTask(server, 0, socket));
        }
        return kotlin.Unit.INSTANCE;
    }
}
