// Stand-in under the shrunk name e5.h_2 (app role): an okhttp3.Request as the app reads it (c = url, d = headers, o() = newBuilder()).
package e5;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Request;

public final class h_2 {
    public final Request request;
    /** url(). */
    public final HttpUrl c;
    /** headers(). */
    public final Headers d;

    public h_2(Request request) {
        this.request = request;
        this.c = request.url();
        this.d = request.headers();
    }

    /** newBuilder(), as the stand-in builder. */
    public final j5.b_2 o() {
        return new j5.b_2(request.newBuilder());
    }
}
