/*
 * Builds an offline download request for one title and hands it to the shared media download
 * manager. Title, poster, year, ids, voice, quality, time and URL go into a JSON object whose
 * bytes become the request's data. The media3 helper is prepared, checked for unsupported codecs
 * and limited to the chosen quality. If that fails, URLs other than HLS or DASH playlists fall
 * back to a plain request. The request is then added, the DownloadSvc service is started, and an
 * AddOutcome reports whether adding worked and gives any codec reason.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.offline.DownloadManager;
import androidx.media3.exoplayer.offline.DownloadRequest;

import cc.valrebex.tv.DownloadSvc;

import java.util.Locale;

import org.json.JSONObject;

public final class DownloadEnqueuer extends d8.j_2 implements j8.p_2 {
    /**
     * Set by d to the value it is given and cast to a CoroutineScope early in i.
     */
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

    /**
     * Makes a fresh instance with the same request, context and item values and the new
     * completion, so each run of i starts from untouched fields.
     */
    @Override
    public final kotlin.coroutines.Continuation d(kotlin.coroutines.Continuation completion, Object value) {
        String year = this.itemYear;
        String url = this.itemUrl;
        DownloadEnqueuer downloadEnqueuer = new DownloadEnqueuer(this.request, this.context, this.itemTitle, this.itemPoster, year, url, completion);
        downloadEnqueuer.scope = value;
        return downloadEnqueuer;
    }

    /**
     * Casts the scope, builds a fresh copy through d with that scope stored, and runs the copy's i
     * at once, returning whatever i returns.
     */
    @Override
    public final Object g(Object scope, Object completion) {
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) scope;
        return ((DownloadEnqueuer) d((kotlin.coroutines.Continuation) completion, coroutineScope)).i(w7.l_2.a);
    }

    /**
     * Returns an AddOutcome: false with a reason when the codec check fails, false without one
     * when no request can be made, and otherwise whether addDownload succeeded.
     */
    @Override
    public final Object i(Object result) {
        try {
            Object requestResult;
            String unsupportedReason;
            final Context context = this.context;
            a.a_2.B(result);
            final kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) this.scope;
            String quality = this.request.quality;
            // One key identifies the download in both the helper request and the plain fallback,
            // and it appears in the log line.
            final String downloadKey = DownloadHelper.keyFor(this.request.tmdbId, this.request.season, this.request.episode, this.request.type);
            final JSONObject jSONObject = new JSONObject();
            jSONObject.put("title", this.itemTitle);
            String poster = this.itemPoster;
            // A null poster or year is stored as an empty string so those keys are always present;
            // title and url are put as given, and org.json drops a key whose value is null.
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
            jSONObject.put("addedAt", System.currentTimeMillis());
            jSONObject.put("url", this.itemUrl);
            // Declared outside the try so the finally block can release a helper that was created
            // even if a later step threw.
            androidx.media3.exoplayer.offline.DownloadHelper helper = null;
            try {
                Context applicationContext = context.getApplicationContext();
                MediaItem mediaItem = MediaItem.fromUri(Uri.parse(this.itemUrl));
                Context rendererContext = context.getApplicationContext();
                helper = androidx.media3.exoplayer.offline.DownloadHelper.forMediaItem(applicationContext, mediaItem, new DefaultRenderersFactory(rendererContext), DownloadHelper.createHttpFactory());
                DownloadHelper.prepareAndWait(helper);
                // A non-null reason skips track limits and the request, leaves requestResult null,
                // and is returned below as AddOutcome(false, reason).
                unsupportedReason = DownloadHelper.unsupportedCodecMessage(helper);
                if (unsupportedReason != null) {
                    requestResult = null;
                } else {
                    // Track limits for the chosen quality are applied before getDownloadRequest,
                    // which builds the request from the helper's current track selection.
                    DownloadHelper.applyTrackLimits(context, helper, quality);
                    String data = jSONObject.toString();
                    k8.h_2.d(data, "toString(...)");
                    byte[] bytes = data.getBytes(kotlin.text.Charsets.UTF_8);
                    k8.h_2.d(bytes, "getBytes(...)");
                    // The request is built before the helper is released, which follows in every case.
                    requestResult = helper.getDownloadRequest(downloadKey, bytes);
                    unsupportedReason = null;
                }
            } catch (Throwable e) {
                requestResult = a.a_2.f(e);
                unsupportedReason = null;
            } finally {
                // Release the helper, ignoring failures
                if (helper != null) {
                    try {
                        helper.release();
                    } catch (Throwable releaseError) {
                        a.a_2.f(releaseError);
                    }
                }
            }
            Throwable failure = w7.h_2.a(requestResult);
            if (failure != null) {
                Log.w("AlpacDownloads", "helper failed for " + downloadKey + ": " + failure);
                // Lower-cased so the extension test ignores case: a URL ending in Show.M3U8
                // becomes show.m3u8 and gives AddOutcome(false, null), while one ending in
                // movie.mp4 gets the plain request.
                String lowercase = this.itemUrl.toLowerCase(Locale.ROOT);
                k8.h_2.d(lowercase, "toLowerCase(...)");
                if (p8.i_2.c0(lowercase, ".m3u8", false) || p8.i_2.c0(lowercase, ".mpd", false)) {
                    return new AddOutcome(false, null);
                }
                // Other URLs fall back to a plain single-file request
                Uri uri = Uri.parse(this.itemUrl);
                String string = jSONObject.toString();
                k8.h_2.d(string, "toString(...)");
                byte[] bytes = string.getBytes(kotlin.text.Charsets.UTF_8);
                k8.h_2.d(bytes, "getBytes(...)");
                requestResult = new DownloadRequest.Builder(downloadKey, uri).setData(bytes).build();
            }
            final DownloadRequest downloadRequest = (DownloadRequest) requestResult;
            // The codec reason is tested before the null request, since both leave downloadRequest
            // null and only this order lets the reason reach the caller.
            if (unsupportedReason != null) {
                return new AddOutcome(false, unsupportedReason);
            }
            if (downloadRequest == null) {
                return new AddOutcome(false, null);
            }
            DownloadHelper downloadHelper = DownloadHelper.instance;
            Object unit = w7.l_2.a;
            Object addResult;
            // A failing addDownload is only logged; added below then becomes false.
            try {
                DownloadManager manager = downloadHelper.getManager(context);
                manager.addDownload(downloadRequest);
                addResult = unit;
            } catch (Throwable th) {
                addResult = a.a_2.f(th);
            }
            Throwable addFailure = w7.h_2.a(addResult);
            if (addFailure != null) {
                Log.w("AlpacDownloads", "addDownload failed: " + addFailure);
            }
            boolean added = !(addResult instanceof kotlin.Result.Failure);
            Object startResult = unit;
            // The service is started with the INIT action even when adding failed, and a start
            // failure is logged without changing the outcome.
            try {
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
