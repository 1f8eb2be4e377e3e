// Stand-in under the shrunk name j5.b_2: okhttp3.Request.Builder (k = url, g = method, f = header, c = build).
package j5;

import okhttp3.Request;
import okhttp3.RequestBody;

public final class b_2 {
    public final Request.Builder builder;

    public b_2() {
        this(new Request.Builder());
    }

    public b_2(Request.Builder builder) {
        this.builder = builder;
    }

    /** url(url). */
    public final b_2 k(String url) {
        builder.url(url);
        return this;
    }

    /** method(method, body). */
    public final b_2 g(String method, RequestBody body) {
        builder.method(method, body);
        return this;
    }

    /** header(name, value). */
    public final b_2 f(String name, String value) {
        builder.header(name, value);
        return this;
    }

    /** build(). */
    public final e5.h_2 c() {
        return new e5.h_2(builder.build());
    }
}
