/*
 * Builds one shared HTTP client in a static initializer, with a cookie interceptor, two 15-second
 * settings and, when AppUtils provides both, a custom TLS socket factory and trust manager.
 * AppUtils values set after the class first loads do not affect it.
 */
package app.ui;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public abstract class HttpClientHolder {
    public static final z8.r_2 client;

    static {
        final CookieInterceptor cookieInterceptor = new CookieInterceptor();
        final z8.q_2 builder = new z8.q_2();
        TimeUnit unit = TimeUnit.SECONDS;
        builder.w = a9.c_2.b(15L, unit);
        builder.a(15L, unit);
        builder.c.add(cookieInterceptor);
        // Custom TLS setup, used only when both parts are configured
        final SSLSocketFactory sSLSocketFactory = AppUtils.sslSocketFactory;
        final X509TrustManager info = AppUtils.trustManager;
        if (sSLSocketFactory != null && info != null) {
            // Switching to a different factory or trust manager clears builder.A before the new
            // pair is stored.
            if (!sSLSocketFactory.equals(builder.o) || !info.equals(builder.p)) {
                builder.A = null;
            }
            builder.o = sSLSocketFactory;
            builder.u = okhttp3.internal.tls.CertificateChainCleaner.Companion.get(info);
            builder.p = info;
        }
        client = new z8.r_2(builder);
    }
}
