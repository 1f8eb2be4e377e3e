package cc.valrebex.tv;

import static cc.valrebex.tv.HomeTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.media3.common.C;
import androidx.media3.exoplayer.offline.DownloadManager;
import androidx.media3.exoplayer.offline.DownloadRequest;
import androidx.media3.exoplayer.offline.DownloadService;

import app.ui.DownloadHelper;
import app.ui.DownloadItem;
import app.ui.HostResolver;
import app.ui.OfflineStorage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * The downloads jobs against the stand-in server, on a device with Wi-Fi and H.264/AAC decoders:
 * adding a download from the details screen, the download service fetching the file, and the
 * downloads screen (list, summary, refresh, tap, long press, retention).
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadsJobTest {
    static final long SAMPLE_BYTES = 268591;

    private StandInServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        releaseDownloads();
        server = new StandInServer();
        base = server.start();
        HostResolver.activeHost = base;
        android.support.v4.media.session.c_2.a_3 = server.signIn("Зритель");
        onWifiWithDecoders();
    }

    @After
    public void tearDown() throws Exception {
        releaseDownloads();
        server.close();
    }

    @Test
    public void addFromDetailsDownloadsTheFile() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class)
                .putExtra("id", 1001).putExtra("type", "movie");
        ActivityController<DetailsActivity> controller = Robolectric.buildActivity(DetailsActivity.class, open).setup();
        DetailsActivity details = controller.get();
        idleUntil("the title's sources", 50, () -> details.sourceList != null && !details.sourceList.voices.isEmpty());

        details.findViewById(R.id.d_download).performClick();
        Intent service = awaitServiceStart();
        assertEquals(DownloadSvc.class.getName(), service.getComponent().getClassName());
        assertEquals(DownloadService.ACTION_INIT, service.getAction());
        idleUntil("the added toast", 50, () -> "Добавлено в «Загрузки»".equals(ShadowToast.getTextOfLatestToast()));
        // The download manager's own thread writes the new entry to its index.
        DownloadItem[] found = new DownloadItem[1];
        idleUntil("the queued download", () -> (found[0] = DownloadHelper.INSTANCE.findDownload(details, details.getCacheKey())) != null);
        DownloadItem queued = found[0];
        assertEquals(1001, queued.recipe.tmdbId);
        assertEquals("Край орбиты", queued.title);

        // The system starts the service the app asked for; it runs the download manager.
        Robolectric.buildService(DownloadSvc.class, service).create().startCommand(0, 1);
        DownloadItem done = awaitDone(details, queued.id);
        assertEquals(SAMPLE_BYTES, done.bytes);
        String url = DownloadHelper.INSTANCE.getManager(details).getDownloadIndex().getDownload(done.id).request.uri.toString();
        assertEquals(SAMPLE_BYTES, OfflineStorage.instance.getMediaCache(details).getCachedBytes(url, 0, C.LENGTH_UNSET));
        controller.pause().stop().destroy();
    }

    @Test
    public void screenListsRefreshesPlaysAndDeletes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DownloadManager manager = DownloadHelper.INSTANCE.getManager(app);
        startService();
        ActivityController<DownloadsActivity> controller = Robolectric.buildActivity(DownloadsActivity.class).setup();
        DownloadsActivity screen = controller.get();
        idleUntil("the empty hint", 50, () -> texts(screen.listContainer).toString().contains("Пока пусто"));
        assertEquals("android.permission.POST_NOTIFICATIONS",
                shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);

        // Queued while the screen is shown: the refresh picks it up and follows it to the end.
        manager.addDownload(request("movie:1001", base + "/media/sample.mp4?title=movie1001", System.currentTimeMillis()));
        idleUntil("the finished row", 50, () -> texts(screen.listContainer).contains("262 КБ"));
        List<String> shown = texts(screen.listContainer);
        assertTrue(shown.contains("Край орбиты"));
        assertTrue(shown.contains("2021  ·  Дубляж  ·  1080p"));
        String summary = screen.summaryView.getText().toString();
        assertTrue(summary, summary.startsWith(OfflineStorage.findSelectedVolume(app).label + " · занято 262 КБ · свободно "));
        TextView status = findText(screen.listContainer, "262 КБ");
        assertEquals(0xFF0BAB64, status.getCurrentTextColor());

        // A finished row plays from the offline cache.
        View row = screen.listContainer.findViewWithTag("movie:1001");
        row.performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(base + "/media/sample.mp4?title=movie1001", play.getStringExtra("url"));
        JSONObject meta = new JSONObject(play.getStringExtra("meta"));
        assertEquals("movie:1001", meta.getString("offlineId"));
        assertEquals(1001, meta.getInt("tmdbId"));

        // A long press deletes it after the confirmation.
        screen.listContainer.findViewWithTag("movie:1001").performLongClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil("the row removed", 50, () -> screen.listContainer.findViewWithTag("movie:1001") == null);
        assertTrue(DownloadHelper.INSTANCE.listDownloads(app).isEmpty());
        controller.pause().stop().destroy();
    }

    @Test
    public void oldFinishedDownloadsAreRemovedWhenTheScreenOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("alpac_ui", 0).edit().putInt("offline_keep_days", 7).commit();
        DownloadManager manager = DownloadHelper.INSTANCE.getManager(app);
        long day = 24L * 3600 * 1000;
        manager.addDownload(request("movie:1001", base + "/media/sample.mp4?title=movie1001", System.currentTimeMillis() - 8 * day));
        manager.addDownload(request("movie:1002", base + "/media/sample.mp4?title=movie1002", System.currentTimeMillis() - 6 * day));
        startService();
        awaitDone(app, "movie:1001");
        awaitDone(app, "movie:1002");

        ActivityController<DownloadsActivity> controller = Robolectric.buildActivity(DownloadsActivity.class).setup();
        DownloadsActivity screen = controller.get();
        idleUntil("the old download removed", 50, () -> DownloadHelper.INSTANCE.findDownload(app, "movie:1001") == null);
        assertNotNull(DownloadHelper.INSTANCE.findDownload(app, "movie:1002"));
        idleUntil("the list without it", 50, () -> screen.listContainer.findViewWithTag("movie:1001") == null
                && screen.listContainer.findViewWithTag("movie:1002") != null);
        controller.pause().stop().destroy();
    }

    // ---- shared with DownloadFaultsTest -------------------------------------------------------------

    /** A Wi-Fi network with internet, and the decoders the stand-in's sample needs (H.264, AAC). */
    static void onWifiWithDecoders() {
        onWifi();
        addDecoders();
    }

    static void onWifi() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    static void addDecoders() {
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("dec.avc").setIsEncoder(false)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat("video/avc", 160, 90))
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible}).build())
                .build());
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("dec.aac").setIsEncoder(false)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1)).build())
                .build());
    }

    /**
     * The app's download manager and offline cache live in statics: each test starts without them.
     * Another test class may leave them: a screen that looks up the downloads builds the manager on
     * that test's Application. Once that Application is gone, the manager's release stops its
     * threads, then fails to unregister its network receiver ("Receiver not registered").
     */
    static void releaseDownloads() {
        DownloadService.clearDownloadManagerHelpers();
        if (DownloadHelper.downloadManager != null) {
            try {
                DownloadHelper.downloadManager.release();
            } catch (IllegalArgumentException leftByAnotherTest) {
                // Its threads are stopped all the same.
            }
            DownloadHelper.downloadManager = null;
        }
        if (OfflineStorage.mediaCache != null) {
            OfflineStorage.mediaCache.release();
            OfflineStorage.mediaCache = null;
        }
    }

    /** A request as the app queues it: its metadata travels as the request's JSON data. */
    static DownloadRequest request(String id, String url, long addedAt) throws Exception {
        JSONObject data = new JSONObject().put("title", "Край орбиты").put("poster", "").put("year", "2021")
                .put("tmdbId", 1001).put("type", "movie").put("season", 0).put("episode", 0)
                .put("voiceId", "d").put("voiceName", "Дубляж").put("quality", "1080p").put("addedAt", addedAt).put("url", url);
        return new DownloadRequest.Builder(id, android.net.Uri.parse(url)).setData(data.toString().getBytes("UTF-8")).build();
    }

    /** Starts the download service as the system does for the app's start request. */
    static void startService() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(DownloadSvc.class, new Intent(app, DownloadSvc.class).setAction(DownloadService.ACTION_INIT))
                .create().startCommand(0, 1);
    }

    /** The start request the app sent for the download service (the main looper runs meanwhile). */
    static Intent awaitServiceStart() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] started = new Intent[1];
        idleUntil("the download service start", 50, () -> (started[0] = shadowOf(app).getNextStartedService()) != null);
        return started[0];
    }

    static DownloadItem awaitDone(android.content.Context context, String id) throws InterruptedException {
        DownloadItem[] item = new DownloadItem[1];
        idleUntil("download " + id + " done", 50, () -> {
            item[0] = DownloadHelper.INSTANCE.findDownload(context, id);
            return item[0] != null && item[0].isDone();
        });
        return item[0];
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    static TextView findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
