package app.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import cc.valrebex.tv.DownloadSvc;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Coroutine body that builds a download request for one title or episode and queues it, returning
 * AddOutcome(added, reason).
 */
public final class DownloadEnqueuer extends d8.j_2 implements j8.p_2 {
    public Object scope;
    public final Recipe2 request;
    public final Context context;
    public final String itemTitle;
    public final String itemPoster;
    public final String itemYear;
    public final String itemUrl;

    public DownloadEnqueuer(Recipe2 request, Context context, String title, String poster, String year, String url, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.request = request;
        this.context = context;
        this.itemTitle = title;
        this.itemPoster = poster;
        this.itemYear = year;
        this.itemUrl = url;
    }

    @Override
    public final kotlin.coroutines.Continuation d(kotlin.coroutines.Continuation completion, Object value) {
        String year = this.itemYear;
        String url = this.itemUrl;
        // Creates a fresh copy with the same captured arguments, and value becomes its scope.
        DownloadEnqueuer downloadEnqueuer = new DownloadEnqueuer(this.request, this.context, this.itemTitle, this.itemPoster, year, url, completion);
        downloadEnqueuer.scope = value;
        return downloadEnqueuer;
    }

    @Override
    public final Object g(Object scope, Object completion) {
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) scope;
        return ((DownloadEnqueuer) d((kotlin.coroutines.Continuation) completion, coroutineScope)).i(w7.l_2.a);
    }

    @Override
    public final Object i(Object result) {
        try {
            Object requestResult;
            String unsupportedReason;
            final Context context = this.context;
            a.a_2.B(result);
            final kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) this.scope;
            String quality = this.request.quality;
            // The key comes from tmdbId, season, episode and type, so the same episode always gets
            // the same key.
            final String downloadKey = DownloadHelper.keyFor(this.request.tmdbId, this.request.season, this.request.episode, this.request.type);
            final JSONObject jSONObject = new JSONObject();
            // This JSON travels as the request's data bytes and holds the metadata kept with the
            // download.
            jSONObject.put("title", this.itemTitle);
            String poster = this.itemPoster;
            // Null poster and year become empty strings, because JSONObject.put with a null value
            // removes the key instead of storing it.
            if (poster == null) {
                poster = "";
            }
            jSONObject.put("poster", poster);
            String year = this.itemYear;
            jSONObject.put("year", year != null ? year : "");
            jSONObject.put("tmdbId", this.request.tmdbId);
            jSONObject.put("type", this.request.type);
            jSONObject.put("season", this.request.season);
            jSONObject.put("episode", this.request.episode);
            jSONObject.put("voiceId", this.request.voiceId);
            jSONObject.put("voiceName", this.request.voiceName);
            jSONObject.put("quality", quality);
            // Epoch milliseconds at queue time.
            jSONObject.put("addedAt", System.currentTimeMillis());
            jSONObject.put("url", this.itemUrl);
            try {
                Context applicationContext = context.getApplicationContext();
                m0.i0_2 mediaItem = m0.i0_2.b(Uri.parse(this.itemUrl));
                Context rendererContext = context.getApplicationContext();
                j1.h_2 helper = j1.h_2.e(applicationContext, mediaItem, new u7.f_2(rendererContext), DownloadHelper.dataSourceFactory());
                p1.f_2 capabilities = helper.d;
                q1.p_2 selector = helper.c;
                // Preparation must finish before the unsupported check and quality selection.
                DownloadHelper.prepare(helper);
                unsupportedReason = DownloadHelper.unsupportedReason(helper);
                // An unsupported item yields no request and returns AddOutcome(false, reason)
                // further down.
                if (unsupportedReason != null) {
                    // Release the helper, ignoring failures
                    try {
                        j1.g_2 preparer = helper.i;
                        if (preparer != null && !preparer.v) {
                            preparer.v = true;
                            preparer.s.sendEmptyMessage(4);
                        }
                        selector.a();
                        capabilities.v();
                    } catch (Throwable e) {
                        a.a_2.f(e);
                    }
                    requestResult = null;
                } else {
                    DownloadHelper.selectQuality(context, helper, quality);
                    String data = jSONObject.toString();
                    k8.h_2.d(data, "toString(...)");
                    byte[] bytes = data.getBytes(p8.a_2.a);
                    k8.h_2.d(bytes, "getBytes(...)");
                    // The request is built before the helper is released, since release follows in
                    // both branches.
                    requestResult = helper.f(downloadKey, bytes);
                    // Release the helper, ignoring failures
                    try {
                        j1.g_2 preparer = helper.i;
                        if (preparer != null && !preparer.v) {
                            preparer.v = true;
                            preparer.s.sendEmptyMessage(4);
                        }
                        selector.a();
                        capabilities.v();
                    } catch (Throwable e) {
                        a.a_2.f(e);
                    }
                    unsupportedReason = null;
                }
            } catch (Throwable e) {
                requestResult = a.a_2.f(e);
                unsupportedReason = null;
            }
            Throwable failure = w7.h_2.a(requestResult);
            if (failure != null) {
                Log.w("AlpacDownloads", "helper failed for " + downloadKey + ": " + failure);
                String lowercase = this.itemUrl.toLowerCase(Locale.ROOT);
                k8.h_2.d(lowercase, "toLowerCase(...)");
                // Streaming manifests cannot be fetched as a single file, so they report failure
                // with no reason.
                if (p8.i_2.c0(lowercase, ".m3u8", false) || p8.i_2.c0(lowercase, ".mpd", false)) {
                    return new AddOutcome(false, null);
                }
                // Other URLs fall back to a plain single-file request
                Uri uri = Uri.parse(this.itemUrl);
                String string = jSONObject.toString();
                k8.h_2.d(string, "toString(...)");
                byte[] bytes = string.getBytes(p8.a_2.a);
                k8.h_2.d(bytes, "getBytes(...)");
                l6.i0_2 emptyList = l6.k0_2.m;
                l6.c1_2 emptyKeys = l6.c1_2.q;
                // Uses the same key and metadata bytes, with no stream keys.
                requestResult = new j1.o_2(downloadKey, uri, null, emptyKeys, null, null, bytes);
            }
            final j1.o_2 downloadRequest = (j1.o_2) requestResult;
            // This is checked before the null test, because an unsupported item also leaves the
            // request null.
            if (unsupportedReason != null) {
                return new AddOutcome(false, unsupportedReason);
            }
            if (downloadRequest == null) {
                return new AddOutcome(false, null);
            }
            DownloadHelper downloadHelper = DownloadHelper.instance;
            Object unit = w7.l_2.a;
            Object addResult;
            try {
                j1.m_2 manager = downloadHelper.getManager(context);
                manager.f++;
                manager.c.obtainMessage(7, 0, 0, downloadRequest).sendToTarget();
                addResult = unit;
            } catch (Throwable th) {
                addResult = a.a_2.f(th);
            }
            Throwable addFailure = w7.h_2.a(addResult);
            if (addFailure != null) {
                Log.w("AlpacDownloads", "addDownload failed: " + addFailure);
            }
            // Added means only that queuing did not throw. The manager's own handling is not
            // awaited.
            boolean added = !(addResult instanceof kotlin.Result.Failure);
            Object startResult = unit;
            try {
                HashMap serviceHelpers = j1.r_2.u;
                // Starting the service is best effort: a failure is logged and does not change the
                // outcome.
                context.startService(new Intent(context, DownloadSvc.class)
                        .setAction("androidx.media3.exoplayer.downloadService.action.INIT"));
            } catch (Throwable th2) {
                startResult = a.a_2.f(th2);
            }
            Throwable startFailure = w7.h_2.a(startResult);
            if (startFailure != null) {
                Log.w("AlpacDownloads", "service start skipped: " + startFailure);
            }
            return new AddOutcome(added, null);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without wrapping them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
