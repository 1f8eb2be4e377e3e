/*
 * Manages offline downloads through one lazily built media3 DownloadManager. Every method here
 * shares it through the volatile downloadManager field, and the first getManager call creates it.
 * Each download keeps its metadata as JSON in the request data, and parseDownload turns an index
 * entry back into a DownloadItem; findDownload, listDownloads and removeOldDownloads build on it.
 * The resume and remove calls catch their failures and only log them under the "AlpacDownloads"
 * tag. Before queueing, a media3 download helper is prepared with prepareAndWait, then
 * applyTrackLimits picks its tracks and unsupportedCodecMessage reports streams the device cannot
 * decode.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.media.session.c_2;
import android.util.Log;

import androidx.media3.common.TrackGroup;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.database.StandaloneDatabaseProvider;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.decoder.av1.Gav1Library;
import androidx.media3.decoder.ffmpeg.FfmpegLibrary;
import androidx.media3.exoplayer.offline.Download;
import androidx.media3.exoplayer.offline.DownloadCursor;
import androidx.media3.exoplayer.offline.DownloadIndex;
import androidx.media3.exoplayer.offline.DownloadManager;
import androidx.media3.exoplayer.scheduler.Requirements;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.source.TrackGroupArray;

import app.util.AppUtils;
import app.util.PrepareCallback;

import cc.valrebex.tv.DownloadSvc;
import cc.valrebex.tv.DownloadsActivity;

import collections.CollectionUtils;
import collections.Collections2;

import jvm.Intrinsics;

import kotlin.Pair;
import kotlin.Result.Failure;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.SetsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import kotlinx.coroutines.BuildersKt;

import text.StringExtensions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public final class DownloadHelper {

    public static final DownloadHelper INSTANCE = new DownloadHelper();
    /** The same object: the callers use both names. */
    public static final DownloadHelper instance = INSTANCE;
    /**
     * Written only inside the synchronized getManager, and volatile so that a manager built on one
     * thread is seen fully built by other threads.
     */
    public static volatile DownloadManager downloadManager;
    /**
     * Lower-case audio types that count as decodable in unsupportedCodecMessage when the FFmpeg
     * extension is available, even if PlaybackReporter.supportsMimeType rejects them.
     */
    public static final Set<String> audioMimeTypes = SetsKt.setOf(new String[]{
            "audio/ac3", "audio/eac3", "audio/vnd.dts", "audio/true-hd", "audio/opus",
            "audio/vorbis", "audio/flac", "audio/alac", "audio/mpeg", "audio/mp4a-latm",
            "audio/3gpp", "audio/amr-wb", "audio/raw", "audio/g711-mlaw", "audio/g711-alaw"
    });
    /** The last failure message of each failed download, by id (DownloadErrorListener writes it). */
    public static final ConcurrentHashMap cache = new ConcurrentHashMap<>();

    /**
     * Returns the shared manager, building it once; it is synchronized so that two first callers
     * cannot create two managers over the same database and cache. Lite mode gives one download
     * thread and one parallel download instead of two. The wifi-only setting chooses
     * unmetered-network requirements over any-network ones. Both settings are read only here at
     * creation, so later changes to them do not reach an existing manager.
     */
    public final synchronized DownloadManager getManager(Context c) {
        Intrinsics.checkNotNullParameter(c, "c");
        DownloadManager existing = downloadManager;
        if (existing != null) {
            return existing;
        }
        // Only the application context is handed to the manager and its database provider, so an
        // activity passed in is not kept by them.
        Context ctx = c.getApplicationContext();
        OfflineStorage ostorage = OfflineStorage.instance;
        DownloadManager dm = new DownloadManager(
                ctx,
                new StandaloneDatabaseProvider(ctx),
                ostorage.getMediaCache(ctx),
                createHttpFactory(),
                Executors.newFixedThreadPool(LiteMode.getCachedLiteMode() ? 1 : 2)
        );
        int mp = LiteMode.getCachedLiteMode() ? 1 : 2;
        dm.setMaxParallelDownloads(mp);
        dm.setRequirements(OfflineStorage.isWifiOnly(ctx) ? new Requirements(Requirements.NETWORK_UNMETERED) : new Requirements(Requirements.NETWORK));
        dm.addListener(new DownloadErrorListener());
        downloadManager = dm;
        return dm;
    }

    /**
     * Follows redirects across http and https. The Cookie header carries the session token and is
     * added only when the token is non-empty. HLS playlists pass through MapUriRewritingDataSource.
     */
    public static DataSource.Factory createHttpFactory() {
        // DefaultHttpDataSource refuses cross-protocol redirects by default, so without this an
        // http to https redirect would fail the download.
        DefaultHttpDataSource.Factory ch = new DefaultHttpDataSource.Factory();
        ch.setAllowCrossProtocolRedirects(true);
        String token = c_2.a_3;
        if (token.length() == 0) {
            token = "";
        }
        if (token.length() > 0) {
            String cookie = "lampac_token=" + token;
            Map<String, String> options = Collections2.mapOf(
                    new Pair<>("Cookie", cookie)
            );
            ch.setDefaultRequestProperties(options);
        }
        // Each call of the factory wraps a fresh HTTP source in MapUriRewritingDataSource, and all
        // of them share the header settings made above.
        return () -> new MapUriRewritingDataSource(ch.createDataSource());
    }

    /**
     * Returns null for an unknown id, for an entry whose request data is not JSON, and for any
     * throwable while building the manager or reading the index.
     */
    public final DownloadItem findDownload(Context c, String id) {
        Intrinsics.checkNotNullParameter(c, "c");
        Intrinsics.checkNotNullParameter(id, "id");
        Object result;
        try {
            DownloadManager dm = getManager(c);
            Download entry = dm.getDownloadIndex().getDownload(id);
            result = entry != null ? parseDownload(entry) : null;
        } catch (Throwable e) {
            result = ResultKt.createFailure(e);
        }
        if (result instanceof Failure) {
            result = null;
        }
        return (DownloadItem) result;
    }

    /**
     * Clearing the stop reason lets a manually stopped download run again. The INIT intent starts
     * DownloadSvc so the manager's queue is processed even when the service was not running.
     * Failures are logged, not thrown.
     */
    public final void resumeDownload(Context c, String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        Object result;
        try {
            DownloadManager dm = getManager(c);
            dm.setStopReason(id, Download.STOP_REASON_NONE);
            c.startService(new Intent(c, DownloadSvc.class)
                    .setAction("androidx.media3.exoplayer.downloadService.action.INIT"));
            result = Unit.INSTANCE;
        } catch (Throwable th) {
            result = ResultKt.createFailure(th);
        }
        Throwable th2 = w7.h_2.a(result);
        if (th2 != null) {
            Log.w("AlpacDownloads", "resume failed: " + th2);
        }
    }

    /**
     * The tap on a failed or paused row of the downloads screen: a failed download, which has left
     * the manager's queue, is queued again; then as resumeDownload.
     */
    public final void resume(Context c, String id) {
        // Only an IOException from the index lookup is caught here, so the resumeDownload call
        // below still runs after a failed lookup.
        try {
            DownloadManager dm = getManager(c);
            Download failed = dm.getDownloadIndex().getDownload(id);
            // Re-adding the stored request puts a failed download back in the queue; downloads in
            // any other state are only un-stopped by resumeDownload.
            if (failed != null && failed.state == Download.STATE_FAILED) {
                dm.addDownload(failed.request);
            }
        } catch (IOException e) {
            Log.w("AlpacDownloads", "retry failed: " + e);
        }
        resumeDownload(c, id);
    }

    /** Takes the title out of the profile's favourites (SeasonRefresher): FavoriteAction mode 0 toggles it. */
    public static Object dummy(Title title) {
        return new FavoriteAction(title, null, 0).invokeSuspend(Unit.INSTANCE);
    }

    /**
     * Probes the stream, builds the request and queues it (DownloadEnqueuer). Blocks while the
     * stream is probed, so callers run it off the main thread.
     */
    public final AddOutcome addDownload(Context c, Recipe2 request, String title, String poster, String year, String url) throws InterruptedException {
        // runBlocking waits for the DownloadEnqueuer coroutine to finish and returns its result
        // cast to AddOutcome.
        return (AddOutcome) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (Function2) new DownloadEnqueuer(request, c, title, poster, year, url, null));
    }

    /**
     * Removes the download through the manager; errors are logged, not thrown.
     */
    public final void removeDownload(Context c, String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        Object result;
        try {
            DownloadManager dm = getManager(c);
            dm.removeDownload(id);
            result = Unit.INSTANCE;
        } catch (Throwable th) {
            result = ResultKt.createFailure(th);
        }
        Throwable th2 = w7.h_2.a(result);
        if (th2 != null) {
            Log.w("AlpacDownloads", "remove failed: " + th2);
        }
    }

    /**
     * Deletes finished downloads older than the keep period from OfflineStorage; a value of zero
     * or less turns cleanup off. For 7 days the cutoff is now minus 7 × 24 × 3600 × 1000 =
     * 604,800,000 ms.
     */
    public final void removeOldDownloads(DownloadsActivity a) {
        OfflineStorage offlineStorage = OfflineStorage.instance;
        int days = OfflineStorage.getOfflineKeepDays(a);
        if (days <= 0) {
            return;
        }
        long cutoff = System.currentTimeMillis() - days * 24L * 3600 * 1000;
        ArrayList old = new ArrayList();
        for (Object element : listDownloads(a)) {
            DownloadItem item = (DownloadItem) element;
            if (item.isDone()) {
                long added = item.addedAt;
                // The lower bound of 1 means an entry whose addedAt is 0 or negative is never
                // removed.
                if (1L <= added && added <= cutoff) {
                    old.add(element);
                }
            }
        }
        Iterator it = old.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            DownloadItem dli = (DownloadItem) next;
            DownloadHelper.INSTANCE.removeDownload(a, dli.id);
        }
    }

    /**
     * Reads every index entry into DownloadItems and returns them sorted with SortComparator(0).
     * Entries whose data does not parse are skipped. If reading fails part-way, the failure is
     * logged and the items read so far are still sorted and returned.
     */
    public final List<DownloadItem> listDownloads(Context c) {
        List result = new ArrayList();
        Object outcome;
        try {
            DownloadManager dm = getManager(c);
            DownloadIndex db = dm.getDownloadIndex();
            int[] all = new int[0];
            // An empty state array asks the index for downloads in every state.
            DownloadCursor cursor = db.getDownloads(all);
            DownloadCursor c2 = cursor;
            try {
                while (true) {
                    // The cursor starts before the first row, so position + 1 moves to row 0
                    // first; moveToPosition returns false past the last row, which ends the loop.
                    int pos = c2.getPosition() + 1;
                    boolean moved = c2.moveToPosition(pos);
                    if (!moved) {
                        break;
                    }
                    Download download = c2.getDownload();
                    DownloadItem item = parseDownload(download);
                    if (item != null) {
                        result.add(item);
                    }
                }
            } catch (Throwable th) {
                // On a throwable the cursor goes to AppUtils.closeAndAddSuppressed before the
                // rethrow; the success path closes it below instead.
                AppUtils.closeAndAddSuppressed(cursor, th);
                throw th;
            }
            cursor.close();
            outcome = Unit.INSTANCE;
        } catch (Throwable th) {
            outcome = ResultKt.createFailure(th);
        }
        Throwable t = w7.h_2.a(outcome);
        if (t != null) {
            Log.w("AlpacDownloads", "list failed: " + t);
        }
        List laterStrings = CollectionUtils.sortedWith(result, new SortComparator(0));
        return laterStrings;
    }

    /**
     * Rebuilds a DownloadItem from the JSON stored in the request data, and returns null when the
     * bytes are not a JSON object. Missing keys fall back: type to "movie", numbers to 0 and
     * strings to empty, and an empty poster or year becomes null. addedAt falls back to the
     * download's start time.
     */
    public static DownloadItem parseDownload(Download entry) {
        Object obj;
        try {
            byte[] bArr = entry.request.data;
            Intrinsics.checkNotNullExpressionValue(bArr, "data");
            String json = new String(bArr, Charsets.UTF_8);
            obj = new JSONObject(json);
        } catch (Throwable th) {
            obj = ResultKt.createFailure(th);
        }
        if (obj instanceof Failure) {
            obj = null;
        }
        JSONObject jSONObject = (JSONObject) obj;
        if (jSONObject == null) {
            return null;
        }
        int tmdbId = jSONObject.optInt("tmdbId");
        String type = jSONObject.optString("type", "movie");
        Intrinsics.checkNotNullExpressionValue(type, "optString(...)");
        int season = jSONObject.optInt("season");
        int episode = jSONObject.optInt("episode");
        String voiceId = jSONObject.optString("voiceId");
        Intrinsics.checkNotNullExpressionValue(voiceId, "optString(...)");
        String voiceName = jSONObject.optString("voiceName");
        Intrinsics.checkNotNullExpressionValue(voiceName, "optString(...)");
        String quality = jSONObject.optString("quality");
        Intrinsics.checkNotNullExpressionValue(quality, "optString(...)");
        Recipe2 recipe = new Recipe2(tmdbId, type, season, episode, voiceId, voiceName, quality);
        String str = entry.request.id;
        Intrinsics.checkNotNullExpressionValue(str, "id");
        String title = jSONObject.optString("title");
        Intrinsics.checkNotNullExpressionValue(title, "optString(...)");
        String poster = jSONObject.optString("poster");
        String poster2 = poster.length() == 0 ? null : poster;
        String year = jSONObject.optString("year");
        String year2 = year.length() == 0 ? null : year;
        return new DownloadItem(str, recipe, title, poster2, year2, entry.state, entry.getPercentDownloaded(), entry.getBytesDownloaded(), jSONObject.optLong("addedAt", entry.startTimeMs));
    }

    /**
     * Starts prepare on the media3 helper and blocks the calling thread until controlsState is
     * set, for at most 60,000 ms. An error left in lock.element is rethrown. With no error and no
     * completion the result is an IOException "prepare timeout". Checked throwables, including
     * InterruptedException from wait, leave through sneakyThrow without being declared.
     */
    public static void prepareAndWait(androidx.media3.exoplayer.offline.DownloadHelper h) {
        try {
            Object obj = new Object();
            Ref.BooleanRef controlsState = new Ref.BooleanRef();
            Ref.ObjectRef lock = new Ref.ObjectRef();
            PrepareCallback prepareCallback = new PrepareCallback(obj, controlsState, lock, 16);
            h.prepare(prepareCallback);
            // Waking every 500 ms re-checks the flag and the deadline, so completion is seen
            // within half a second even if no notify arrives.
            synchronized (obj) {
                long j = (long) 60000;
                long j2 = j + System.currentTimeMillis();
                while (!controlsState.element && System.currentTimeMillis() < j2) {
                    obj.wait(500L);
                }
            }
            Throwable th = (Throwable) lock.element;
            if (th != null) {
                throw th;
            }
            if (!controlsState.element) {
                throw new IOException("prepare timeout");
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Limits video height from the quality label and adds every audio language found. The leading
     * digits of quality set the height, so "720p" gives 720. A label without leading digits, such
     * as "auto" or "", gives 2160, or 1080 in lite mode. Lite mode also lowers any larger cap to
     * 1080: "2160p" becomes 1080, while "480p" stays 480.
     */
    public static final void applyTrackLimits(Context c, androidx.media3.exoplayer.offline.DownloadHelper h, String quality) {
        int i = 0;
        while (true) {
            if (i >= quality.length()) {
                break;
            }
            // Cuts at the first non-digit, so "1080p60" becomes "1080".
            if (!Character.isDigit(quality.charAt(i))) {
                quality = quality.substring(0, i);
                Intrinsics.checkNotNullExpressionValue(quality, "substring(...)");
                break;
            }
            i++;
        }
        Integer wantHeight = StringsKt.toIntOrNull(quality);
        int cap;
        if (wantHeight != null) {
            cap = wantHeight.intValue();
        } else {
            int lite = LiteMode.getCachedLiteMode() ? 1080 : 0;
            Integer lite2 = lite > 0 ? Integer.valueOf(lite) : null;
            cap = lite2 != null ? lite2.intValue() : 2160;
        }
        // lite mode never allows more than 1080p
        int liteCap = LiteMode.getCachedLiteMode() ? 1080 : 0;
        Integer liteLimit = liteCap > 0 ? Integer.valueOf(liteCap) : null;
        if (liteLimit != null && liteLimit.intValue() <= cap) {
            cap = liteLimit.intValue();
        }
        // Collects every non-null format language of every period. These are passed to
        // addAudioLanguagesToSelection at the end.
        Set langs = new HashSet();
        // Without media the count is 0, so nothing is collected or selected.
        int subtitleLanguage = h.getPeriodCount();
        for (int p = 0; p < subtitleLanguage; p++) {
            TrackGroupArray groups = h.getTrackGroups(p);
            Intrinsics.checkNotNullExpressionValue(groups, "getTrackGroups(...)");
            int videoLanguage = groups.length;
            for (int g = 0; g < videoLanguage; g++) {
                TrackGroup it = groups.get(g);
                int audioLanguage = it.length;
                for (int i2 = 0; i2 < audioLanguage; i2++) {
                    String mime = it.getFormat(i2).language;
                    if (mime != null) {
                        langs.add(mime);
                    }
                }
            }
        }
        Context applicationContext = c.getApplicationContext();
        TrackSelectionParameters defaults = TrackSelectionParameters.DEFAULT;
        DefaultTrackSelector.Parameters.Builder initial = new DefaultTrackSelector.Parameters.Builder(applicationContext);
        DefaultTrackSelector.Parameters base = initial.build();
        DefaultTrackSelector.Parameters.Builder builder = base.buildUpon();
        builder.setForceHighestSupportedBitrate(true);
        builder.setConstrainAudioChannelCountToDeviceCapabilities(false);
        DefaultTrackSelector.Parameters downloadDefaults = builder.build();
        DefaultTrackSelector.Parameters.Builder builder2 = downloadDefaults.buildUpon();
        // Width is left unbounded, so cap limits only the height.
        builder2.setMaxVideoSize(Integer.MAX_VALUE, cap);
        builder2.setForceHighestSupportedBitrate(false);
        TrackSelectionParameters overrides2 = builder2.build();
        int countt = h.getPeriodCount();
        for (int p2 = 0; p2 < countt; p2++) {
            // replaceTrackSelections drops the selection prepare made for each period and applies
            // these parameters instead.
            h.replaceTrackSelections(p2, overrides2);
        }
        if (!langs.isEmpty()) {
            try {
                String[] strArr = (String[]) langs.toArray(new String[0]);
                // Adds audio tracks for each collected language to the selection, so the download
                // takes audio in all of them. Any throwable here is swallowed, and the video
                // selection above stays in place.
                h.addAudioLanguagesToSelection(Arrays.copyOf(strArr, strArr.length));
            } catch (Throwable th) {
                ResultKt.createFailure(th);
            }
        }
    }

    /**
     * Returns a Russian message listing the undecodable types when no video type, or else no audio
     * type, of the prepared media has a usable decoder; otherwise it returns null. Video is
     * checked first, so when both fail only the video message comes back. Media with no audio
     * types returns null once the video check passes.
     */
    public static final String unsupportedCodecMessage(androidx.media3.exoplayer.offline.DownloadHelper h) {
        Set videos = new HashSet();
        Set audios = new HashSet();
        int countt = h.getPeriodCount();
        for (int p = 0; p < countt; p++) {
            TrackGroupArray groups = h.getTrackGroups(p);
            Intrinsics.checkNotNullExpressionValue(groups, "getTrackGroups(...)");
            int i = groups.length;
            for (int g = 0; g < i; g++) {
                TrackGroup it = groups.get(g);
                int audioLanguage = it.length;
                for (int i2 = 0; i2 < audioLanguage; i2++) {
                    // Only types starting with "video/" or "audio/" are collected; any other track
                    // type is ignored.
                    String mime = it.getFormat(i2).sampleMimeType;
                    if (mime != null) {
                        if (StringExtensions.startsWith(mime, "video/", false)) {
                            videos.add(mime);
                        } else if (StringExtensions.startsWith(mime, "audio/", false)) {
                            audios.add(mime);
                        }
                    }
                }
            }
        }
        // With no video types the video check is skipped, so audio-only media goes straight to the
        // audio check.
        if (!videos.isEmpty()) {
            // true when no video format can be decoded
            boolean noVideoDecoder = true;
            if (!videos.isEmpty()) {
                Iterator it = videos.iterator();
                while (it.hasNext()) {
                    String next = (String) it.next();
                    boolean z;
                    if (PlaybackReporter.supportsMimeType(next)) {
                        z = true;
                    } else if (StringExtensions.contains(next, "video/av01")) {
                        Object result;
                        try {
                            result = Gav1Library.isAvailable();
                        } catch (Throwable th) {
                            result = ResultKt.createFailure(th);
                        }
                        if (result instanceof Failure) {
                            result = Boolean.FALSE;
                        }
                        z = (Boolean) result;
                    } else {
                        z = false;
                    }
                    if (z) {
                        noVideoDecoder = false;
                        break;
                    }
                }
            }
            if (noVideoDecoder) {
                String joinToString$default = CollectionUtils.joinToString(videos, null, null, null, new CodecLabel(1), 31);
                return "нет видеодекодера (" + joinToString$default + ")";
            }
        }
        if (audios.isEmpty()) {
            return null;
        }
        // true when no audio format can be decoded
        boolean noAudioDecoder = true;
        if (!audios.isEmpty()) {
            Iterator it2 = audios.iterator();
            while (it2.hasNext()) {
                String next2 = (String) it2.next();
                boolean z;
                if (PlaybackReporter.supportsMimeType(next2)) {
                    z = true;
                } else {
                    // Lower-cased with Locale.ROOT to match the list, so "audio/EAC3" matches
                    // "audio/eac3" whatever the device locale.
                    String lower = next2.toLowerCase(Locale.ROOT);
                    Intrinsics.checkNotNullExpressionValue(lower, "toLowerCase(...)");
                    // A listed type counts only if the FFmpeg extension is available; a throwable
                    // while checking counts as unavailable.
                    if (audioMimeTypes.contains(lower)) {
                        Object result2;
                        try {
                            result2 = FfmpegLibrary.isAvailable();
                        } catch (Throwable th) {
                            result2 = ResultKt.createFailure(th);
                        }
                        if (result2 instanceof Failure) {
                            result2 = Boolean.FALSE;
                        }
                        z = (Boolean) result2;
                    } else {
                        z = false;
                    }
                }
                if (z) {
                    noAudioDecoder = false;
                    break;
                }
            }
        }
        if (noAudioDecoder) {
            String joinToString$default2 = CollectionUtils.joinToString(audios, null, null, null, new CodecLabel(2), 31);
            return "нет аудиодекодера (" + joinToString$default2 + ")";
        }
        return null;
    }

    /**
     * A "tv" type with a season above 0 gives "tv:123:2:5" for id 123, season 2, episode 5.
     * Anything else, including "tv" with season 0, gives type and id, as in "movie:123" or
     * "tv:123".
     */
    public static String keyFor(int tmdbId, int season, int episode, String type) {
        Intrinsics.checkNotNullParameter(type, "type");
        if (type.equals("tv") && season > 0) {
            return "tv:" + tmdbId + ":" + season + ":" + episode;
        }
        return type + ":" + tmdbId;
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
