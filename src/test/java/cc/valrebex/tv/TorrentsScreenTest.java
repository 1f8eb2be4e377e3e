package cc.valrebex.tv;

import static cc.valrebex.tv.HomeTestSupport.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import app.ui.ApiClient;
import app.ui.EmbedTorrentCache;
import app.ui.HostResolver;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** The torrents screen against the stand-in: search, chips, files, players, the on-device engine and resume. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-television-mdpi")
public class TorrentsScreenTest {
    private StandInServer server;
    private String token;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = new StandInServer();
        String base = server.start();
        context.getSharedPreferences("alpac_launcher", 0).edit().putString("last_good_host", base).commit();
        HostResolver.activeHost = base;
        token = server.signIn("Зритель");
        android.support.v4.media.session.c_2.a_3 = token;
        ApiClient.settings = null;
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    private TorrentsActivity open(String query, Object... extras) throws InterruptedException {
        Intent intent = new Intent(context, TorrentsActivity.class).putExtra("query", query);
        for (int i = 0; i < extras.length; i += 2) {
            Object v = extras[i + 1];
            if (v instanceof Integer) intent.putExtra((String) extras[i], (Integer) v);
            else if (v instanceof Double) intent.putExtra((String) extras[i], (Double) v);
            else intent.putExtra((String) extras[i], (String) v);
        }
        TorrentsActivity activity = Robolectric.buildActivity(TorrentsActivity.class, intent).setup().get();
        idleUntil("the search", () -> !activity.statusView.getText().toString().startsWith("Ищем"));
        return activity;
    }

    private static String status(TorrentsActivity activity) {
        return activity.statusView.getText().toString();
    }

    /** Clicks the chip with this label. */
    private static void chip(TorrentsActivity activity, String label) {
        LinearLayout chips = activity.findViewById(R.id.t_chips);
        for (int i = 0; i < chips.getChildCount(); i++) {
            View v = chips.getChildAt(i);
            if (v instanceof TextView && ((TextView) v).getText().toString().equals(label)) {
                v.performClick();
                return;
            }
        }
        fail("no chip " + label);
    }

    @Test
    public void searchSortsAndFiltersTheResults() throws Exception {
        TorrentsActivity activity = open("Край орбиты");
        assertEquals("Найдено: 2", status(activity));
        assertEquals(312, activity.adapter.items.get(0).sid);
        chip(activity, "Размер");
        assertEquals(2160, activity.adapter.items.get(0).quality);
        chip(activity, "4K");
        assertEquals(1, activity.adapter.items.size());
        chip(activity, "720");
        assertEquals("Ничего не найдено", status(activity));
    }

    @Test
    public void seasonsOfTheResultsFilterTheList() throws Exception {
        TorrentsActivity activity = open("Периметр");
        assertEquals(List.of(1, 2, 3), activity.seasons);
        chip(activity, "Все сезоны ▾");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(2);
        assertEquals("Сезон 2 · найдено: 1", status(activity));
    }

    @Test
    public void anAccountWithoutTorrentsIsTold() throws Exception {
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "/test/account?torrents=0")
                .header("Cookie", "lampac_token=" + token).post(RequestBody.create(new byte[0])).build()).execute()) {
            assertTrue(r.isSuccessful());
        }
        TorrentsActivity activity = open("Край орбиты");
        assertEquals("Торренты недоступны для вашего аккаунта", status(activity));
    }

    @Test
    public void aCustomSearchServerIsAskedWithItsKeyAndNoCookie() throws Exception {
        android.support.v4.media.session.c_2.a_3 = ""; // signed out: only the key lets the search in
        context.getSharedPreferences("torrents", 0).edit().putString("jacred_mode", "custom")
                .putString("jacred_url", server.baseUrl() + "//").putString("jacred_key", "standin-key").commit();
        assertEquals("Найдено: 2", status(open("Край орбиты")));
    }

    @Test
    public void aTorrentOfSeveralFilesOffersThemThenPlaysThePickedOneWithItsMeta() throws Exception {
        context.getSharedPreferences("torrents", 0).edit().putString("player", "internal").commit();
        TorrentsActivity activity = open("Периметр", "type", "tv", "tmdbId", 2001, "runtime", 50);
        activity.openTorrent(activity.adapter.items.get(0));
        idleUntil("the file list", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Файл".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        ListView files = ShadowAlertDialog.getLatestAlertDialog().getListView();
        assertEquals(6, files.getAdapter().getCount());
        String label = files.getAdapter().getItem(1).toString();
        assertTrue(label, label.startsWith("Perimeter.S01E02.1080p.mkv  ·  ") && label.contains("Мбит/с"));
        shadowOf(files).performItemClick(1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("url"), intent.getStringExtra("url").startsWith(server.baseUrl() + "/ts/stream/Perimeter.S01E02.1080p.mkv?link="));
        JSONObject meta = new JSONObject(intent.getStringExtra("meta"));
        assertEquals(2, meta.getInt("episode"));
        assertEquals(6, meta.getJSONObject("torrent").getJSONArray("files").length());
        assertTrue(context.getSharedPreferences("torrents", 0).getString("resume_tv_2001", "").contains("\"fileId\":2"));

        // The built-in player streams it straight from the torrent server: with the session from the app's
        // server, and with the login from a torrent server of one's own (here the same one).
        DownloadsJobTest.addDecoders();
        playsStraight(intent);
        context.getSharedPreferences("torrents", 0).edit().putString("ts_mode", "custom")
                .putString("ts_url", server.baseUrl() + "/ts").putString("ts_auth", "ts:ts-pass").commit();
        android.support.v4.media.session.c_2.a_3 = "";
        playsStraight(intent);
    }

    /** The player plays the stream it was given, with no detour through the transcoder. */
    private static void playsStraight(Intent intent) throws InterruptedException {
        org.robolectric.android.controller.ActivityController<PlayerActivity> screen = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        PlayerActivity player = screen.get();
        idleUntil("the player", 50, () -> player.player.getPlaybackState() == androidx.media3.common.Player.STATE_READY);
        assertEquals(intent.getStringExtra("url"), player.player.getCurrentMediaItem().localConfiguration.uri.toString());
        assertFalse(player.muxRequested);
        screen.pause().stop().destroy();
    }

    @Test
    public void withoutAStoredPlayerItAsksAndRemembersTheChoice() throws Exception {
        TorrentsActivity activity = open("Город теней");
        activity.openTorrent(activity.adapter.items.get(0));
        idleUntil("the player choice", () -> ShadowDialog.getLatestDialog() != null
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Встроенный") != null);
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        CheckBox remember = findCheckBox(root);
        remember.setChecked(true);
        findText(root, "Встроенный").performClick();
        assertEquals("internal", context.getSharedPreferences("torrents", 0).getString("player", null));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
    }

    private static TextView findText(View v, String text) {
        if (v instanceof TextView && !(v instanceof CheckBox) && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    private static CheckBox findCheckBox(View v) {
        if (v instanceof CheckBox) return (CheckBox) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                CheckBox c = findCheckBox(((ViewGroup) v).getChildAt(i));
                if (c != null) return c;
            }
        }
        return null;
    }

    @Test
    public void theOnDeviceEngineStreamsTheTorrentFromTheLoopbackServer() throws Exception {
        context.getSharedPreferences("torrents", 0).edit().putString("player", "internal").putString("ts_mode", "embedded").commit();
        TorrentsActivity activity = open("Тихий дом");
        activity.openTorrent(activity.adapter.items.get(0));
        idleUntil("the player", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        String url = intent.getStringExtra("url");
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:\\d+/The\\.Quiet\\.House\\.2022\\.1080p\\.mkv"));
        assertTrue(new JSONObject(intent.getStringExtra("meta")).getBoolean("embedded"));
        byte[] sample = Files.readAllBytes(Paths.get("stubs/backend/data/swarm/The.Quiet.House.2022.1080p.mkv"));
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).header("Range", "bytes=100-").build()).execute()) {
            assertEquals(206, r.code());
            assertArrayEquals(Arrays.copyOfRange(sample, 100, sample.length), r.body().bytes());
        }
        EmbedTorrentCache.INSTANCE.release();
    }

    @Test
    public void whenTheTorrentServerFailsItOffersTheOnDeviceEngineOrARetry() throws Exception {
        context.getSharedPreferences("torrents", 0).edit().putString("ts_mode", "custom").putString("ts_url", "http://127.0.0.1:9/").commit();
        TorrentsActivity activity = open("Тихий дом");
        activity.openTorrent(activity.adapter.items.get(0));
        idleUntil("the offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "TorrServer не отвечает".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Встроенным", offer.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Повторить", offer.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
    }

    @Test
    public void theLastTorrentOfASeriesResumesWithTheNextEpisode() throws Exception {
        context.getSharedPreferences("torrents", 0).edit().putString("player", "internal")
                .putString("resume_tv_2002", new JSONObject().put("magnet", magnetOf("Тёмная вода")).put("fileId", 1)
                        .put("fileName", "Dark.Water.S01E01.720p.mp4").put("title", "Тёмная вода").toString()).commit();
        Intent start = new Intent(context, TorrentsActivity.class).putExtra("type", "tv").putExtra("tmdbId", 2002)
                .putExtra("histSeason", 1).putExtra("histEpisode", 1).putExtra("histProgress", 0.99);
        TorrentsActivity activity = Robolectric.buildActivity(TorrentsActivity.class, start).setup().get();
        TextView resume = activity.findViewById(R.id.t_resume);
        assertEquals(View.VISIBLE, resume.getVisibility());
        assertEquals("▶  Смотреть дальше · S1:E2", resume.getText().toString());
        resume.performClick();
        idleUntil("the player", () -> shadowOf(activity).peekNextStartedActivity() != null);
        String url = shadowOf(activity).getNextStartedActivity().getStringExtra("url");
        assertTrue(url, url.contains("/ts/stream/Dark.Water.S01E02.720p.mp4?"));
    }

    private String magnetOf(String query) throws Exception {
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "/api/v1.0/torrents?search="
                + URLEncoder.encode(query, "UTF-8")).header("Cookie", "lampac_token=" + token).build()).execute()) {
            return new JSONArray(r.body().string()).getJSONObject(0).getString("magnet");
        }
    }
}
