package app.ui;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/** Interceptor that adds the saved lampac_token cookie to requests for the app's own hosts only. */
public final class CookieInterceptor implements z8.o_2 {

   @Override
   public final z8.u_2 a(e9.g_2 chain) {

      e5.h_2 request = chain.e;
      String token = android.support.v4.media.session.c_2.a_3;
      if (token.length() == 0) {
         token = "";
      }

      // An existing Cookie header is never replaced, and an empty token lets every request pass
      // unchanged.
      if (token.length() != 0 && ((z8.l_2) request.d).a("Cookie") == null) {
         String requestHost = ((z8.n_2) request.c).d;

         List urls = p8.i_2.s0("https://tv.mirror.example,https://tv2.mirror.example,https://tv3.mirror.example", new char[]{','});
         String currentUrl = YtConfig.baseUrl;
         // Candidates are the fixed mirror addresses plus the current base URL. Repeats are
         // harmless because the first matching host returns.
         ArrayList candidates = x7.j_2.m0(urls, currentUrl);

         // Host names of the candidate addresses; unparsable ones are skipped.
         ArrayList hosts = new ArrayList();
         for (int i = 0; i < candidates.size(); i++) {
            String url = (String) candidates.get(i);

            Object host;
            try {
               host = new URI(p8.i_2.B0(url).toString()).getHost();
            } catch (Throwable e) {
               host = a.a_2.f(e);
            }

            // A URL with no host gives null from getHost and is skipped like a parse failure.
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
            // Prefixing the dot keeps a host like xexample.org from counting as a subdomain of
            // example.org.
            if (host.length() > 0 && (Intrinsics.areEqual(requestHost, host) || p8.q_2.V(requestHost, ".".concat(host), false))) {
               j5.b_2 builder = request.o();
               builder.f("Cookie", "lampac_token=".concat(token));
               // The first matching host wins and the rest are not checked.
               return chain.b(builder.c());
            }
         }
      }

      return chain.b(request);
   }
}
