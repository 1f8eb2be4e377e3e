/*
 * Runs one of three blocking network jobs as a coroutine body, chosen by kind, using the context
 * and search query given at construction. Kind 0 asks the torrent stream server for a link's stat
 * and returns its video files. Kind 1 searches a torrent index and returns TorrentItem entries.
 * Kind 2 reads swarm figures into a SwarmStat. d() copies the job for a new completion and stores
 * the scope in result; g() builds that copy and runs its i(), where the HTTP work happens.
 */
package app.ui;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TorrentRequest extends d8.j_2 implements j8.p_2 {
    /**
     * Copied by d() into each new instance, so a copy runs the same job as the object it came
     * from.
     */
    public final int kind;
    public Object result;
    public final Context context;
    public final String query;

    public TorrentRequest(Context context, String query, kotlin.coroutines.Continuation completion, int kind) {
        super(2, completion);
        this.kind = kind;
        this.context = context;
        this.query = query;
    }

    @Override
    public final kotlin.coroutines.Continuation d(kotlin.coroutines.Continuation completion, Object scope) {
        // Each case builds the same kind with the same context and query; only the completion
        // differs, and the scope is kept in result.
        String query = this.query;
        Context context = this.context;
        switch (this.kind) {
            case 0:
                TorrentRequest torrentRequest = new TorrentRequest(context, query, completion, 0);
                torrentRequest.result = scope;
                return torrentRequest;
            case 1:
                TorrentRequest torrentRequest2 = new TorrentRequest(context, query, completion, 1);
                torrentRequest2.result = scope;
                return torrentRequest2;
            default:
                TorrentRequest torrentRequest3 = new TorrentRequest(context, query, completion, 2);
                torrentRequest3.result = scope;
                return torrentRequest3;
        }
    }

    @Override
    public final Object g(Object first, Object second) {
        int kind = this.kind;
        kotlin.coroutines.Continuation completion = (kotlin.coroutines.Continuation) second;
        kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) first;
        switch (kind) {
            case 0:
                // All three cases are alike: a fresh copy is made for the completion and its i()
                // runs at once.
                return ((TorrentRequest) d(completion, scope)).i(w7.l_2.a);
            case 1:
                return ((TorrentRequest) d(completion, scope)).i(w7.l_2.a);
            default:
                return ((TorrentRequest) d(completion, scope)).i(w7.l_2.a);
        }
    }

    @Override
    public final Object i(Object value) {
        try {
            String query = this.query;
            switch (this.kind) {
                case 0:
                    a.a_2.B(value);
                    Context context = this.context;
                    // The query is URL-encoded as the link parameter and "&stat" is appended,
                    // giving base/stream?link=<encoded query>&stat. Kind 2 builds the same URL.
                    String url = TorrentHelper.getTsBaseUrl(context) + "/stream?link=" + TorrentHelper.urlEncode(query) + "&stat";
                    z8.r_2 client = (z8.r_2) TorrentHelper.mediumCache.getValue();
                    j5.b_2 builder = new j5.b_2();
                    builder.k(url);
                    // applyAuth works on the builder before builder.c() is called, so whatever it
                    // sets is part of the sent request.
                    TorrentHelper.applyAuth(context, builder);
                    z8.u_2 response = client.b(builder.c()).f();
                    String s;
                    try {
                        int code = response.p;
                        // A 403 becomes TorrentForbiddenException before the general success
                        // check. Every other failed status becomes an IOException carrying the
                        // code, for example "ts/stream stat -> 500".
                        if (code == 403) {
                            throw new TorrentForbiddenException();
                        }
                        if (!response.d()) {
                            throw new IOException("ts/stream stat -> " + code);
                        }
                        m4.n_2 body = response.s;
                        s = body != null ? body.s() : null;
                    } catch (Throwable th) {
                        // On any failure in this block, the response and the throwable go to
                        // f4.f_2.f before the throwable is rethrown. On success the response is
                        // closed explicitly below.
                        f4.f_2.f(response, th);
                        throw th;
                    }
                    // A missing body becomes "". The JSONObject constructor rejects that, so it
                    // takes the parse-failure path below.
                    if (s == null) {
                        s = "";
                    }
                    response.close();
                    Object optJSONArray;
                    try {
                        optJSONArray = new JSONObject(s).optJSONArray("file_stats");
                    } catch (Throwable th) {
                        optJSONArray = a.a_2.f(th);
                    }
                    // Both a catch result that is a kotlin.Result.Failure and a missing "file_stats" array end in
                    // x7.r_2.h.
                    if (optJSONArray instanceof kotlin.Result.Failure) {
                        optJSONArray = null;
                    }
                    JSONArray jSONArray = (JSONArray) optJSONArray;
                    if (jSONArray == null) {
                        return x7.r_2.h;
                    }
                    ArrayList arrayList = new ArrayList();
                    int length = jSONArray.length();
                    for (int i2 = 0; i2 < length; i2++) {
                        JSONObject optJSONObject = jSONArray.optJSONObject(i2);
                        if (optJSONObject != null) {
                            String optString = optJSONObject.optString("path");
                            Set set = TorrentHelper.VIDEO_EXTENSIONS;
                            k8.h_2.b(optString);
                            // The extension text is lowercased with Locale.ROOT, so the
                            // VIDEO_EXTENSIONS lookup does not follow device-locale rules such as
                            // the Turkish mapping of "I" to a dotless "ı". Files whose extension
                            // is not in the set are left out.
                            String extension = p8.i_2.w0(optString, '.', "");
                            Locale locale = Locale.ROOT;
                            String lowerCase = extension.toLowerCase(locale);
                            k8.h_2.d(lowerCase, "toLowerCase(...)");
                            if (set.contains(lowerCase)) {
                                // A missing "id" or "length" reads as 0 through optInt and
                                // optLong.
                                arrayList.add(new TorrentFile(optString, optJSONObject.optInt("id"), optJSONObject.optLong("length")));
                            }
                        }
                    }
                    // The kept video files are returned sorted by SortComparator(7).
                    return x7.j_2.p0(arrayList, new SortComparator(7));
                case 1:
                    // Unlike kind 0, a failed status other than 403 returns this empty list
                    // instead of throwing.
                    List emptyList = x7.r_2.h;
                    a.a_2.B(value);
                    Context context2 = this.context;
                    // A custom index URL has its trailing slashes trimmed before the path is
                    // added, so a base ending in "/" does not produce a double slash. Otherwise
                    // HostResolver.activeHost is the base.
                    String jacredUrl = TorrentHelper.isCustomJacred(context2) ? TorrentHelper.trimTrailingSlashes(TorrentHelper.getJacredUrl(context2)) : HostResolver.activeHost;
                    String searchUrl = jacredUrl + "/api/v1.0/torrents?search=" + TorrentHelper.urlEncode(query);
                    // The API key is added only for a custom index, and only when the key is
                    // non-empty; the default host gets a cookie instead.
                    if (TorrentHelper.isCustomJacred(this.context) && TorrentHelper.getJacredKey(this.context).length() > 0) {
                        searchUrl = searchUrl + "&apikey=" + TorrentHelper.urlEncode(TorrentHelper.getJacredKey(this.context));
                    }
                    z8.r_2 client2 = (z8.r_2) TorrentHelper.smallCache.getValue();
                    j5.b_2 builder2 = new j5.b_2();
                    builder2.k(searchUrl);
                    if (!TorrentHelper.isCustomJacred(this.context)) {
                        TorrentHelper.addCookie(builder2);
                    }
                    z8.u_2 response2 = client2.b(builder2.c()).f();
                    boolean ok;
                    String s2 = "";
                    try {
                        if (response2.p == 403) {
                            throw new TorrentForbiddenException();
                        }
                        // The body is read only for a successful status. Otherwise s2 stays "" and
                        // the method returns before any parsing.
                        ok = response2.d();
                        if (ok) {
                            m4.n_2 body2 = response2.s;
                            String text = body2 != null ? body2.s() : null;
                            if (text != null) {
                                s2 = text;
                            }
                        }
                    } catch (Throwable th) {
                        f4.f_2.f(response2, th);
                        throw th;
                    }
                    response2.close();
                    if (!ok) {
                        return emptyList;
                    }
                    Object jSONArray2;
                    try {
                        jSONArray2 = new JSONArray(s2);
                    } catch (Throwable th) {
                        jSONArray2 = a.a_2.f(th);
                    }
                    // A body that is not a JSON array gives the empty list rather than an error.
                    if (jSONArray2 instanceof kotlin.Result.Failure) {
                        jSONArray2 = null;
                    }
                    JSONArray jSONArray3 = (JSONArray) jSONArray2;
                    if (jSONArray3 == null) {
                        return emptyList;
                    }
                    ArrayList torrents = new ArrayList(jSONArray3.length());
                    int length2 = jSONArray3.length();
                    for (int i3 = 0; i3 < length2; i3++) {
                        JSONObject optJSONObject2 = jSONArray3.optJSONObject(i3);
                        if (optJSONObject2 != null) {
                            String optString2 = optJSONObject2.optString("magnet");
                            k8.h_2.b(optString2);
                            // Entries without a magnet link are skipped. Other missing fields fall
                            // back to the optString and optInt defaults of "" and 0.
                            if (optString2.length() != 0) {
                                String optString3 = optJSONObject2.optString("title");
                                k8.h_2.d(optString3, "optString(...)");
                                String optString4 = optJSONObject2.optString("tracker");
                                k8.h_2.d(optString4, "optString(...)");
                                long size = optJSONObject2.optLong("size");
                                int seeders = optJSONObject2.optInt("sid");
                                int peers = optJSONObject2.optInt("pir");
                                int quality = optJSONObject2.optInt("quality");
                                List voices = TorrentHelper.readStringArray(optJSONObject2, "voices");
                                List types = TorrentHelper.readStringArray(optJSONObject2, "types");
                                int released = optJSONObject2.optInt("relased");
                                String optString5 = optJSONObject2.optString("createTime");
                                k8.h_2.d(optString5, "optString(...)");
                                torrents.add(new TorrentItem(optString3, optString4, size, seeders, peers, optString2, quality, voices, types, released, optString5));
                            }
                        }
                    }
                    return torrents;
                // Kind 2 has no 403 check. A failed status, or any exception thrown while fetching
                // or parsing inside the try, yields null instead of a SwarmStat.
                default:
                    a.a_2.B(value);
                    Context context3 = this.context;
                    Object stat;
                    try {
                        String statUrl = TorrentHelper.getTsBaseUrl(context3) + "/stream?link=" + TorrentHelper.urlEncode(query) + "&stat";
                        z8.r_2 client3 = (z8.r_2) TorrentHelper.mediumCache.getValue();
                        j5.b_2 builder3 = new j5.b_2();
                        builder3.k(statUrl);
                        TorrentHelper.applyAuth(context3, builder3);
                        z8.u_2 response3 = client3.b(builder3.c()).f();
                        boolean ok3;
                        String s3 = null;
                        try {
                            ok3 = response3.d();
                            if (ok3) {
                                m4.n_2 body3 = response3.s;
                                s3 = body3 != null ? body3.s() : null;
                            }
                        } catch (Throwable th) {
                            f4.f_2.f(response3, th);
                            throw th;
                        }
                        if (!ok3) {
                            // The response is closed on both the failure path and the success path
                            // before the result is returned.
                            response3.close();
                            return null;
                        }
                        if (s3 == null) {
                            s3 = "";
                        }
                        response3.close();
                        JSONObject jSONObject = new JSONObject(s3);
                        // download_speed is read as a double and cast, which truncates toward
                        // zero: 1234.9 becomes 1234, and a missing field gives 0.
                        long optDouble = (long) jSONObject.optDouble("download_speed", 0.0d);
                        int optInt = jSONObject.optInt("active_peers", 0);
                        int totalPeers = jSONObject.optInt("total_peers", 0);
                        stat = new SwarmStat(optInt, totalPeers, optDouble);
                    } catch (Throwable th) {
                        stat = a.a_2.f(th);
                    }
                    if (stat instanceof kotlin.Result.Failure) {
                        return null;
                    }
                    return stat;
            }
        } catch (Throwable thrown) {
            // Checked exceptions, such as the IOException thrown in kind 0, leave i() unwrapped
            // through sneakyThrow.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
