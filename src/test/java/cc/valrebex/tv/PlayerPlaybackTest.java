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
 * and its 3-minute duration read from the file), plays, seeks, and the watch progress reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerPlaybackTest {
    private StandInServer server;
    private String base;
    private String token;
    private final java.util.List<ActivityController<PlayerActivity>> screens = new ArrayList<>();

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
        // The screens' players are released: a 3-minute sample would play on.
        screens.forEach(screen -> screen.pause().stop().destroy());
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
        screens.add(controller);
        PlayerActivity activity = controller.get();
        Player player = activity.player;
        assertNotNull(player);

        // Prepared from the file: its duration and its video and audio tracks.
        idleUntil("the player", 50, () -> player.getPlaybackState() == Player.STATE_READY);
        assertEquals(180000, player.getDuration(), 100);
        Tracks tracks = player.getCurrentTracks();
        assertTrue(tracks.containsType(C.TRACK_TYPE_VIDEO));
        assertTrue(tracks.containsType(C.TRACK_TYPE_AUDIO));

        // Plays: the position moves on.
        assertTrue(player.getPlayWhenReady());
        long before = player.getCurrentPosition();
        idleUntil("the player", 50, () -> player.getCurrentPosition() > before + 300);

        // Seeks, as the remote control and the double tap do.
        activity.player.seekTo(100000);
        idleUntil("the player", 50, () -> player.getCurrentPosition() >= 100000);

        // Reports the progress to the server's history.
        activity.reportProgress(false);
        JSONObject entry = runUntilHistory(base, token, e -> true);
        assertEquals(101, entry.getInt("tmdbId"));
        assertTrue(entry.getDouble("position") >= 100.0);
        assertTrue(entry.getDouble("progress") > 0.5);
    }

    @Test
    public void resumesAtTheSavedPositionAndReportsTheEndAsWatched() throws Exception {
        // As the details screen starts a film watched up to 178 s (of 180).
        PlayerActivity activity = start(base + "/media/sample.mp4?title=movie1001&voice=d&q=1080p", "Край орбиты",
                film().put("position", 178.0)).get();
        Player player = activity.player;
        idleUntil("the player", 50, () -> player.getPlaybackState() == Player.STATE_READY);
        assertTrue(player.getCurrentPosition() >= 178000);

        // Played to the end: the progress goes out as watched and the screen closes.
        idleUntil("the player", 50, () -> activity.isFinishing());
        JSONObject entry = runUntilHistory(base, token, e -> true);
        assertEquals(1001, entry.getInt("tmdbId"));
        assertEquals(1.0, entry.getDouble("progress"), 0.0);
        assertEquals("1", entry.getString("watched"));
    }

    @Test
    public void theQualityPickerSwitchesTheSourceAndKeepsThePosition() throws Exception {
        // As the video feed starts a video with two qualities, here resumed at 12 s.
        String video = base + "/media/sample.mp4?v=vf04";
        JSONObject meta = new JSONObject().put("title", "Почему все любят нуар").put("quality", "720p").put("duration", 3.0)
                .put("qualities", new JSONObject().put("360p", video + "&q=360p").put("720p", video + "&q=720p")).put("noSkip", true)
                .put("position", 12.0);
        PlayerActivity activity = start(video + "&q=720p", "Почему все любят нуар", meta).get();
        Player player = activity.player;
        idleUntil("the player", 50, () -> player.getPlaybackState() == Player.STATE_READY && player.getCurrentPosition() >= 12000);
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

        // Right: forward 10 s; shown first and applied after a pause.
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(scrub.getText().toString(), scrub.getText().toString().startsWith("▶▶ 0:1"));
        idleUntil("the player", 50, () -> scrub.getVisibility() == View.GONE);
        assertTrue(player.getCurrentPosition() >= 10000);
        // The key's release has not brought up the controller: left twice goes back 20 s, at most to the start.
        assertFalse(view.isControllerFullyVisible());
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("◀◀ 0:00", scrub.getText().toString());
        idleUntil("the player", 50, () -> scrub.getVisibility() == View.GONE);
        assertTrue(player.getCurrentPosition() < 500);
    }

    /** The controller hides itself after 5 s with no key. */
    private static void hideController(PlayerView view) {
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        view.hideController();
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    @Test
    public void theSourceListOffersTheTitlesQualitiesAndVoices() throws Exception {
        // As the details screen starts a film: one address, with no qualities or voices of its own.
        PlayerActivity activity = start(base + "/media/sample.mp4?title=movie1001&voice=d&q=1080p", "Край орбиты", film()).get();
        Player player = activity.player;
        View quality = activity.findViewById(R.id.btn_quality);
        idleUntil("the player", 50, () -> player.isPlaying() && quality.getVisibility() == View.VISIBLE);
        quality.performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(3, picker.getListView().getCount());
        assertEquals("1080p", picker.getListView().getAdapter().getItem(picker.getListView().getCheckedItemPosition()));
        picker.dismiss();

        // The voices of the source, the playing one checked: another plays in the same quality, where this one was.
        button(activity, "Озвучка").performClick();
        picker = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Дубляж", picker.getListView().getAdapter().getItem(picker.getListView().getCheckedItemPosition()));
        assertEquals("Оригинал", picker.getListView().getAdapter().getItem(3));
        long before = player.getCurrentPosition();
        shadowOf(picker).clickOnItem(3);
        assertEquals(base + "/media/sample.mp4?title=movie1001&voice=o&q=1080p", player.getCurrentMediaItem().localConfiguration.uri.toString());
        idleUntil("the player", 50, () -> player.isPlaying());
        assertTrue(player.getCurrentPosition() >= before);
        // The quality picker now switches within the new voice.
        assertEquals(base + "/media/sample.mp4?title=movie1001&voice=o&q=720p", activity.qualities.get("720p"));
    }

    @Test
    public void anEpisodeSeenJoinsTheTitlesWatchedList() throws Exception {
        // Episode 1 was marked seen on the details screen; episode 2 plays to its credits.
        StandInCalls.call(base, token, "POST", "/capi/history", java.util.Map.of("tmdbId", "2001", "type", "tv", "title", "Периметр",
                "progress", "1.0", "position", "0", "season", "1", "episode", "1", "watched", "1:1"));
        JSONObject meta = new JSONObject().put("tmdbId", 2001).put("type", "tv").put("title", "Периметр").put("season", 1)
                .put("episode", 2).put("voice", "m").put("quality", "720p").put("seasonEpisodes", 4).put("position", 170.0);
        PlayerActivity activity = start(base + "/media/sample.mp4?title=tv2001&s=1&e=2&voice=m&q=720p", "Периметр", meta).get();
        idleUntil("the player", 50, () -> activity.player.getPlaybackState() == Player.STATE_READY && activity.player.getCurrentPosition() >= 170000);
        activity.reportProgress(false);
        assertEquals("1:1,1:2", runUntilHistory(base, token, e -> e.optInt("episode") == 2).getString("watched"));
    }

    private ActivityController<PlayerActivity> start(String url, String title, JSONObject meta) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra("url", url).putExtra("title", title).putExtra("meta", meta.toString());
        ActivityController<PlayerActivity> screen = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        screens.add(screen);
        return screen;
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

    private static JSONObject runUntilHistory(String base, String token, java.util.function.Predicate<JSONObject> done) throws Exception {
        OkHttpClient client = new OkHttpClient.Builder().callTimeout(Duration.ofSeconds(5)).build();
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            Request request = new Request.Builder().url(base + "/capi/history")
                    .header("Cookie", "lampac_token=" + token).build();
            try (Response response = client.newCall(request).execute()) {
                JSONArray items = new JSONObject(response.body().string()).optJSONArray("items");
                if (items != null && items.length() > 0 && done.test(items.getJSONObject(0))) {
                    return items.getJSONObject(0);
                }
            }
        }
        throw new AssertionError("no history entry");
    }
}
