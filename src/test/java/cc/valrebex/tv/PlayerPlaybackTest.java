package cc.valrebex.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import androidx.media3.common.C;
import androidx.media3.common.Player;
import androidx.media3.common.Tracks;

import app.ui.HostResolver;

import java.time.Duration;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/**
 * The player screen against the stand-in server: the stand-in's sample file is prepared (its tracks
 * and its 3 s duration read from the file), plays, seeks, and the watch progress reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerPlaybackTest {
    private StandInServer server;
    private String base;
    private String token;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer();
        base = server.start();
        token = server.signIn("Тест");
        HostResolver.activeHost = base;
        android.support.v4.media.session.c_2.a_3 = token;
    }

    @After
    public void stopServer() throws Exception {
        server.close();
    }

    @Test
    public void preparesPlaysSeeksAndReportsProgress() throws Exception {
        JSONObject meta = new JSONObject().put("tmdbId", 101).put("type", "movie").put("title", "Образец").put("noSkip", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra("url", base + "/media/sample.mp4")
                .putExtra("title", "Образец")
                .putExtra("meta", meta.toString());
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        PlayerActivity activity = controller.get();
        Player player = activity.player;
        assertNotNull(player);

        // Prepared from the file: its duration and its video and audio tracks.
        runUntil(() -> player.getPlaybackState() == Player.STATE_READY);
        assertEquals(3000, player.getDuration(), 100);
        Tracks tracks = player.getCurrentTracks();
        assertTrue(tracks.containsType(C.TRACK_TYPE_VIDEO));
        assertTrue(tracks.containsType(C.TRACK_TYPE_AUDIO));

        // Plays: the position moves on.
        assertTrue(player.getPlayWhenReady());
        long before = player.getCurrentPosition();
        runUntil(() -> player.getCurrentPosition() > before + 300);

        // Seeks, as the remote control and the double tap do.
        activity.player.seekTo(2000);
        runUntil(() -> player.getCurrentPosition() >= 2000);

        // Reports the progress to the server's history.
        activity.reportProgress(false);
        JSONObject entry = runUntilHistory();
        assertEquals(101, entry.getInt("tmdbId"));
        assertTrue(entry.getDouble("position") >= 2.0);
        assertTrue(entry.getDouble("progress") > 0.5);
        controller.pause().stop().destroy();
    }

    private void runUntil(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.yield();
        }
        assertTrue(done.getAsBoolean());
    }

    private JSONObject runUntilHistory() throws Exception {
        OkHttpClient client = new OkHttpClient.Builder().callTimeout(Duration.ofSeconds(5)).build();
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            Request request = new Request.Builder().url(base + "/capi/history")
                    .header("Cookie", "lampac_token=" + token).build();
            try (Response response = client.newCall(request).execute()) {
                JSONArray items = new JSONObject(response.body().string()).optJSONArray("items");
                if (items != null && items.length() > 0) {
                    return items.getJSONObject(0);
                }
            }
        }
        throw new AssertionError("no history entry");
    }
}
