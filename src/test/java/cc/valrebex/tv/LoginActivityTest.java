package cc.valrebex.tv;

import static cc.valrebex.tv.HomeTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.media.session.c_2;
import android.view.View;
import android.widget.TextView;

import app.ui.ApiClient;
import app.ui.HostResolver;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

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

/** Sign-in through the chat bot: the code, its confirmation in the chat, and codes that stop working. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-television-mdpi")
public class LoginActivityTest {
    private StandInServer server;
    private final OkHttpClient http = new OkHttpClient();
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = new StandInServer();
        String base = server.start();
        app.getSharedPreferences("alpac_launcher", 0).edit().putString("last_good_host", base).commit();
        HostResolver.restoreHost(app);
        c_2.a_3 = "";
    }

    @After
    public void tearDown() throws Exception {
        server.close();
        c_2.a_3 = "";
    }

    private static String code(LoginActivity activity) {
        return ((TextView) activity.findViewById(R.id.login_code)).getText().toString();
    }

    private void chat(String action, String code) throws Exception {
        Request request = new Request.Builder().url(server.baseUrl() + "/tg/auth/" + action + "?code=" + code)
                .post(new FormBody.Builder().build()).build();
        try (Response response = http.newCall(request).execute()) {
            assertTrue(action + " " + response.code(), response.isSuccessful());
        }
    }

    @Test
    public void aConfirmedCodeSignsInAndSignedInRequestsWork() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idleUntil("the code", 250, () -> !code(activity).isEmpty());
        String bot = ((TextView) activity.findViewById(R.id.login_bot)).getText().toString();
        String link = ((TextView) activity.findViewById(R.id.login_link)).getText().toString();
        assertTrue(bot, bot.contains("@"));
        assertTrue(link, link.contains(code(activity)));
        int revision = ApiClient.lastStatusCode;

        chat("confirm", code(activity));
        idleUntil("the sign-in", 250, activity::isFinishing);

        String token = app.getSharedPreferences("alpac_auth", 0).getString("lampac_token", "");
        assertFalse(token.isEmpty());
        assertEquals(token, c_2.a_3);
        assertNotEquals(revision, ApiClient.lastStatusCode);
        // The app's own client now carries the session: the account answers.
        JSONObject me = ApiClient.requestJson("GET", "/capi/me", Collections.emptyMap());
        assertFalse(me.optString("name").isEmpty());
    }

    @Test
    public void aRefusedCodeIsReplacedByANewOne() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idleUntil("the code", 250, () -> !code(activity).isEmpty());
        String first = code(activity);

        chat("reject", first);
        idleUntil("a new code", 250, () -> !code(activity).isEmpty() && !code(activity).equals(first));
        String status = ((TextView) activity.findViewById(R.id.login_status)).getText().toString();
        assertEquals(app.getString(R.string.login_code_renewed), status);
        assertFalse(activity.isFinishing());
        assertTrue(c_2.a_3.isEmpty());

        // The new code works as usual.
        chat("confirm", code(activity));
        idleUntil("the sign-in", 250, activity::isFinishing);
        assertFalse(c_2.a_3.isEmpty());
    }

    @Test
    public void withoutAnAnswerTheScreenOffersToTryAgain() throws Exception {
        // Nothing listens there.
        HostResolver.activeHost = "http://127.0.0.1:1";
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View retry = activity.findViewById(R.id.login_retry);
        idleUntil("the retry button", 250, () -> retry.getVisibility() == View.VISIBLE);
        assertTrue(code(activity).isEmpty());
        assertTrue(c_2.a_3.isEmpty());
    }
}
