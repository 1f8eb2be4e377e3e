// Stand-in under the shrunk name z8.q_2: okhttp3.OkHttpClient.Builder, with the builder fields the app writes directly.
package z8;

import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.internal.connection.RouteDatabase;
import okhttp3.internal.tls.CertificateChainCleaner;

public final class q_2 {
    private final OkHttpClient.Builder builder;

    /** interceptors(): the real builder's own list. */
    public final List<Interceptor> c;
    /** sslSocketFactoryOrNull. */
    public SSLSocketFactory o;
    /** x509TrustManagerOrNull. */
    public X509TrustManager p;
    /** certificateChainCleaner (the real builder derives it from p). */
    public CertificateChainCleaner u;
    /** callTimeout, in milliseconds. */
    public int v;
    /** connectTimeout, in milliseconds. */
    public int w;
    /** routeDatabase (the real builder clears it when the TLS pair changes). */
    public RouteDatabase A;

    /** OkHttpClient.Builder(), with its defaults: no call timeout, 10 s connect timeout, platform TLS. */
    public q_2() {
        this.builder = new OkHttpClient.Builder();
        this.c = builder.interceptors();
        this.v = 0;
        this.w = 10_000;
    }

    /** client.newBuilder(). */
    q_2(OkHttpClient client) {
        this.builder = client.newBuilder();
        this.c = builder.interceptors();
        this.v = client.callTimeoutMillis();
        this.w = client.connectTimeoutMillis();
        this.p = client.x509TrustManager();
        if (this.p != null) {
            this.o = client.sslSocketFactory();
            this.u = client.certificateChainCleaner();
        }
        this.A = client.getRouteDatabase();
    }

    /** readTimeout(timeout, unit). */
    public final q_2 a(long timeout, TimeUnit unit) {
        builder.readTimeout(timeout, unit);
        return this;
    }

    /** The real builder with the fields handed on. */
    OkHttpClient.Builder toBuilder() {
        builder.callTimeout(v, TimeUnit.MILLISECONDS);
        builder.connectTimeout(w, TimeUnit.MILLISECONDS);
        if (o != null && p != null) {
            builder.sslSocketFactory(o, p);
        }
        return builder;
    }
}
