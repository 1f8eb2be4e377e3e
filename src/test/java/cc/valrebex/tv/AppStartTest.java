package cc.valrebex.tv;

import static cc.valrebex.tv.HomeTestSupport.idleFor;
import static cc.valrebex.tv.HomeTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.ui.ApiClient;
import app.ui.CacheJob;
import app.ui.CrashReporter;
import app.ui.DeviceInfo;
import app.ui.HostResolver;

import coil.Coil;
import coil.request.ImageRequest;
import coil.request.SuccessResult;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** App start: crash reports, cache janitor, image loader, host probe and the update check. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class AppStartTest {
    private StandInServer server;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = HomeTestSupport.startServer();
        MainActivity.loginPrompted = true;
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    private String serverState() throws IOException {
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "/test/state").build()).execute()) {
            return r.body().string();
        }
    }

    @Test
    public void anUncaughtCrashIsReportedByTheNextStart() throws Exception {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof CrashReporter);
        new CrashReporter(null, app).uncaughtException(Thread.currentThread(), new IllegalStateException("rail boom"));
        File report = new File(app.getFilesDir(), "last_crash.txt");
        assertTrue(new String(Files.readAllBytes(report.toPath()), StandardCharsets.UTF_8).startsWith("!java.lang.IllegalStateException: rail boom"));

        Robolectric.buildActivity(MainActivity.class).setup();
        idleUntil("the upload", () -> {
            try {
                return serverState().contains("rail boom");
            } catch (IOException e) {
                return false;
            }
        });
        idleUntil("the report removed", () -> !report.exists() && !new File(app.getFilesDir(), "last_crash.sending").exists());
    }

    @Test
    public void aReportTheServerRefusesIsKept() throws Exception {
        File report = new File(app.getFilesDir(), "last_crash.txt");
        Files.write(report.toPath(), "!crash\nboom".getBytes(StandardCharsets.UTF_8));
        app.getSharedPreferences("alpac_launcher", 0).edit().putString("last_good_host", server.baseUrl() + "/nothing-here").commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        idleFor(1500);
        assertTrue(new File(app.getFilesDir(), "last_crash.sending").exists());
    }

    @Test
    public void theCacheJanitorRemovesALeftOverUpdate() throws Exception {
        File apk = new File(app.getCacheDir(), "alpac-update.apk");
        Files.write(apk.toPath(), new byte[]{1, 2, 3});
        new CacheJob((AlpacApp) app, 0).invoke();
        assertFalse(apk.exists());
    }

    @Test
    public void postersLoadThroughTheAppsImageLoaderFromTheServer() throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        ImageRequest request = new ImageRequest.Builder(app)
                .data(server.baseUrl() + "/tmdb/img/t/p/w342/p1.jpg")
                .target(new coil.target.Target() {
                    @Override
                    public void onStart(Drawable placeholder) {
                    }

                    @Override
                    public void onError(Drawable error) {
                        result.set("error");
                    }

                    @Override
                    public void onSuccess(Drawable image) {
                        result.set(image);
                    }
                })
                .build();
        Coil.imageLoader(app).enqueue(request);
        idleUntil("the poster", () -> result.get() != null);
        assertTrue(String.valueOf(result.get()), result.get() instanceof Drawable);
    }

    @Test
    public void theHostProbeChoosesTheServerAndARefusedRequestFailsWithItsStatusAndPath() throws Exception {
        assertEquals(server.baseUrl(), HostResolver.resolveHost(app));
        HostResolver.activeHost = server.baseUrl();
        try {
            ApiClient.requestJson("GET", "/capi/profiles", Collections.emptyMap());
            fail("a refused request returned");
        } catch (Exception e) {
            assertTrue(e instanceof IOException);
            assertEquals("HTTP 401 /capi/profiles", e.getMessage());
        }
    }

    @Test
    public void theStartFetchesThePlaybackAdviceForThisDeviceModel() throws Exception {
        String report = new org.json.JSONObject().put("outcome", "unsupported").put("video_mime", "video/hevc")
                .put("video_decoder", false).put("audio_decoder", true)
                .put("device", android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL).toString();
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "/lite/playback-report")
                .post(okhttp3.RequestBody.create(report, okhttp3.MediaType.get("application/json"))).build()).execute()) {
            assertTrue(r.isSuccessful());
        }
        DeviceInfo.lastChecked = 0;
        Robolectric.buildActivity(MainActivity.class).setup();
        idleUntil("the advice", () -> DeviceInfo.knownTypes.contains("video/hevc"));
        assertEquals(1, DeviceInfo.retryCount);
    }

    private static Dialog updateDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static Button button(View view, String text) {
        if (view instanceof Button && text.contentEquals(((TextView) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aNewerReleaseIsOfferedAndLaterRemembersTheVersion() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        idleUntil("the update dialog", () -> updateDialog() != null);
        Dialog dialog = updateDialog();
        button(dialog.getWindow().getDecorView(), "Позже").performClick();
        assertEquals(110, app.getSharedPreferences("alpac_updater", 0).getInt("declined_version_code", 0));

        Robolectric.buildActivity(MainActivity.class).setup();
        idleFor(1500);
        assertTrue(updateDialog() == null || updateDialog() == dialog);
    }

    @Test
    public void acceptingTheUpdateDownloadsItAndStartsTheInstaller() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil("the update dialog", () -> updateDialog() != null);
        button(updateDialog().getWindow().getDecorView(), "Обновить").performClick();

        idleUntil("the installer", () -> {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && Intent.ACTION_VIEW.equals(next.getAction());
        });
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(app.getCacheDir(), "alpac-update.apk").length() > 0);
        assertNull(updateDialog());
    }
}
