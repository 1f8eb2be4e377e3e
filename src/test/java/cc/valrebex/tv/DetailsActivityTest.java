package cc.valrebex.tv;

import static cc.valrebex.tv.HomeTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.media.session.c_2;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.ui.ApiClient;
import app.ui.GenreFilter;
import app.ui.HostResolver;
import app.ui.OfflineStorage;

import okhttp3.FormBody;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The details screen against the stand-in server: loading, series, sources, playing and the buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-television-mdpi")
public class DetailsActivityTest {
    private StandInServer server;
    private Context app;
    private String token;
    private final OkHttpClient http = new OkHttpClient();

    @Before
    public void setUp() throws Exception {
        server = new StandInServer();
        String base = server.start();
        app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("alpac_launcher", 0).edit().putString("last_good_host", base).commit();
        HostResolver.restoreHost(app);
        c_2.a_3 = "";
        ApiClient.settings = null;
        GenreFilter.filterMode = 0;
        GenreFilter.adultFilterEnabled = false;
    }

    @After
    public void tearDown() throws Exception {
        server.close();
        c_2.a_3 = "";
        ApiClient.settings = null;
        GenreFilter.filterMode = 0;
    }

    @Test
    public void aMovieShowsItsDetailsSectionsAndSources() throws Exception {
        signIn();
        DetailsActivity activity = open(1001, "movie");
        idleUntil("the screen", 20, () -> status(activity).startsWith("Доступно")
                && visible(activity, R.id.d_similar_scroll) && visible(activity, R.id.d_awards)
                && visible(activity, R.id.d_reviews));
        assertEquals("Край орбиты", text(activity, R.id.d_title));
        assertEquals("2021   ·   Фильм", text(activity, R.id.d_meta));
        assertEquals("фантастика, приключения, боевик   ·   2 ч 12 мин   ·   США", text(activity, R.id.d_genres));
        assertEquals("«За краем — только мы.»", text(activity, R.id.d_tagline));
        // rating, age, budget, revenue with its payback
        LinearLayout stats = activity.findViewById(R.id.d_stats);
        assertEquals(4, stats.getChildCount());
        assertEquals("Сборы · 3,2×", ((TextView) ((ViewGroup) stats.getChildAt(3)).getChildAt(1)).getText().toString());
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.d_studios)).getChildCount());
        assertEquals("Режиссёр и сценарист", text(activity, R.id.d_crew_label));
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.d_crew)).getChildCount());
        assertEquals(3, ((ViewGroup) activity.findViewById(R.id.d_actors)).getChildCount());
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.d_awards)).getChildCount());
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.d_reviews)).getChildCount());
        assertTrue(((ViewGroup) activity.findViewById(R.id.d_similar)).getChildCount() > 0);
        assertTrue(visible(activity, R.id.d_trailer));
        assertEquals("Доступно: 2160p, 1080p, 720p  ·  WEB-DL", status(activity));
        assertTrue(activity.playButton.isEnabled());
        assertTrue(visible(activity, R.id.d_fav) && visible(activity, R.id.d_seen) && visible(activity, R.id.d_notify));
    }

    @Test
    public void theAppsStartLoadsTheSessionForAnEntryOtherThanTheHomeScreen() throws Exception {
        token = server.signIn("Зритель");
        app.getSharedPreferences("alpac_auth", 0).edit().putString("lampac_token", token).commit();
        ((AlpacApp) app).onCreate(); // a process that the system search started
        DetailsActivity activity = open(1001, "movie");
        idleUntil("the screen", 20, () -> status(activity).startsWith("Доступно"));
        assertTrue(visible(activity, R.id.d_fav));
    }

    @Test
    public void aTitleTheKidsFilterHidesClosesWithItsMessage() throws Exception {
        GenreFilter.filterMode = 6;
        DetailsActivity activity = open(1003, "movie");
        idleUntil("the screen", 20, activity::isFinishing);
        assertEquals("Недоступно в детском профиле", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSeriesResumesAtTheNextEpisodeNotYetWatched() throws Exception {
        signIn();
        post("/capi/history", new FormBody.Builder().add("tmdbId", "2001").add("type", "tv").add("title", "Периметр")
                .add("poster", "").add("progress", "0.98").add("position", "3000").add("season", "1").add("episode", "2")
                .add("watched", "1:1,1:2,1:3").build());
        DetailsActivity activity = open(2001, "tv");
        idleUntil("the screen", 20, () -> status(activity).startsWith("Доступно"));
        assertEquals(3, activity.episodeList.size());
        assertEquals(1, activity.selectedSeason);
        assertEquals(4, activity.selectedEpisode);
        assertTrue(activity.episodeButton.getText().toString().endsWith("4"));

        // the last episode of season 1 was watched: the next unwatched one opens season 2
        post("/capi/history", new FormBody.Builder().add("tmdbId", "2001").add("type", "tv").add("title", "Периметр")
                .add("poster", "").add("progress", "0.99").add("position", "3000").add("season", "1").add("episode", "4")
                .add("watched", "1:1,1:2,1:3,1:4").build());
        DetailsActivity again = open(2001, "tv");
        idleUntil("the screen", 20, () -> status(again).startsWith("Доступно"));
        assertEquals(2, again.selectedSeason);
        assertEquals(1, again.selectedEpisode);
    }

    @Test
    public void sourcesWithoutSignInAskToSignInAfterOneRetry() throws Exception {
        DetailsActivity activity = open(1001, "movie");
        idleUntil("the screen", 20, () -> status(activity).equals("Войдите через Telegram, чтобы смотреть"));
        assertFalse(visible(activity, R.id.d_play));
        assertFalse(visible(activity, R.id.d_fav));
    }

    @Test
    public void anAccountWithoutAccessIsToldSo() throws Exception {
        signIn();
        post("/test/account", new FormBody.Builder().add("premium", "0").build());
        DetailsActivity activity = open(1001, "movie");
        idleUntil("the screen", 20, () -> status(activity).equals("Нет доступа. Войдите заново в профиле"));
    }

    @Test
    public void playStartsThePlayerWithTheStreamAndItsMeta() throws Exception {
        signIn();
        DetailsActivity activity = open(2001, "tv");
        idleUntil("the screen", 20, () -> status(activity).startsWith("Доступно"));
        activity.playButton.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getStringExtra("url").startsWith(server.baseUrl() + "/"));
        assertEquals("Периметр", started.getStringExtra("title"));
        JSONObject meta = new JSONObject(started.getStringExtra("meta"));
        assertEquals(2001, meta.getInt("tmdbId"));
        assertEquals("tv", meta.getString("type"));
        assertEquals(1, meta.getInt("season"));
        assertEquals(1, meta.getInt("episode"));
        assertEquals(activity.sourceList.voices.get(activity.selectedIndex).id, meta.getString("voice"));
        assertEquals(activity.selectedQuality, meta.getString("quality"));
        assertEquals(4, meta.getInt("seasonEpisodes"));
        assertEquals(11, meta.getInt("totalEpisodes"));
        assertEquals(0.0, meta.getDouble("position"), 0.0);
    }

    @Test
    public void theChosenVoiceAndQualityStayForTheNextEpisode() throws Exception {
        signIn();
        DetailsActivity activity = open(2001, "tv");
        idleUntil("the screen", 20, () -> status(activity).startsWith("Доступно"));
        activity.voiceButton.performClick();
        pickRow(1);
        String voice = activity.sourceList.voices.get(1).id;
        activity.qualityButton.performClick();
        pickRow(1);
        String quality = activity.selectedQuality;
        assertEquals(activity.qualitiesFor(1).get(1), quality);

        activity.episodeButton.performClick();
        idleUntil("the screen", 20, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        pickRow(1); // episode 2
        idleUntil("the screen", 20, () -> activity.selectedEpisode == 2 && status(activity).startsWith("Доступно"));
        assertEquals(voice, activity.sourceList.voices.get(activity.selectedIndex).id);
        assertEquals(quality, activity.selectedQuality);
    }

    @Test
    public void anExternalPlayerSettingHandsTheStreamOnAndKeepsTheTitleInTheHistory() throws Exception {
        signIn();
        post("/capi/settings", new FormBody.Builder().add("player", "vlc").build());
        DetailsActivity activity = open(1001, "movie");
        idleUntil("the screen", 20, () -> status(activity).startsWith("Доступно"));
        activity.playButton.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("video/*", started.getType());
        assertTrue(started.getDataString().startsWith(server.baseUrl() + "/"));
        idleUntil("the screen", 20, () -> historyOf(1001) != null);
    }

    @Test
    public void favouriteSeenAndNotifyGoToTheServer() throws Exception {
        signIn();
        DetailsActivity activity = open(1001, "movie");
        idleUntil("the screen", 20, () -> status(activity).startsWith("Доступно"));
        // Each control of the icon row has its own colour; the two with no icon of their own show their word.
        java.util.Set<Integer> colours = new java.util.HashSet<>();
        for (android.widget.ImageButton b : new android.widget.ImageButton[]{activity.favButton, activity.notifyButton,
                activity.seenButton, activity.torrentsButton, activity.downloadButton}) {
            colours.add(((android.graphics.drawable.ColorDrawable) b.getBackground()).getColor());
        }
        assertEquals(5, colours.size());
        for (android.widget.ImageButton b : new android.widget.ImageButton[]{activity.torrentsButton, activity.downloadButton}) {
            assertTrue(b.getDrawable().getIntrinsicWidth() > 2 * b.getDrawable().getIntrinsicHeight());
        }

        activity.favButton.performClick();
        idleUntil("the screen", 20, () -> activity.isFavorite());
        assertEquals(1001, get("/capi/favorites").getJSONArray("items").getJSONObject(0).getInt("tmdbId"));

        activity.seenButton.performClick();
        idleUntil("the screen", 20, () -> activity.watchProgress != null);
        assertEquals(1.0, historyOf(1001).getDouble("progress"), 0.0);
        assertEquals("Просмотрено", activity.seenButton.getContentDescription().toString());
        activity.seenButton.performClick(); // and unmarked again: the entry goes
        idleUntil("the screen", 20, () -> activity.watchProgress == null);
        assertNull(historyOf(1001));

        activity.notifyButton.performClick();
        idleUntil("the screen", 20, () -> activity.getNotifyEnabled());
        JSONArray shows = get("/api/calendar/subscriptions").getJSONArray("shows");
        assertEquals(1001, shows.getJSONObject(0).getInt("tmdb_id"));
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        activity.notifyButton.performClick();
        idleUntil("the screen", 20, () -> !activity.getNotifyEnabled());
        assertEquals(0, get("/api/calendar/subscriptions").getJSONArray("shows").length());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port-mdpi")
    public void theWatchPartyButtonCreatesARoomAndStartsWatchingAsItsHost() throws Exception {
        signIn();
        DetailsActivity activity = open(1001, "movie");
        idleUntil("the screen", 20, () -> status(activity).startsWith("Доступно"));
        // portrait: the party and trailer buttons show only their icon
        for (Button button : new Button[] {activity.partyButton, activity.trailerButton}) {
            assertEquals("", button.getText().toString());
            assertNotNull(button.getCompoundDrawablesRelative()[0]);
        }
        activity.partyButton.performClick();
        idleUntil("the screen", 20, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup column = (ViewGroup) dialog.findViewById(android.R.id.content);
        column = (ViewGroup) column.getChildAt(0);
        String spaced = ((TextView) column.getChildAt(1)).getText().toString();
        ((Button) column.getChildAt(3)).performClick();
        assertFalse(dialog.isShowing());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), started.getComponent().getClassName());
        JSONObject meta = new JSONObject(started.getStringExtra("meta"));
        assertEquals(spaced.replace(" ", ""), meta.getString("partyCode"));
        assertTrue(meta.getBoolean("partyIsHost"));
        assertNull(activity.partyRoom);
    }

    @Test
    public void theTrailerPlaysInThePlayer() throws Exception {
        DetailsActivity activity = open(1001, "movie");
        idleUntil("the screen", 20, () -> visible(activity, R.id.d_trailer));
        activity.trailerButton.performClick();
        idleUntil("the screen", 20, () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Край орбиты — трейлер", started.getStringExtra("title"));
        assertNotNull(started.getStringExtra("url"));
    }

    @Test
    public void findTorrentsOpensTheTorrentScreenForTheOriginalTitle() throws Exception {
        DetailsActivity activity = open(1001, "movie");
        idleUntil("the screen", 20, () -> activity.getRuntimeMinutes() > 0);
        activity.torrentsButton.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TorrentsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Orbit's Edge", started.getStringExtra("query"));
        assertEquals(132, started.getIntExtra("runtime", 0));
        assertEquals(1001, started.getIntExtra("tmdbId", 0));
        assertEquals("tt9100101", started.getStringExtra("imdb"));
    }

    @Test
    public void aDownloadIsRefusedWhenTooLittleSpaceIsFree() throws Exception {
        signIn();
        DetailsActivity activity = open(1001, "movie");
        idleUntil("the screen", 20, () -> status(activity).startsWith("Доступно") && visible(activity, R.id.d_download));
        java.io.File dir = OfflineStorage.findSelectedVolume(activity).dir;
        ShadowStatFs.registerStats(dir, 1000, 500, 500); // 500 free blocks of 4 KiB
        activity.downloadButton.performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Мало места: свободно "));
    }

    @Test
    public void aWholeSeasonGoesToTheDownloadsAndTheButtonThenOpensThem() throws Exception {
        signIn();
        DetailsActivity activity = open(2001, "tv");
        idleUntil("the screen", 20, () -> status(activity).startsWith("Доступно") && visible(activity, R.id.d_download));
        ShadowStatFs.registerStats(OfflineStorage.findSelectedVolume(activity).dir, 1000000, 1000000, 1000000);
        activity.downloadButton.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Весь сезон 1
        assertEquals("Сезон 1: 4 серий в очередь", ShadowToast.getTextOfLatestToast());
        idleUntil("the screen", 20, () -> activity.downloadButton.getContentDescription().toString().endsWith("«Загрузки»"));
        activity.downloadButton.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DownloadsActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void theLinkWithResumeOpensTheTitleAndStartsPlaying() throws Exception {
        signIn();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("alpac://title/tv/2001?resume=1"));
        DetailsActivity activity = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        idleUntil("the screen", 20, () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isTv);
        assertFalse(activity.getAutoPlay());
    }

    @Test
    public void anActorOpensTheirPage() throws Exception {
        DetailsActivity activity = open(1001, "movie");
        idleUntil("the screen", 20, () -> ((ViewGroup) activity.findViewById(R.id.d_actors)).getChildCount() > 0);
        ((ViewGroup) activity.findViewById(R.id.d_actors)).getChildAt(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(102, started.getIntExtra("id", 0));
    }

    // ---- helpers --------------------------------------------------------------------------------

    private void signIn() {
        token = server.signIn("Зритель");
        app.getSharedPreferences("alpac_auth", 0).edit().putString("lampac_token", token).commit();
        c_2.a_3 = token;
    }

    private DetailsActivity open(int id, String type) {
        Intent intent = new Intent(app, DetailsActivity.class).putExtra("id", id).putExtra("type", type);
        return Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
    }

    /** Clicks row {@code index} of the picker dialog shown last. */
    private static void pickRow(int index) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup list = findList((ViewGroup) dialog.getWindow().getDecorView());
        assertNotNull(list);
        list.getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The picker's row list: the LinearLayout inside the dialog's ScrollView. */
    private static ViewGroup findList(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof android.widget.ScrollView) return (ViewGroup) ((ViewGroup) child).getChildAt(0);
            if (child instanceof ViewGroup) {
                ViewGroup found = findList((ViewGroup) child);
                if (found != null) return found;
            }
        }
        return null;
    }

    private JSONObject historyOf(int id) {
        try {
            JSONArray items = get("/capi/history").getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                if (items.getJSONObject(i).getInt("tmdbId") == id) return items.getJSONObject(i);
            }
            return null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private JSONObject get(String path) throws Exception {
        Request request = new Request.Builder().url(server.baseUrl() + path).header("Cookie", "lampac_token=" + token).build();
        try (Response response = http.newCall(request).execute()) {
            assertTrue(path + " " + response.code(), response.isSuccessful());
            return new JSONObject(response.body().string());
        }
    }

    private JSONObject post(String path, FormBody body) throws Exception {
        Request request = new Request.Builder().url(server.baseUrl() + path).header("Cookie", "lampac_token=" + token)
                .post(body).build();
        try (Response response = http.newCall(request).execute()) {
            assertTrue(path + " " + response.code(), response.isSuccessful());
            return new JSONObject(response.body().string());
        }
    }

    private static String status(DetailsActivity activity) {
        return text(activity, R.id.d_status);
    }

    private static String text(DetailsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean visible(DetailsActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
