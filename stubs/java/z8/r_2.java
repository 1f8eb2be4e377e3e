// Stand-in under the shrunk name z8.r_2: okhttp3.OkHttpClient, built from the stand-in builder z8.q_2.
package z8;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocketListener;

public class r_2 extends OkHttpClient {

    /** OkHttpClient(builder). */
    public r_2(q_2 builder) {
        super(builder.toBuilder());
    }

    /** newBuilder(), as the stand-in builder the app writes into. */
    public final q_2 a() {
        return new q_2(this);
    }

    /** newCall(request); f() on the result is execute(). */
    public final PendingCall b(e5.h_2 request) {
        return new PendingCall(newCall(request.request));
    }

    /** newWebSocket(request, listener); the socket comes back as the stand-in m9.g_2. */
    @Override
    public m9.g_2 newWebSocket(Request request, WebSocketListener listener) {
        return m9.g_2.of(super.newWebSocket(request, listener));
    }

    /** An okhttp3.Call as the app uses it. */
    public static final class PendingCall {
        public final okhttp3.Call call;

        PendingCall(okhttp3.Call call) {
            this.call = call;
        }

        /** execute(); an IOException leaves undeclared, as from the Kotlin callers it was shrunk from. */
        public final u_2 f() {
            try {
                return new u_2(call.execute());
            } catch (IOException e) {
                throw u_2.<RuntimeException>sneaky(e);
            }
        }
    }
}
