/*
 * Bundles three deferred actions behind one Function0, picked by kind and given two payload
 * objects whose types depend on that kind.
 */
package app.ui;

import java.net.Socket;

import a.ResultKt;
import j8.Function0;
import p8.g_2;
import w7.Unit;

public final class SocketTask implements Function0 {
    public final int kind;
    public final Object first;
    public final Object second;

    public SocketTask(Object obj, int i, Object obj2) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override // j8.Function0
    public final Object invoke() {
        switch (this.kind) {
            // Kind 0 serves a range request on the socket and then closes the socket even if
            // serving threw. Errors from either step are wrapped and dropped, so the caller always
            // gets Unit.
            case 0:
                TorrentFileServer torrentFileServer = (TorrentFileServer) this.first;
                Socket socket = (Socket) this.second;
                try {
                    torrentFileServer.serveRange(socket);
                } catch (Throwable th) {
                    ResultKt.createFailure(th);
                }
                try {
                    socket.close();
                } catch (Throwable th2) {
                    ResultKt.createFailure(th2);
                }
                return Unit.INSTANCE;
            // Kind 1 passes the rail's name to the adapter's onInfo callback.
            case 1:
                HeroRailAdapter heroRailAdapter = (HeroRailAdapter) this.first;
                Rail rail = (Rail) this.second;
                heroRailAdapter.onInfo.invoke(rail.name);
                return Unit.INSTANCE;
            default:
                return ((g_2) this.first).a((CharSequence) this.second);
        }
    }
}
