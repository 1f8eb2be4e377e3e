package cc.valrebex.tv;

import static cc.valrebex.tv.HomeTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.media3.common.C;
import androidx.media3.common.Player;
import androidx.media3.common.Tracks;
import androidx.media3.ui.PlayerView;

import app.ui.HostResolver;

import java.time.Duration;
import java.util.ArrayList;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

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
        DownloadsJobTest.addDecoders();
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
        idleUntil("the player", 50, () -> player.getPlaybackState() == Player.STATE_READY);
        assertEquals(3000, player.getDuration(), 100);
        Tracks tracks = player.getCurrentTracks();
        assertTrue(tracks.containsType(C.TRACK_TYPE_VIDEO));
        assertTrue(tracks.containsType(C.TRACK_TYPE_AUDIO));

        // Plays: the position moves on.
        assertTrue(player.getPlayWhenReady());
        long before = player.getCurrentPosition();
        idleUntil("the player", 50, () -> player.getCurrentPosition() > before + 300);

        // Seeks, as the remote control and the double tap do.
        activity.player.seekTo(2000);
        idleUntil("the player", 50, () -> player.getCurrentPosition() >= 2000);

        // Reports the progress to the server's history.
        activity.reportProgress(false);
        JSONObject entry = runUntilHistory(base, token);
        assertEquals(101, entry.getInt("tmdbId"));
        assertTrue(entry.getDouble("position") >= 2.0);
        assertTrue(entry.getDouble("progress") > 0.5);
        controller.pause().stop().destroy();
    }

    @Test
    public void resumesAtTheSavedPositionAndReportsTheEndAsWatched() throws Exception {
        // As the details screen starts a film watched up to 1.5 s.
        PlayerActivity activity = start(base + "/media/sample.mp4?title=movie1001&voice=d&q=1080p", "Край орбиты",
                film().put("position", 1.5)).get();
        Player player = activity.player;
        idleUntil("the player", 50, () -> player.getPlaybackState() == Player.STATE_READY);
        assertTrue(player.getCurrentPosition() >= 1500);

        // Played to the end: the progress goes out as watched and the screen closes.
        idleUntil("the player", 50, () -> activity.isFinishing());
        JSONObject entry = runUntilHistory(base, token);
        assertEquals(1001, entry.getInt("tmdbId"));
        assertEquals(1.0, entry.getDouble("progress"), 0.0);
        assertEquals("1", entry.getString("watched"));
    }

    @Test
    public void theQualityPickerSwitchesTheSourceAndKeepsThePosition() throws Exception {
        // As the video feed starts a video with two qualities.
        String video = base + "/media/sample.mp4?v=vf04";
        JSONObject meta = new JSONObject().put("title", "Почему все любят нуар").put("quality", "720p").put("duration", 3.0)
                .put("qualities", new JSONObject().put("360p", video + "&q=360p").put("720p", video + "&q=720p")).put("noSkip", true);
        PlayerActivity activity = start(video + "&q=720p", "Почему все любят нуар", meta).get();
        Player player = activity.player;
        idleUntil("the player", 50, () -> player.getCurrentPosition() > 1000);
        View button = activity.findViewById(R.id.btn_quality);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("360p", picker.getListView().getAdapter().getItem(0));
        assertEquals(1, picker.getListView().getCheckedItemPosition());
        long before = player.getCurrentPosition();
        shadowOf(picker).clickOnItem(0);
        assertEquals(video + "&q=360p", player.getCurrentMediaItem().localConfiguration.uri.toString());
        idleUntil("the player", 50, () -> player.getPlaybackState() == Player.STATE_READY && player.isPlaying());
        assertEquals("360p", activity.quality);
        assertTrue(player.getCurrentPosition() >= before);
    }

    @Test
    public void theSubtitlePickerListsTheSubtitlesAndTurnsThemOn() throws Exception {
        // As the details screen starts the original voice with its subtitles.
        JSONObject meta = film().put("subs", new JSONArray().put(new JSONObject().put("label", "Русские").put("url", base + "/media/sample.srt")));
        PlayerActivity activity = start(base + "/media/sample.mp4?title=movie1001&voice=o&q=1080p", "Край орбиты", meta).get();
        Player player = activity.player;
        idleUntil("the player", 50, () -> player.getCurrentTracks().containsType(C.TRACK_TYPE_TEXT));
        assertFalse(player.getCurrentTracks().isTypeSelected(C.TRACK_TYPE_TEXT));

        button(activity, "Субтитры").performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, picker.getListView().getCount());
        assertEquals("Выключены", picker.getListView().getAdapter().getItem(0));
        assertTrue(picker.getListView().getAdapter().getItem(1).toString().startsWith("Русские"));
        shadowOf(picker).clickOnItem(1);
        idleUntil("the player", 50, () -> player.getCurrentTracks().isTypeSelected(C.TRACK_TYPE_TEXT));
    }

    @Test
    public void aProblemReportGoesOutWithItsReasonAndShowsItsNumber() throws Exception {
        PlayerActivity activity = start(base + "/media/sample.mp4?title=movie1001&voice=d&q=1080p", "Край орбиты", film()).get();
        idleUntil("the player", 50, () -> activity.player.isPlaying());
        button(activity, "Ещё").performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5); // report a problem
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // no sound
        idleUntil("the player", 50, () -> "Отправлено, номер обращения INC-00001".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void remoteKeysToggleAndSeek() throws Exception {
        PlayerActivity activity = start(base + "/media/sample.mp4?title=movie1001&voice=d&q=1080p", "Край орбиты", film()).get();
        Player player = activity.player;
        PlayerView view = activity.findViewById(R.id.player_view);
        TextView scrub = activity.findViewById(R.id.scrub_box);
        idleUntil("the player", 50, () -> player.isPlaying());
        hideController(view);

        // Play/pause pauses (and brings up the controller), and plays again.
        press(activity, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertFalse(player.getPlayWhenReady());
        press(activity, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(player.getPlayWhenReady());
        hideController(view);

        // Right: forward 10 s, at most to a second before the end; shown first and applied after a pause.
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("▶▶ 0:02", scrub.getText().toString());
        idleUntil("the player", 50, () -> scrub.getVisibility() == View.GONE);
        assertTrue(player.getCurrentPosition() >= 2000);
        // The key's release has not brought up the controller: left goes back 10 s, to the start.
        assertFalse(view.isControllerFullyVisible());
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("◀◀ 0:00", scrub.getText().toString());
        idleUntil("the player", 50, () -> scrub.getVisibility() == View.GONE);
        assertTrue(player.getCurrentPosition() < 500);
    }

    /** The controller hides itself after 5 s with no key; the sample is only 3 s long. */
    private static void hideController(PlayerView view) {
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        view.hideController();
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    private ActivityController<PlayerActivity> start(String url, String title, JSONObject meta) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra("url", url).putExtra("title", title).putExtra("meta", meta.toString());
        return Robolectric.buildActivity(PlayerActivity.class, intent).setup();
    }

    /** The film's meta as the details screen writes it. */
    private static JSONObject film() throws Exception {
        return new JSONObject().put("tmdbId", 1001).put("type", "movie").put("title", "Край орбиты")
                .put("imdb", "tt9100101").put("year", "2021").put("position", 0.0);
    }

    static void press(PlayerActivity activity, int key) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
    }

    /** A button of the controller row by its label. */
    private static View button(PlayerActivity activity, String label) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.get(0);
    }

    private static JSONObject runUntilHistory(String base, String token) throws Exception {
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
