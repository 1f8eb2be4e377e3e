package cc.valrebex.tv;

import static cc.valrebex.tv.HomeTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.media3.common.Player;
import androidx.media3.ui.PlayerView;

import app.ui.DownloadHelper;
import app.ui.HostResolver;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/**
 * The player as its other starters open it, against the stand-in: an episode of a series (the next
 * one follows), a finished download, a watch-party room joined as a guest, and a live IPTV channel.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerStartersTest {
    private StandInServer server;
    private String base;
    private final java.util.List<org.robolectric.android.controller.ActivityController<PlayerActivity>> screens = new java.util.ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new StandInServer();
        base = server.start();
        HostResolver.activeHost = base;
        android.support.v4.media.session.c_2.a_3 = server.signIn("Тест");
        DownloadsJobTest.onWifiWithDecoders();
    }

    @After
    public void stopServer() throws Exception {
        // The screens' players are released: a 3-minute sample would play on.
        screens.forEach(screen -> screen.pause().stop().destroy());
        DownloadsJobTest.releaseDownloads();
        server.close();
    }

    @Test
    public void nearTheEndOfAnEpisodeTheNextOneFollowsInTheSameVoiceAndQuality() throws Exception {
        // As the details screen resumes episode 1 of 4 in the multi-voice dub, 720p, at its credits (from 165 s).
        PlayerActivity activity = start(base + "/media/sample.mp4?title=tv2001&s=1&e=1&voice=m&q=720p", "Периметр", episodeOne().put("position", 166.0));

        // The end credits bring up the countdown to the next episode.
        TextView[] label = new TextView[1];
        idleUntil("the player", 50, () -> (label[0] = findText(activity.getWindow().getDecorView(), "Следующая серия · ")) != null);
        assertTrue(label[0].getText().toString(), label[0].getText().toString().startsWith("Следующая серия · S1:E2 через "));

        // When it runs out, episode 2 plays in the same voice and quality.
        idleUntil("the player", 50, () -> findText(activity.getWindow().getDecorView(), "Следующая серия · ") == null);
        idleUntil("the network", () -> activity.episode == 2);
        assertEquals(base + "/media/sample.mp4?title=tv2001&s=1&e=2&voice=m&q=720p", activity.url);
        assertEquals(activity.url, activity.player.getCurrentMediaItem().localConfiguration.uri.toString());
        assertEquals("Периметр · S1:E2", activity.getTitle().toString());
        idleUntil("the player", 50, () -> activity.player.getPlaybackState() == Player.STATE_READY);
    }

    @Test
    public void aFinishedDownloadPlaysFromTheOfflineCache() throws Exception {
        String url = base + "/media/sample.mp4?title=movie1001";
        DownloadHelper.INSTANCE.getManager(RuntimeEnvironment.getApplication())
                .addDownload(DownloadsJobTest.request("movie:1001", url, System.currentTimeMillis()));
        DownloadsJobTest.startService();
        DownloadsJobTest.awaitDone(RuntimeEnvironment.getApplication(), "movie:1001");
        server.close(); // from here on nothing can come from the server

        // As the downloads screen starts a finished download.
        JSONObject meta = new JSONObject().put("tmdbId", 1001).put("type", "movie").put("title", "Край орбиты").put("offlineId", "movie:1001");
        PlayerActivity activity = start(url, "Край орбиты", meta);
        Player player = activity.player;
        idleUntil("the player", 50, () -> player.getPlaybackState() == Player.STATE_READY);
        assertEquals(180000, player.getDuration(), 100);
        idleUntil("the player", 50, () -> player.getCurrentPosition() > 1000);
        assertEquals(null, player.getPlayerError());
    }

    @Test
    public void aGuestOfARoomFollowsTheHostsPauseSeekAndPlay() throws Exception {
        String code = createRoom(server.signIn("Хост"));
        // As the room screen starts the room's film for a guest.
        JSONObject meta = new JSONObject().put("tmdbId", 1001).put("type", "movie").put("title", "Край орбиты")
                .put("voice", "d").put("voiceName", "Дубляж").put("quality", "2160p")
                .put("partyCode", code).put("partyNick", "Гость").put("partyIsHost", false);
        PlayerActivity activity = start(base + "/media/sample.mp4?title=movie1001&voice=d&q=2160p", "Край орбиты", meta);
        Player player = activity.player;
        idleUntil("the player", 50, () -> player.isPlaying());

        // The host joins the relay: both see two in the room.
        WebSocket host = new OkHttpClient().newWebSocket(new Request.Builder().url(base.replaceFirst("^http", "ws") + "/party/" + code).build(),
                new WebSocketListener() { });
        TextView badge = activity.findViewById(R.id.party_badge);
        idleUntil("the network", () -> badge.getText().toString().equals("Совместный просмотр · 2"));

        // The host's pause, seek and play reach the guest's player.
        host.send(hostMessage("pause", 1.0));
        idleUntil("the network", () -> !player.getPlayWhenReady());
        host.send(hostMessage("seek", 2.0));
        idleUntil("the network", () -> Math.abs(player.getCurrentPosition() - 2000) < 300);
        host.send(hostMessage("play", 2.0));
        idleUntil("the network", () -> player.getPlayWhenReady());
        idleUntil("the player", 50, () -> player.isPlaying());
        host.close(1000, null);
    }

    @Test
    public void aLiveChannelCannotBeSeekedOrSkipped() throws Exception {
        // As the IPTV screen starts a channel: its address and name only.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra("url", base + "/media/sample.mp4?channel=ch1").putExtra("title", "Первый городской");
        screens.add(Robolectric.buildActivity(PlayerActivity.class, intent).setup());
        PlayerActivity activity = screens.get(0).get();
        Player player = activity.player;
        idleUntil("the player", 50, () -> player.isPlaying());
        assertTrue(activity.live);
        ((PlayerView) activity.findViewById(R.id.player_view)).hideController();

        // The remote's seek key does nothing.
        long before = player.getCurrentPosition();
        PlayerPlaybackTest.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(View.GONE, activity.findViewById(R.id.scrub_box).getVisibility());
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertTrue(player.isPlaying());
        assertTrue(player.getCurrentPosition() < before + 1000);
        // No skip segments are asked for, and no skip button comes.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_skip).getVisibility());
        assertFalse(activity.skipFetched);
        // Nor is its speed offered.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_speed).getVisibility());
    }

    @Test
    public void theIntroOfAnEpisodeIsOfferedForSkipping() throws Exception {
        // Resumed inside the intro (10–40 s in the stand-in's data).
        PlayerActivity activity = start(base + "/media/sample.mp4?title=tv2001&s=1&e=1&voice=m&q=720p", "Периметр", episodeOne().put("position", 12.0));
        View skip = activity.findViewById(R.id.btn_skip);
        idleUntil("the player", 50, () -> skip.getVisibility() == View.VISIBLE);
        skip.performClick();
        // To the intro's end.
        idleUntil("the player", 50, () -> activity.player.getCurrentPosition() >= 40000);
        assertTrue(activity.player.getCurrentPosition() < 45000);
    }

    @Test
    public void aGuestJoiningLeavesThePausedHostPausedAndBothCountTwo() throws Exception {
        String code = createRoom(server.signIn("Хост"));
        // The host starts the room's film and pauses it, as in the details screen's room.
        JSONObject film = new JSONObject().put("tmdbId", 1001).put("type", "movie").put("title", "Край орбиты").put("partyCode", code);
        PlayerActivity host = start(base + "/media/sample.mp4?title=movie1001&voice=d&q=1080p", "Край орбиты",
                new JSONObject(film.toString()).put("partyNick", "Хост").put("partyIsHost", true));
        idleUntil("the player", 50, () -> host.player.isPlaying());
        host.player.pause();

        // A guest joins: it plays, and the host stays paused.
        PlayerActivity guest = start(base + "/media/sample.mp4?title=movie1001&voice=d&q=1080p", "Край орбиты",
                film.put("partyNick", "Гость").put("partyIsHost", false));
        idleUntil("the player", 50, () -> guest.player.isPlaying());
        TextView hostBadge = host.findViewById(R.id.party_badge);
        TextView guestBadge = guest.findViewById(R.id.party_badge);
        idleUntil("the network", () -> guestBadge.getText().toString().equals("Совместный просмотр · 2"));
        HomeTestSupport.idleFor(500);
        assertEquals("Совместный просмотр · 2", hostBadge.getText().toString());
        assertFalse(host.player.getPlayWhenReady());
    }

    /** Episode 1 of 4 in the multi-voice dub, 720p, as the details screen starts it. */
    private static JSONObject episodeOne() throws Exception {
        return new JSONObject().put("tmdbId", 2001).put("type", "tv").put("title", "Периметр")
                .put("season", 1).put("episode", 1).put("voice", "m").put("voiceName", "Многоголосый закадровый")
                .put("quality", "720p").put("seasonEpisodes", 4).put("totalEpisodes", 11).put("position", 0.0);
    }

    private PlayerActivity start(String url, String title, JSONObject meta) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra("url", url).putExtra("title", title).putExtra("meta", meta.toString());
        screens.add(Robolectric.buildActivity(PlayerActivity.class, intent).setup());
        return screens.get(screens.size() - 1).get();
    }

    /** The host opens a room for the film, as the details screen does; returns its code. */
    private String createRoom(String hostToken) throws Exception {
        Request request = new Request.Builder().url(base + "/capi/room/create").header("Cookie", "lampac_token=" + hostToken)
                .post(new FormBody.Builder().add("type", "movie").add("tmdbId", "1001").add("nick", "Хост").build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string()).getString("code");
        }
    }

    private static String hostMessage(String type, double t) throws Exception {
        return new JSONObject().put("type", type).put("t", t).put("sentAt", System.currentTimeMillis()).put("src", "host").toString();
    }

    private static TextView findText(View view, String prefix) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().startsWith(prefix)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) view).getChildAt(i), prefix);
            if (found != null) return found;
        }
        return null;
    }
}
