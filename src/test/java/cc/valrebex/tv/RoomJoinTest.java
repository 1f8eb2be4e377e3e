package cc.valrebex.tv;

import static cc.valrebex.tv.HomeTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.ui.HostResolver;

import java.time.Duration;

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
import org.robolectric.annotation.Config;

import standin.StandInServer;

/** The room screen: the code typed on its keyboard, erased, looked up, and the room's title played as a guest. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-television-mdpi")
public class RoomJoinTest {
    private StandInServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer();
        base = server.start();
        HostResolver.activeHost = base;
        android.support.v4.media.session.c_2.a_3 = server.signIn("Гость");
    }

    @After
    public void stopServer() throws Exception {
        android.support.v4.media.session.c_2.a_3 = "";
        server.close();
    }

    @Test
    public void typesErasesJoinsAndPlaysAsGuest() throws Exception {
        String code = createRoom(server.signIn("Хост"));
        RoomJoinActivity activity = Robolectric.buildActivity(RoomJoinActivity.class).setup().get();
        assertEquals("· · · · · · ", activity.codeView.getText().toString());

        // Typed on the keyboard (a seventh key changes nothing), the last one erased and typed again.
        for (char c : code.toCharArray()) button(activity, String.valueOf(c)).performClick();
        button(activity, "A").performClick();
        assertEquals(code, activity.code.toString());
        button(activity, "⌫ Стереть").performClick();
        assertEquals(code.substring(0, 5), activity.code.toString());
        button(activity, String.valueOf(code.charAt(5))).performClick();
        assertEquals(code.charAt(0) + " " + code.charAt(1) + " " + code.charAt(2) + " " + code.charAt(3) + " "
                + code.charAt(4) + " " + code.charAt(5) + " ", activity.codeView.getText().toString());

        // Joining plays the room's title, connected to the room as a guest.
        button(activity, "Войти").performClick();
        idleUntil("the screen", 50, () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("url").startsWith(base + "/media/"));
        assertEquals("Край орбиты", intent.getStringExtra("title"));
        JSONObject meta = new JSONObject(intent.getStringExtra("meta"));
        assertEquals(code, meta.getString("partyCode"));
        assertFalse(meta.getBoolean("partyIsHost"));
        assertEquals(1001, meta.getInt("tmdbId"));
        idleUntil("the screen", 50, () -> !activity.joining);
        assertTrue(activity.hintView.getText().toString().startsWith("Вы в комнате " + code));
    }

    @Test
    public void unknownRoomShowsItsMessage() throws InterruptedException {
        RoomJoinActivity activity = Robolectric.buildActivity(RoomJoinActivity.class).setup().get();
        for (char c : "ZZZZZZ".toCharArray()) button(activity, String.valueOf(c)).performClick();
        button(activity, "Войти").performClick();
        idleUntil("the screen", 50, () -> !activity.joining);
        assertEquals("Комнаты с кодом ZZZZZZ нет — проверьте код у хоста", activity.hintView.getText().toString());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shortCodeIsNotLookedUp() {
        RoomJoinActivity activity = Robolectric.buildActivity(RoomJoinActivity.class).setup().get();
        button(activity, "B").performClick();
        button(activity, "Войти").performClick();
        assertFalse(activity.joining);
        assertEquals("Введите все 6 символов кода", activity.hintView.getText().toString());
    }

    /** The host opens a room for a film, as the details screen does; returns its code. */
    private String createRoom(String hostToken) throws Exception {
        OkHttpClient client = new OkHttpClient.Builder().callTimeout(Duration.ofSeconds(5)).build();
        Request request = new Request.Builder().url(base + "/capi/room/create")
                .header("Cookie", "lampac_token=" + hostToken)
                .post(new FormBody.Builder().add("type", "movie").add("tmdbId", "1001").add("nick", "Хост").build())
                .build();
        try (Response response = client.newCall(request).execute()) {
            return new JSONObject(response.body().string()).getString("code");
        }
    }

    private static Button button(RoomJoinActivity activity, String label) {
        Button found = find(activity.getWindow().getDecorView(), label);
        if (found == null) throw new AssertionError("no button " + label);
        return found;
    }

    private static Button find(View view, String label) {
        if (view instanceof Button && label.contentEquals(((Button) view).getText())) return (Button) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Button found = find(group.getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }
}
