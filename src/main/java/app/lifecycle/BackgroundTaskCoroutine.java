/*
 * Runs five separate background jobs from one coroutine class, chosen by stateIndex: saving
 * account settings, fetching current titles for channel ids, posting a playback report, loading
 * skip segments for a player, and preparing a torrent's video for local streaming. g asks d for a
 * fresh instance with the same stateIndex and arguments, then runs that instance's body through i.
 * Cases 1 and 5 read their arguments from receiver and input as set at construction. For cases 2
 * to 4, d stores the scope passed to g in receiver. Case 5 reads and replaces static session,
 * handle and server fields in EmbedTorrentCache that other code can also reach.
 */
package app.lifecycle;

import android.content.Context;
import android.util.Log;

import app.tasks.WrappedTask;
import app.ui.AccountSettings;
import app.ui.ApiClient;
import app.ui.AlpacApi;
import app.ui.EmbedTorrentCache;
import app.ui.HostResolver;
import app.ui.HttpClientHolder;
import app.ui.PlaybackReporter;
import app.ui.PreparedFile;
import app.ui.TorrentFileServer;
import app.ui.TorrentItem;

import cc.valrebex.tv.PlayerActivity;
import cc.valrebex.tv.TorrentsActivity;

import com.frostwire.jlibtorrent.FileStorage;
import com.frostwire.jlibtorrent.Priority;
import com.frostwire.jlibtorrent.SessionManager;
import com.frostwire.jlibtorrent.TorrentFlags;
import com.frostwire.jlibtorrent.TorrentHandle;
import com.frostwire.jlibtorrent.TorrentInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.RandomAccess;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

/**
 * One class holds the app's background bodies. stateIndex 1 to 5 selects a case. receiver and
 * input carry each body's arguments.
 */
public final class BackgroundTaskCoroutine extends d8.j_2 implements j8.p_2 {
    /**
     * Set by the constructor's caller and copied to each instance d builds; i throws
     * IllegalStateException for any value outside 1 to 5.
     */
    public final int stateIndex;
    /**
     * Not final because d fills it after construction for cases 2, 3, 4 and any other index, where
     * it holds the value argument passed to d.
     */
    public Object receiver;
    public final Object input;

    /**
     * Leaves receiver null, so whoever uses this form sets receiver afterwards, as d does.
     */
    public BackgroundTaskCoroutine(Object input, kotlin.coroutines.Continuation completion, int stateIndex) {
        super(2, completion);
        this.stateIndex = stateIndex;
        this.input = input;
    }

    public BackgroundTaskCoroutine(Object receiver, Object input, kotlin.coroutines.Continuation completion, int stateIndex) {
        super(2, completion);
        this.stateIndex = stateIndex;
        this.receiver = receiver;
        this.input = input;
    }

    /**
     * Builds the instance that g runs: cases 1 and 5 copy this receiver and input, while the other
     * cases copy input and store value as the new receiver. The casts in cases 1 to 5 throw
     * ClassCastException if the stored arguments do not have that case's types.
     */
    @Override
    public final kotlin.coroutines.Continuation d(kotlin.coroutines.Continuation completion, Object value) {
        switch (stateIndex) {
            case 1:
                return new BackgroundTaskCoroutine((AccountSettings) receiver, (String) input, completion, 1);
            case 2: {
                BackgroundTaskCoroutine backgroundTaskCoroutine = new BackgroundTaskCoroutine((ArrayList) input, completion, 2);
                backgroundTaskCoroutine.receiver = value;
                return backgroundTaskCoroutine;
            }
            case 3: {
                BackgroundTaskCoroutine backgroundTaskCoroutine = new BackgroundTaskCoroutine((JSONObject) input, completion, 3);
                backgroundTaskCoroutine.receiver = value;
                return backgroundTaskCoroutine;
            }
            case 4: {
                BackgroundTaskCoroutine backgroundTaskCoroutine = new BackgroundTaskCoroutine((PlayerActivity) input, completion, 4);
                backgroundTaskCoroutine.receiver = value;
                return backgroundTaskCoroutine;
            }
            case 5:
                return new BackgroundTaskCoroutine((TorrentsActivity) receiver, (TorrentItem) input, completion, 5);
            default: {
                BackgroundTaskCoroutine backgroundTaskCoroutine = new BackgroundTaskCoroutine(input, completion, stateIndex);
                backgroundTaskCoroutine.receiver = value;
                return backgroundTaskCoroutine;
            }
        }
    }

    /**
     * p1 is handed to d as value, so for cases 2 to 4 the scope becomes the new instance's
     * receiver, and p2 becomes its completion.
     */
    @Override
    public final Object g(Object p1, Object p2) {
        int ordinal = this.stateIndex;
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) p1;
        kotlin.coroutines.Continuation type = (kotlin.coroutines.Continuation) p2;
        // Creates an instance through d and runs its body. Case 3 discards the body's result and
        // returns the constant instead.
        switch (ordinal) {
            case 1:
                return ((BackgroundTaskCoroutine) d(type, coroutineScope)).i(w7.l_2.a);
            case 2:
                return ((BackgroundTaskCoroutine) d(type, coroutineScope)).i(w7.l_2.a);
            case 3: {
                BackgroundTaskCoroutine backgroundTaskCoroutine = (BackgroundTaskCoroutine) d(type, coroutineScope);
                kotlin.Unit unit = w7.l_2.a;
                backgroundTaskCoroutine.i(unit);
                return unit;
            }
            case 4:
                return ((BackgroundTaskCoroutine) d(type, coroutineScope)).i(w7.l_2.a);
            case 5:
                return ((BackgroundTaskCoroutine) d(type, coroutineScope)).i(w7.l_2.a);
            default:
                return ((BackgroundTaskCoroutine) d(type, coroutineScope)).i(w7.l_2.a);
        }
    }

    /**
     * Runs the chosen body on the calling thread; case 2 makes network requests and case 5 sleeps
     * and waits on the torrent session, so calling this on a UI thread would block it.
     */
    @Override
    public final Object i(Object result) {
        // Loop index for re-applying file priorities in case 5; the other cases do not use it.
        int i = 0;
        try {
            switch (stateIndex) {
                case 1: {
                    a.a_2.B(result);
                    AccountSettings accountSettings = (AccountSettings) receiver;
                    String quality = accountSettings.quality;
                    kotlin.Pair pair = new kotlin.Pair("quality", quality);
                    ApiClient apiClient = ApiClient.INSTANCE;
                    boolean parental = accountSettings.parental;
                    // Booleans are sent as the strings 1 and 0, so parental true and sensitive
                    // false become parental=1 and sensitive=0.
                    String parentalValue = parental ? "1" : "0";
                    kotlin.Pair pair2 = new kotlin.Pair("parental", parentalValue);
                    boolean sensitive = accountSettings.sensitive;
                    kotlin.Pair pair3 = new kotlin.Pair("sensitive", sensitive ? "1" : "0");
                    kotlin.Pair pair4 = new kotlin.Pair("player", accountSettings.player);
                    kotlin.Pair pair5 = new kotlin.Pair("collections", accountSettings.collections);
                    boolean stereoAudio = accountSettings.stereoAudio;
                    String stereoAudioValue = stereoAudio ? "1" : "0";
                    Map params = x7.v_2.u(pair, pair2, pair3, pair4, pair5, new kotlin.Pair("stereoAudio", stereoAudioValue));
                    String pin = (String) input;
                    String path = "/capi/settings";
                    // A null pin leaves the pin key out of the request instead of sending an empty
                    // value.
                    if (pin != null) {
                        params.put("pin", pin);
                    }
                    // The params go through ApiClient.withProfileParam before the POST to
                    // /capi/settings, and the JSON reply is turned back into text for
                    // ApiClient.parseSettings.
                    String response = ApiClient.requestJson("POST", path, ApiClient.withProfileParam(params)).toString();
                    AccountSettings parseSettings = ApiClient.parseSettings(response);
                    // The parsed reply, not the local accountSettings, becomes the shared
                    // ApiClient.settings and the return value, so values changed by the server
                    // win.
                    ApiClient.settings = parseSettings;
                    // lastStatusCode rises by one on each successful save; an exception in the
                    // request or the parse skips both this and the settings update.
                    ApiClient.lastStatusCode = ApiClient.lastStatusCode + 1;
                    return parseSettings;
                }
                case 2: {
                    a.a_2.B(result);
                    kotlinx.coroutines.CoroutineScope coroutineScope2 = (kotlinx.coroutines.CoroutineScope) receiver;
                    ArrayList channelIds = (ArrayList) input;
                    // Empty ids are dropped first, and the LinkedHashSet below removes duplicates
                    // while keeping first-seen order, so a, b, a becomes a, b.
                    ArrayList nonEmptyIds = new ArrayList();
                    for (Object channelId : channelIds) {
                        if (((String) channelId).length() > 0) {
                            nonEmptyIds.add(channelId);
                        }
                    }
                    List list = x7.j_2.s0(new LinkedHashSet(nonEmptyIds));
                    if (list.isEmpty()) {
                        // With no usable ids, an empty map is returned and no request is made.
                        return kotlin.collections.MapsKt.emptyMap();
                    }
                    HashMap titles = new HashMap();
                    // the ids are requested in chunks of at most 500
                    ArrayList chunks;
                    if (list instanceof RandomAccess) {
                        int size = list.size();
                        // Capacity is the chunk count rounded up: 1203 ids give 1203/500 = 2 plus
                        // 1 for the remainder, so three chunks of 500, 500 and 203.
                        chunks = new ArrayList(size / 500 + (size % 500 == 0 ? 0 : 1));
                        // start >= 0 ends the loop if start += 500 ever wraps past
                        // Integer.MAX_VALUE.
                        for (int start = 0; start >= 0 && start < size; start += 500) {
                            int count = size - start;
                            if (500 <= count) {
                                count = 500;
                            }
                            ArrayList chunk = new ArrayList(count);
                            for (int index = 0; index < count; index++) {
                                chunk.add(list.get(index + start));
                            }
                            chunks.add(chunk);
                        }
                    } else {
                        // Lists without fast indexed access are split with Kotlin's chunked, which
                        // yields the same groups of at most 500 as the branch above.
                        chunks = new ArrayList();
                        Iterator iterator = list.iterator();
                        Iterator chunkIterator;
                        if (!iterator.hasNext()) {
                            chunkIterator = java.util.Collections.emptyIterator();
                        } else {
                            chunkIterator = kotlin.collections.CollectionsKt.chunked(list, 500).iterator();
                        }
                        while (chunkIterator.hasNext()) {
                            chunks.add((List) chunkIterator.next());
                        }
                    }
                    // Chunks are requested one after another, so n ids cost ceil(n/500) sequential
                    // calls.
                    for (Object chunkEntry : chunks) {
                        List chunk = (List) chunkEntry;
                        Object response;
                        // Any throwable from one chunk's request is caught, so the remaining
                        // chunks are still requested. A kotlin.Result.Failure result counts as no data for that
                        // chunk.
                        try {
                            response = AlpacApi.getJson("/epg/now?channel_ids="
                                    + URLEncoder.encode(x7.j_2.i0(chunk, ",", null, null, null, 62), "UTF-8"))
                                    .optJSONArray("epg");
                        } catch (Throwable error) {
                            response = a.a_2.f(error);
                        }
                        if (response instanceof kotlin.Result.Failure) {
                            response = null;
                        }
                        // A null array, from a failed chunk or from a reply without epg, adds no
                        // titles.
                        JSONArray epg = (JSONArray) response;
                        if (epg != null) {
                            int length = epg.length();
                            for (int index = 0; index < length; index++) {
                                JSONObject entry = epg.getJSONObject(index);
                                JSONObject now = entry.optJSONObject("now");
                                if (now != null) {
                                    String title = now.optString("title");
                                    if (title != null && title.length() > 0) {
                                        // Entries without a now object or with an empty title are
                                        // skipped, and a channel_id seen again in a later entry
                                        // overwrites the earlier title.
                                        titles.put(entry.optString("channel_id"), title);
                                    }
                                }
                            }
                        }
                    }
                    // Channels without a title are absent from the map, so a missing key means no
                    // title was found or its chunk failed.
                    return titles;
                }
                case 3: {
                    a.a_2.B(result);
                    kotlinx.coroutines.CoroutineScope coroutineScope3 = (kotlinx.coroutines.CoroutineScope) receiver;
                    final JSONObject jSONObject = (JSONObject) input;
                    try {
                        j5.b_2 requestBuilder = new j5.b_2();
                        String host = HostResolver.activeHost;
                        // The URL is HostResolver.activeHost with /lite/playback-report appended,
                        // and the body is the JSON object's text tagged with
                        // PlaybackReporter.jsonMediaType.
                        requestBuilder.k(HostResolver.activeHost + "/lite/playback-report");
                        String body = jSONObject.toString();
                        requestBuilder.g("POST", r6.b_2.h(body, PlaybackReporter.jsonMediaType));
                        e5.h_2 build = requestBuilder.c();
                        // Only the result of f() is closed; the reply is never read, so nothing
                        // from the server reaches the caller.
                        HttpClientHolder.client.b(build).f().close();
                    } catch (Throwable error) {
                        // Each throwable during the report is swallowed, so a failed report never
                        // reaches the caller and the Unit value below is still returned.
                        a.a_2.f(error);
                    }
                    return w7.l_2.a;
                }
                case 4: {
                    a.a_2.B(result);
                    kotlinx.coroutines.CoroutineScope coroutineScope4 = (kotlinx.coroutines.CoroutineScope) receiver;
                    Object success;
                    final PlayerActivity object = (PlayerActivity) input;
                    try {
                        // Throwables from loadSkipSegments are caught. A kotlin.Result.Failure result is replaced
                        // by a pair of two x7.r_2.h values.
                        success = PlayerActivity.loadSkipSegments(object);
                    } catch (Throwable error) {
                        success = a.a_2.f(error);
                    }
                    java.util.List emptyList = x7.r_2.h;
                    final kotlin.Pair pair = new kotlin.Pair(emptyList, emptyList);
                    Object ret = success instanceof kotlin.Result.Failure ? pair : success;
                    return ret;
                }
                case 5: {
                    a.a_2.B(result);
                    EmbedTorrentCache embedTorrentCache = EmbedTorrentCache.INSTANCE;
                    final TorrentsActivity torrentsActivity = (TorrentsActivity) receiver;
                    final Context application = torrentsActivity.getApplicationContext();
                    k8.h_2.d(application, "getApplicationContext(...)");
                    String magnet = ((TorrentItem) input).magnet;
                    k8.h_2.e(magnet, "magnet");
                    // The session is started at most once: the flag is checked and set inside the
                    // same lock on EmbedTorrentCache.INSTANCE, so two runs of this case cannot
                    // both call start.
                    synchronized (embedTorrentCache) {
                        if (!EmbedTorrentCache.stopped) {
                            EmbedTorrentCache.session.start();
                            EmbedTorrentCache.stopped = true;
                        }
                    }
                    embedTorrentCache.release();
                    // The second argument is the timeout in seconds that jlibtorrent's fetchMagnet
                    // waits for metadata; a null result throws before any folder is created.
                    byte[] fetchMagnet = EmbedTorrentCache.session.fetchMagnet(magnet, 60);
                    if (fetchMagnet == null) {
                        throw new RuntimeException("Не удалось получить метаданные торрента (нет пиров/DHT)");
                    }
                    TorrentInfo torrentInfo = new TorrentInfo(fetchMagnet);
                    File folder = EmbedTorrentCache.embedCacheDir(application);
                    folder.mkdirs();
                    // Each torrent gets a folder named by its info hash inside the cache folder,
                    // so opening the same magnet again reuses that folder.
                    final File torrentDir = new File(folder, torrentInfo.infoHash().toString());
                    torrentDir.mkdirs();
                    // Each other entry in the cache folder is passed to h8.i_2.x, and a throwable
                    // from one entry is swallowed so the loop goes on; listFiles returns null when
                    // the folder cannot be listed, which skips this step.
                    File[] files = folder.listFiles();
                    if (files != null) {
                        for (File oldDir : files) {
                            if (!k8.h_2.a(oldDir.getName(), torrentDir.getName())) {
                                try {
                                    h8.i_2.x(oldDir);
                                } catch (Throwable error) {
                                    a.a_2.f(error);
                                }
                            }
                        }
                    }
                    FileStorage storage = torrentInfo.files();
                    // Starting at -1 lets even a zero-byte matching file be chosen; videoIndex
                    // stays -1 only when no name matches.
                    int videoIndex = -1;
                    long videoSize = -1;
                    // the largest file with a known video extension is streamed
                    for (int index = 0; index < storage.numFiles(); index++) {
                        String fileName = storage.fileName(index);
                        k8.h_2.d(fileName, "fileName(...)");
                        String lowerName = fileName.toLowerCase(Locale.ROOT);
                        k8.h_2.d(lowerName, "toLowerCase(...)");
                        for (Object extension : EmbedTorrentCache.VIDEO_EXTENSIONS) {
                            // Only a strictly larger size replaces the current pick, so among
                            // equal sizes the first file wins; with a.mkv at 700 MB and b.mp4 at
                            // 1200 MB, b.mp4's index is chosen.
                            if (p8.q_2.V(lowerName, (String) extension, false) && storage.fileSize(index) > videoSize) {
                                videoSize = storage.fileSize(index);
                                videoIndex = index;
                            }
                        }
                    }
                    if (videoIndex < 0) {
                        throw new RuntimeException("В торренте нет видеофайла");
                    }
                    // Only the chosen file gets Priority.FOUR; IGNORE tells libtorrent not to
                    // download the other files.
                    Priority[] priorities = new Priority[storage.numFiles()];
                    for (int index = 0; index < priorities.length; index++) {
                        priorities[index] = index == videoIndex ? Priority.FOUR : Priority.IGNORE;
                    }
                    SessionManager sessionManager = EmbedTorrentCache.session;
                    // A torrent already in the session is reused as it is and not added again.
                    TorrentHandle torrentHandle = sessionManager.find(torrentInfo.infoHash());
                    if (torrentHandle == null) {
                        final TorrentInfo ti = torrentInfo;
                        final Priority[] filePriorities = priorities;
                        sessionManager.download(ti, torrentDir, null, filePriorities, null);
                        // poll for up to 15 s until the session has added the torrent
                        int waited = 0;
                        while (torrentHandle == null && waited < 15000) {
                            // Checking every 100 ms until 15000 ms have passed means at most 150
                            // lookups before giving up.
                            Thread.sleep(100L);
                            waited += 100;
                            torrentHandle = EmbedTorrentCache.session.find(torrentInfo.infoHash());
                        }
                    }
                    // The handle can only be null here when the polling above ran out of time.
                    if (torrentHandle == null) {
                        throw new RuntimeException("Торрент не добавился");
                    }
                    final TorrentHandle handle = torrentHandle;
                    // Priorities are set on the handle whether it was found or just added, so a
                    // reused torrent also switches to this file, and sequential download makes
                    // libtorrent request pieces in order. Failures here are swallowed and
                    // streaming still starts.
                    try {
                        int num = storage.numFiles();
                        while (i < num) {
                            handle.filePriority(i, priorities[i]);
                            i++;
                        }
                        handle.setFlags(handle.flags().or_(TorrentFlags.SEQUENTIAL_DOWNLOAD));
                    } catch (Throwable error) {
                        a.a_2.f(error);
                    }
                    // The shared handle and, below, streamServer are overwritten on each run of
                    // this case.
                    EmbedTorrentCache.handle = handle;
                    final String filePath = storage.filePath(videoIndex);
                    final TorrentInfo info = torrentInfo;
                    File file = new File(torrentDir, filePath);
                    // The file path comes from the torrent's own layout and is resolved against
                    // torrentDir, and videoSize is passed as the full length of the file.
                    TorrentFileServer torrentFileServer = new TorrentFileServer(handle, info, videoIndex, file, videoSize);
                    // Runs the server on a started daemon thread named embedtorrent-http with
                    // default priority, so that thread does not keep the process alive.
                    kotlin.concurrent.ThreadsKt.thread(true, true, null, "embedtorrent-http", -1, new WrappedTask(torrentFileServer, 1));
                    EmbedTorrentCache.streamServer = torrentFileServer;
                    // URLEncoder turns spaces into +, and the p8.q_2.Y call with + and %20 is
                    // applied to the encoded name before it becomes the URL path.
                    String encode = URLEncoder.encode(new File(filePath).getName(), "UTF-8");
                    k8.h_2.d(encode, "encode(...)");
                    String name = p8.q_2.Y(encode, "+", "%20");
                    StringBuilder logMessage = new StringBuilder("streaming ");
                    logMessage.append(new File(filePath).getName());
                    logMessage.append(" on 127.0.0.1:");
                    logMessage.append(torrentFileServer.serverSocket.getLocalPort());
                    Log.i("EmbeddedTorrent", logMessage.toString());
                    // The port is read from the server socket instead of being fixed, so the URL
                    // always points at the loopback port the server is bound to.
                    StringBuilder urlBuilder = new StringBuilder("http://127.0.0.1:");
                    urlBuilder.append(torrentFileServer.serverSocket.getLocalPort());
                    urlBuilder.append('/');
                    urlBuilder.append(name);
                    String url = urlBuilder.toString();
                    String displayName = new File(filePath).getName();
                    k8.h_2.d(displayName, "getName(...)");
                    // videoSize is the file's full size from the torrent metadata, not the amount
                    // downloaded so far.
                    return new PreparedFile(url, displayName, videoSize);
                }
                default:
                    throw new IllegalStateException("stateIndex " + stateIndex);
            }
        } catch (Throwable e) {
            // Each throwable, checked or not, leaves i unchanged through sneakyThrow instead of
            // being wrapped.
            throw sneakyThrow(e);
        }
    }

    /**
     * Rethrows any throwable without a throws clause: the cast to T is unchecked and erased, so
     * the original object is thrown. The RuntimeException return type only lets callers write
     * throw sneakyThrow(e); the method never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
