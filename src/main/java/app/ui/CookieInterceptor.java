/*
 * OkHttp interceptor that attaches a lampac_token cookie built from a stored token, but only to
 * requests aimed at hosts taken from the addresses that x7.j_2.m0 yields from a fixed list and
 * HostResolver.activeHost. It gathers these host names on every call, then forwards either a
 * rewritten request or the original one down the chain.
 */
package app.ui;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/** Interceptor that adds the saved lampac_token cookie to requests for the app's own hosts only. */
public final class CookieInterceptor implements Interceptor {

   @Override
   public final Response intercept(Interceptor.Chain chain) throws java.io.IOException {

      Request request = chain.request();
      String token = android.support.v4.media.session.c_2.a_3;
      if (token.length() == 0) {
         token = "";
      }

      // An existing Cookie header is never replaced, and an empty token sends the request as is.
      if (token.length() != 0 && request.header("Cookie") == null) {
         String requestHost = request.url().host();

         List urls = p8.i_2.s0("https://tv.mirror.example,https://tv2.mirror.example,https://tv3.mirror.example", new char[]{','});
         String currentUrl = HostResolver.activeHost;
         ArrayList candidates = x7.j_2.m0(urls, currentUrl);

         // Host names of the candidate addresses; unparsable ones are skipped.
         ArrayList hosts = new ArrayList();
         for (int i = 0; i < candidates.size(); i++) {
            String url = (String) candidates.get(i);

            Object host;
            try {
               host = new URI(p8.i_2.B0(url).toString()).getHost();
            } catch (Throwable e) {
               // A parse failure goes to a.a_2.f; a kotlin.Result.Failure result is then treated
               // as no host, so a bad address is skipped instead of aborting the request.
               host = a.a_2.f(e);
            }

            if (host instanceof kotlin.Result.Failure) {
               host = null;
            }

            String hostName = (String) host;
            if (hostName != null) {
               hosts.add(hostName);
            }
         }

         // Inject only into our own hosts and their subdomains; other requests pass unchanged.
         for (int i = 0; i < hosts.size(); i++) {
            String host = (String) hosts.get(i);
            // Empty host names never match, and the first host that fits decides; later ones are
            // not checked.
            if (host.length() > 0 && (Intrinsics.areEqual(requestHost, host) || p8.q_2.V(requestHost, ".".concat(host), false))) {
               Request.Builder builder = request.newBuilder();
               builder.header("Cookie", "lampac_token=".concat(token));
               return chain.proceed(builder.build());
            }
         }
      }

      return chain.proceed(request);
   }
}
