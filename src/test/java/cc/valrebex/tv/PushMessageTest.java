package cc.valrebex.tv;

import static cc.valrebex.tv.HomeTestSupport.idleUntil;
import static cc.valrebex.tv.HomeTestSupport.assertOpensDetails;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import app.ui.HostResolver;

import com.google.firebase.messaging.RemoteMessage;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** Push messages handed to the push service: a notification that opens the title; a new token sent to the server. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    private StandInServer server;
    private String base;
    private Context app;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer();
        base = server.start();
        HostResolver.activeHost = base;
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() throws Exception {
        android.support.v4.media.session.c_2.a_3 = "";
        server.close();
    }

    @Test
    public void messageShowsANotificationThatOpensTheTitle() {
        Bundle data = new Bundle();
        data.putString("title", "Тёмная вода");
        data.putString("text", "Вышла новая серия: сезон 2, серия 3");
        data.putString("tmdb_id", "2002");
        data.putString("google.message_id", "0:1");
        AlpacPushService service = Robolectric.buildService(AlpacPushService.class).create().get();
        service.onMessageReceived(new RemoteMessage(data));

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals("alpac_releases", notification.getChannelId());
        assertEquals("Тёмная вода", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Вышла новая серия: сезон 2, серия 3", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // The channel is made before the first notification.
        assertEquals("Новинки по подпискам", manager.getNotificationChannel("alpac_releases").getName().toString());
        assertOpensDetails(shadowOf(notification.contentIntent).getSavedIntent(), 2002, "tv");
    }

    @Test
    public void messageWithoutTitleOrTextShowsNothing() {
        Bundle data = new Bundle();
        data.putString("tmdb_id", "2002");
        AlpacPushService service = Robolectric.buildService(AlpacPushService.class).create().get();
        service.onMessageReceived(new RemoteMessage(data));
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().size());
    }

    @Test
    public void newTokenReachesTheServerWhenSignedIn() throws Exception {
        String token = server.signIn("Зритель");
        app.getSharedPreferences("alpac_auth", 0).edit().putString("lampac_token", token).commit();
        AlpacPushService service = Robolectric.buildService(AlpacPushService.class).create().get();
        service.onNewToken("push-token-1");
        assertEquals("push-token-1", app.getSharedPreferences("alpac_push", 0).getString("fcm_token", null));
        idleUntil("the screen", 50, () -> pushTokens().contains("push-token-1"));
    }

    @Test
    public void newTokenIsKeptOffTheServerWhenSignedOut() {
        AlpacPushService service = Robolectric.buildService(AlpacPushService.class).create().get();
        service.onNewToken("push-token-2");
        assertEquals(null, app.getSharedPreferences("alpac_push", 0).getString("fcm_token", null));
    }

    private String pushTokens() {
        try {
            JSONObject state = StandInCalls.call(base, "", "GET", "/test/state", Map.of());
            return state.getJSONArray("accounts").toString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
