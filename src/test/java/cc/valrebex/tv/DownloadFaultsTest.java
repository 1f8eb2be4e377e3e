package cc.valrebex.tv;

import static cc.valrebex.tv.DownloadsJobTest.addDecoders;
import static cc.valrebex.tv.DownloadsJobTest.awaitDone;
import static cc.valrebex.tv.HomeTestSupport.idleUntil;
import static cc.valrebex.tv.DownloadsJobTest.releaseDownloads;
import static cc.valrebex.tv.DownloadsJobTest.startService;
import static cc.valrebex.tv.DownloadsJobTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import app.ui.AddOutcome;
import app.ui.DownloadHelper;
import app.ui.DownloadItem;
import app.ui.Recipe2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * The rules and error paths of downloads: the session cookie, a stream that fails, and pausing and
 * resuming a running download from the downloads screen. The file server here is a recording one,
 * so what the app sends and when the bytes come can be seen.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadFaultsTest {
    private StandInServer standIn;
    private MockWebServer files;
    private byte[] sample;
    private final List<RecordedRequest> requests = new ArrayList<>();
    /** What the file server answers: 200 with the sample, 404, or the sample slowly. */
    private volatile String mode = "ok";

    @Before
    public void setUp() throws Exception {
        releaseDownloads();
        standIn = new StandInServer();
        String base = standIn.start();
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(base + "/media/sample.mp4").build()).execute()) {
            sample = r.body().bytes();
        }
        files = new MockWebServer();
        files.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                synchronized (requests) {
                    requests.add(request);
                }
                if (mode.equals("missing")) {
                    return new MockResponse().setResponseCode(404);
                }
                MockResponse ok = new MockResponse().setHeader("Content-Type", "video/mp4").setBody(new Buffer().write(sample));
                return mode.equals("slow") ? ok.throttleBody(sample.length / 14, 250, TimeUnit.MILLISECONDS) : ok;
            }
        });
        files.start();
        DownloadsJobTest.onWifi();
    }

    @After
    public void tearDown() throws Exception {
        releaseDownloads();
        files.shutdown();
        standIn.close();
    }

    @Test
    public void fileRequestsCarryTheSessionCookieOnlyWhenSignedIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        addDecoders();
        android.support.v4.media.session.c_2.a_3 = "";
        assertTrue(add(app, "/signed-out.mp4").ok);
        startService();
        awaitDone(app, "movie:1001");
        assertFalse(recorded().isEmpty());
        for (RecordedRequest r : recorded()) {
            assertNull(r.getPath(), r.getHeader("Cookie"));
        }

        releaseDownloads();
        String token = standIn.signIn("Зритель");
        android.support.v4.media.session.c_2.a_3 = token;
        synchronized (requests) {
            requests.clear();
        }
        DownloadHelper.INSTANCE.removeDownload(app, "movie:1001");
        idleUntil("the old entry removed", 50, () -> DownloadHelper.INSTANCE.findDownload(app, "movie:1001") == null);
        assertTrue(add(app, "/signed-in.mp4").ok);
        startService();
        awaitDone(app, "movie:1001");
        assertFalse(recorded().isEmpty());
        for (RecordedRequest r : recorded()) {
            assertEquals(r.getPath(), "lampac_token=" + token, r.getHeader("Cookie"));
        }
    }

    @Test
    public void aFailedDownloadShowsWhyAndRetriesOnTap() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        addDecoders();
        mode = "missing";
        DownloadHelper.INSTANCE.getManager(app).setMinRetryCount(0);
        assertTrue(add(app, "/gone.mp4").ok);
        startService();
        idleUntil("the download failed", 50, () -> {
            DownloadItem item = DownloadHelper.INSTANCE.findDownload(app, "movie:1001");
            return item != null && item.state == 4;
        });

        ActivityController<DownloadsActivity> controller = Robolectric.buildActivity(DownloadsActivity.class).setup();
        DownloadsActivity screen = controller.get();
        String failed = "Ошибка: поток уже недоступен · нажмите, чтобы повторить";
        idleUntil("the failure shown", 50, () -> texts(screen.listContainer).contains(failed));
        assertEquals(0xFFFF6B6B, DownloadsJobTest.findText(screen.listContainer, failed).getCurrentTextColor());

        // The stream is back: a tap on the failed row downloads it again.
        mode = "ok";
        screen.listContainer.findViewWithTag("movie:1001").performClick();
        assertEquals("Повторяем загрузку", ShadowToast.getTextOfLatestToast());
        awaitDone(app, "movie:1001");
        idleUntil("the finished row", 50, () -> texts(screen.listContainer).contains("262 КБ"));
        controller.pause().stop().destroy();
    }

    @Test
    public void tapPausesARunningDownloadAndResumesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        addDecoders();
        mode = "slow";
        assertTrue(add(app, "/slow.mp4").ok);
        startService();
        ActivityController<DownloadsActivity> controller = Robolectric.buildActivity(DownloadsActivity.class).setup();
        DownloadsActivity screen = controller.get();
        idleUntil("the running row with its share", 50, () -> texts(screen.listContainer).stream()
                .anyMatch(t -> t.matches("Скачивание · [1-9][0-9]?%")));
        TextView status = (TextView) screen.rowViews.get("movie:1001").label;
        assertEquals(0xFFDFE2EE, status.getCurrentTextColor());
        assertEquals(0, screen.rowViews.get("movie:1001").container.getVisibility());

        screen.listContainer.findViewWithTag("movie:1001").performClick();
        assertEquals("Пауза", ShadowToast.getTextOfLatestToast());
        idleUntil("the paused row", 50, () -> texts(screen.listContainer).contains("Пауза"));
        assertEquals(1, DownloadHelper.INSTANCE.findDownload(app, "movie:1001").state);

        screen.listContainer.findViewWithTag("movie:1001").performClick();
        assertEquals("Продолжаем", ShadowToast.getTextOfLatestToast());
        awaitDone(app, "movie:1001");
        idleUntil("the finished row", 50, () -> texts(screen.listContainer).contains("262 КБ"));
        controller.pause().stop().destroy();
    }

    /** Adds the file server's path as the app adds a film (DownloadHelper.addDownload, off the main thread). */
    private AddOutcome add(Application app, String path) throws Exception {
        Object[] out = new Object[1];
        Thread adder = new Thread(() -> {
            try {
                out[0] = DownloadHelper.instance.addDownload(app, new Recipe2(1001, "movie", 0, 0, "d", "Дубляж", "1080p"),
                        "Край орбиты", null, "2021", files.url(path).toString());
            } catch (Throwable e) {
                out[0] = e;
            }
        });
        adder.start();
        idleUntil("the add outcome", 50, () -> out[0] != null);
        if (out[0] instanceof Throwable) {
            throw new AssertionError((Throwable) out[0]);
        }
        return (AddOutcome) out[0];
    }

    private List<RecordedRequest> recorded() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }
}
