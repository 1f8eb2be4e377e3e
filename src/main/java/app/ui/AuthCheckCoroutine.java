package app.ui;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * One class for two jobs chosen by variant. Variant 0 checks a login code's status, and any other
 * value probes whether a torrent server URL is reachable.
 */
public final class AuthCheckCoroutine extends d8.j_2 implements j8.p_2 {
    public Object scope;
    public final int variant;
    public final String input;

    public AuthCheckCoroutine(String input, kotlin.coroutines.Continuation completion, int i) {
        super(2, completion);
        this.variant = i;
        this.input = input;
    }

    @Override
    public final kotlin.coroutines.Continuation d(kotlin.coroutines.Continuation continuation, Object obj) {
        switch (this.variant) {
            case 0: {
                AuthCheckCoroutine authCheckCoroutine = new AuthCheckCoroutine(this.input, continuation, 0);
                authCheckCoroutine.scope = obj;
                return authCheckCoroutine;
            }
            default: {
                AuthCheckCoroutine authCheckCoroutine2 = new AuthCheckCoroutine(this.input, continuation, 1);
                authCheckCoroutine2.scope = obj;
                return authCheckCoroutine2;
            }
        }
    }

    @Override
    public final Object g(Object obj, Object obj2) {
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) obj;
        kotlin.coroutines.Continuation continuation = (kotlin.coroutines.Continuation) obj2;
        switch (this.variant) {
            case 0:
                return ((AuthCheckCoroutine) d(continuation, coroutineScope)).i(w7.l_2.a);
            default:
                return ((AuthCheckCoroutine) d(continuation, coroutineScope)).i(w7.l_2.a);
        }
    }

    @Override
    public final Object i(Object obj) {
        switch (this.variant) {
            case 0: {
                Object pending = NotLoaded.pending;
                a.a_2.B(obj);
                kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) this.scope;
                Object result;
                try {
                    // The code is URL-encoded as UTF-8, so characters such as '&' or spaces cannot
                    // break the query.
                    String url = HostResolver.activeHost + "/tg/auth/check?code=" + URLEncoder.encode(this.input, "UTF-8");
                    z8.r_2 httpClient = HttpClientHolder.client;
                    j5.b_2 requestBuilder = new j5.b_2();
                    requestBuilder.k(url);
                    z8.u_2 response = httpClient.b(requestBuilder.c()).f();
                    Object status;
                    try {
                        m4.n_2 body = response.s;
                        k8.h_2.b(body);
                        JSONObject jSONObject = new JSONObject(body.s());
                        String statusText = jSONObject.optString("status");
                        // Mapping: approved with a non-empty token gives TokenSuccess, and expired
                        // or rejected gives NotLoaded.loading. Anything else is pending, including
                        // approval without a token. optString returns "" for a missing key, so a
                        // missing status lands in default.
                        if (statusText != null) {
                            switch (statusText) {
                                case "approved": {
                                    String token = jSONObject.optString("token");
                                    k8.h_2.b(token);
                                    if (token.length() > 0) {
                                        status = new TokenSuccess(token);
                                    } else {
                                        status = pending;
                                    }
                                    break;
                                }
                                case "expired":
                                case "rejected":
                                    status = NotLoaded.loading;
                                    break;
                                default:
                                    status = pending;
                                    break;
                            }
                        } else {
                            status = pending;
                        }
                    } catch (Throwable th) {
                        f4.f_2.f(response, th);
                        throw th;
                    }
                    // The response is closed only after the body has been read and parsed.
                    response.close();
                    result = status;
                } catch (Throwable th2) {
                    result = a.a_2.f(th2);
                }
                // Any network, HTTP or JSON error reads as pending, the same as no decision yet.
                return !(result instanceof kotlin.Result.Failure) ? result : pending;
            }
            default: {
                a.a_2.B(obj);
                kotlinx.coroutines.CoroutineScope coroutineScope2 = (kotlinx.coroutines.CoroutineScope) this.scope;
                Object result;
                try {
                    z8.r_2 httpClient2 = (z8.r_2) TorrentHelper.largeCache.getValue();
                    j5.b_2 requestBuilder2 = new j5.b_2();
                    // Trailing slashes are stripped before appending the path, so the URL never
                    // holds "//api".
                    requestBuilder2.k(TorrentHelper.trimTrailingSlashes(this.input).concat("/api/v1.0/torrents?search=test"));
                    z8.u_2 response2 = httpClient2.b(requestBuilder2.c()).f();
                    // Any response below 500 means the server is reachable.
                    boolean reachable;
                    try {
                        reachable = response2.p < 500;
                    } catch (Throwable th3) {
                        f4.f_2.f(response2, th3);
                        throw th3;
                    }
                    response2.close();
                    result = reachable;
                } catch (Throwable th4) {
                    result = a.a_2.f(th4);
                }
                // Any error, such as a bad URL or a refused connection, counts as unreachable.
                return result instanceof kotlin.Result.Failure ? Boolean.FALSE : result;
            }
        }
    }
}
