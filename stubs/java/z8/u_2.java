// Stand-in under the shrunk name z8.u_2: an okhttp3.Response as the app reads it (fields p = code, s = body).
package z8;

import java.io.Closeable;

import okhttp3.Response;
import okhttp3.ResponseBody;

public final class u_2 implements Closeable {
    public final Response response;
    /** code(). */
    public final int p;
    /** body(), as the stand-in m4.n_2; null when the response has none. */
    public final m4.n_2 s;

    public u_2(Response response) {
        this.response = response;
        this.p = response.code();
        ResponseBody body = response.body();
        this.s = body == null ? null : new m4.n_2(body);
    }

    /** isSuccessful(). */
    public final boolean d() {
        return response.isSuccessful();
    }

    @Override
    public void close() {
        response.close();
    }

    @SuppressWarnings("unchecked")
    static <T extends Throwable> T sneaky(Throwable t) throws T {
        throw (T) t;
    }
}
