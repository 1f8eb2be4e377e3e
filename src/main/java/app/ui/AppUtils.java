package app.ui;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Optional custom TLS for the shared HTTP client ({@link HttpClientHolder}): used only when both
 * are set before the client is first built; by default neither is, and the platform's TLS applies.
 */
public final class AppUtils {
    public static volatile SSLSocketFactory sslSocketFactory;
    public static volatile X509TrustManager trustManager;

    private AppUtils() {
    }
}
