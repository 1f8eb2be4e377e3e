package cc.valrebex.tv;

import static cc.valrebex.tv.HomeTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.media.session.c_2;

import app.host.DispatchTask;
import app.ui.AlpacApi;
import app.ui.HostResolver;
import app.ui.RemoteStatusBridge;

import java.net.URLEncoder;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/** A signed-in device: binding it to the account, and the remote control that comes with it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-television-mdpi")
public class LoginDeviceRemoteTest {
    private StandInServer server;
    private final OkHttpClient http = new OkHttpClient();
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = new StandInServer();
        String base = server.start();
        app.getSharedPreferences("alpac_launcher", 0).edit().putString("last_good_host", base).commit();
        HostResolver.restoreHost(app);
    }

    @After
    public void tearDown() throws Exception {
        RemoteStatusBridge.connected = true;
        okhttp3.WebSocket socket = RemoteStatusBridge.client;
        if (socket != null) {
            socket.close(1000, null);
        }
        RemoteStatusBridge.client = null;
        c_2.a_3 = "";
        server.close();
    }

    private String signIn(String name) {
        String token = server.signIn(name);
        app.getSharedPreferences("alpac_auth", 0).edit().putString("lampac_token", token).commit();
        c_2.a_3 = token;
        return token;
    }

    private Response send(String method, String path, String token) throws Exception {
        Request.Builder request = new Request.Builder().url(server.baseUrl() + path);
        if (method.equals("POST")) {
            request.post(new FormBody.Builder().build());
        }
        if (token != null) {
            request.header("Cookie", "lampac_token=" + token);
        }
        return http.newCall(request.build()).execute();
    }

    private String text(String path) throws Exception {
        try (Response response = send("GET", path, null)) {
            return response.isSuccessful() ? response.body().string() : "";
        }
    }

    @Test
    public void aUidBoundToAnotherAccountIsReplacedByANewOne() throws Exception {
        String other = signIn("Сосед");
        try (Response response = send("POST", "/capi/device/bind?uid=atv-taken&name=box", other)) {
            assertTrue(response.isSuccessful());
        }
        app.getSharedPreferences("alpac_device", 0).edit().putString("uid", "atv-taken").commit();
        String token = signIn("Зритель");

        new DispatchTask(app, 19, token).run();

        String uid = AlpacApi.getDeviceId(app);
        assertNotEquals("atv-taken", uid);
        assertTrue(uid, uid.startsWith("atv-"));
        assertTrue(text("/test/state").contains(uid));
    }

    @Test
    public void remoteCommandsActOnTheAppAndTheStatusGoesBack() throws Exception {
        signIn("Зритель");
        ProfilesActivity screen = Robolectric.buildActivity(ProfilesActivity.class).setup().get();
        RemoteStatusBridge.start(app);
        String device = AlpacApi.getDeviceId(app);
        String status = "/test/remote/status?device=" + device;
        idleUntil("the status", 250, () -> {
            try {
                return !text(status).isEmpty();
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals("profiles", new JSONObject(text(status)).getString("page"));

        try (Response response = send("POST", "/test/remote?device=" + device + "&cmd=home", null)) {
            assertTrue(response.isSuccessful());
        }
        idleUntil("the home screen", 250, () -> {
            Intent next = shadowOf(screen).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(MainActivity.class.getName());
        });
        shadowOf(screen).getNextStartedActivity();

        String payload = URLEncoder.encode("{\"query\":\"Мост\"}", "UTF-8");
        try (Response response = send("POST", "/test/remote?device=" + device + "&cmd=search&payload=" + payload, null)) {
            assertTrue(response.isSuccessful());
        }
        idleUntil("the search screen", 250, () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent search = shadowOf(screen).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("Мост", search.getStringExtra("query"));
    }
}
