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
    /** certificateChainCleaner. */
    public CertificateChainCleaner u;
    /** callTimeout, in milliseconds. */
    public int v;
    /** connectTimeout, in milliseconds. */
    public int w;
    /** routeDatabase. */
    public RouteDatabase A;

    /** OkHttpClient.Builder(). */
    public q_2() {
        this(new OkHttpClient.Builder());
    }

    /** client.newBuilder(). */
    q_2(OkHttpClient client) {
        this(client.newBuilder());
    }

    private q_2(OkHttpClient.Builder builder) {
        this.builder = builder;
        this.c = builder.interceptors();
        this.o = builder.getSslSocketFactoryOrNull$okhttp();
        this.p = builder.getX509TrustManagerOrNull$okhttp();
        this.u = builder.getCertificateChainCleaner$okhttp();
        this.v = builder.getCallTimeout$okhttp();
        this.w = builder.getConnectTimeout$okhttp();
        this.A = builder.getRouteDatabase$okhttp();
    }

    /** readTimeout(timeout, unit). */
    public final q_2 a(long timeout, TimeUnit unit) {
        builder.readTimeout(timeout, unit);
        return this;
    }

    /** The real builder with the fields written back. */
    OkHttpClient.Builder toBuilder() {
        builder.callTimeout(v, TimeUnit.MILLISECONDS);
        builder.connectTimeout(w, TimeUnit.MILLISECONDS);
        builder.setSslSocketFactoryOrNull$okhttp(o);
        builder.setX509TrustManagerOrNull$okhttp(p);
        builder.setCertificateChainCleaner$okhttp(u);
        builder.setRouteDatabase$okhttp(A);
        return builder;
    }
}
