package cc.valrebex.tv;

import static cc.valrebex.tv.HomeTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.media.session.c_2;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.media3.exoplayer.scheduler.Requirements;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.ApiClient;
import app.ui.DownloadHelper;
import app.ui.EmbedTorrentCache;
import app.ui.GenreFilter;
import app.ui.HostResolver;
import app.ui.OfflineStorage;
import app.ui.ProfileInfo;
import app.ui.TorrentHelper;

import java.io.File;
import java.nio.file.Files;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The profiles screen: picking, PINs, managing profiles, the settings pane and signing out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-television-mdpi")
public class ProfilesScreenTest {
    private StandInServer server;
    private String token;
    private final OkHttpClient http = new OkHttpClient();
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = new StandInServer();
        String base = server.start();
        app.getSharedPreferences("alpac_launcher", 0).edit().putString("last_good_host", base).commit();
        HostResolver.restoreHost(app);
        token = server.signIn("Зритель");
        app.getSharedPreferences("alpac_auth", 0).edit().putString("lampac_token", token).commit();
        c_2.a_3 = token;
        ApiClient.profiles = null;
        ApiClient.settings = null;
        ApiClient.account = null;
        ApiClient.activeProfileId = "";
    }

    @After
    public void tearDown() throws Exception {
        DownloadsJobTest.releaseDownloads();
        server.close();
        c_2.a_3 = "";
    }

    private JSONObject call(String method, String path, FormBody body, String cookieToken) throws Exception {
        Request.Builder request = new Request.Builder().url(server.baseUrl() + path);
        if (method.equals("POST")) {
            request.post(body != null ? body : new FormBody.Builder().build());
        }
        if (cookieToken != null) {
            request.header("Cookie", "lampac_token=" + cookieToken);
        }
        try (Response response = http.newCall(request.build()).execute()) {
            String text = response.body().string();
            return new JSONObject(text.isEmpty() ? "{}" : text).put("_code", response.code());
        }
    }

    private String createProfile(String name, boolean kids) throws Exception {
        return call("POST", "/capi/profiles/create", new FormBody.Builder().add("name", name).add("color", "1").add("kids", kids ? "1" : "0").build(), token).getString("id");
    }

    private ProfilesActivity start(boolean picker) throws InterruptedException {
        Intent intent = new Intent(app, ProfilesActivity.class);
        if (picker) {
            intent.putExtra("picker", true);
        }
        ProfilesActivity activity = Robolectric.buildActivity(ProfilesActivity.class, intent).setup().get();
        idleUntil("the profiles", 250, () -> !activity.profiles.isEmpty() && (picker || activity.settings != null));
        return activity;
    }

    private static void click(ProfilesActivity activity, String tag) throws InterruptedException {
        idleUntil(tag, 250, () -> activity.getWindow().getDecorView().findViewWithTag(tag) != null);
        activity.getWindow().getDecorView().findViewWithTag(tag).performClick();
    }

    private static AlertDialog dialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        return dialog;
    }

    /** Types into the latest dialog's text field and presses its OK. */
    private static void answer(String text) {
        AlertDialog dialog = dialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String activeOnServer() throws Exception {
        return call("GET", "/capi/profiles", null, token).getString("active");
    }

    private ProfileInfo profile(ProfilesActivity activity, String id) {
        for (ProfileInfo p : activity.profiles) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        return null;
    }

    @Test
    public void thePickerSwitchesToTheTappedProfileAndCloses() throws Exception {
        String kids = createProfile("Дети", true);
        int revision = ApiClient.lastStatusCode;
        ProfilesActivity activity = start(true);

        click(activity, "profile:" + kids);
        idleUntil("the switch", 250, activity::isFinishing);

        assertEquals(kids, activeOnServer());
        assertEquals(kids, ApiClient.activeProfileId);
        assertNotEquals(revision, ApiClient.lastStatusCode);
    }

    @Test
    public void underParentalControlTheContentFiltersOpenOnlyWithItsPin() throws Exception {
        call("POST", "/capi/settings", new FormBody.Builder().add("parental", "1").add("pin", "2468").build(), token);
        ProfilesActivity activity = start(false);

        click(activity, "action:8"); // sensitive content
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil("the PIN prompt", 250, () -> shadowOf(dialog()).getView() instanceof EditText);
        answer("1111");
        idleUntil("the refusal", 250, () -> "Неверный PIN".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.settings.sensitive);

        click(activity, "action:8");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil("the PIN prompt", 250, () -> shadowOf(dialog()).getView() instanceof EditText);
        answer("2468");
        idleUntil("sensitive content on", 250, () -> activity.settings.sensitive);
    }

    @Test
    public void aCustomTorrServerIsCheckedWhenSaved() throws Exception {
        ProfilesActivity activity = start(false);
        click(activity, "action:19"); // more settings
        for (String path : new String[]{"/nothing-here", "/ts"}) {
            click(activity, "action:5");
            shadowOf(dialog()).clickOnItem(1);
            ((EditText) ((ViewGroup) shadowOf(dialog()).getView()).getChildAt(0)).setText(server.baseUrl() + path);
            dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            String expected = path.equals("/ts") ? "TorrServer отвечает" : "TorrServer не отвечает — проверьте адрес";
            idleUntil(expected, 250, () -> expected.equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void aProfileWithAPinAsksForItAndRefusesAWrongOne() throws Exception {
        String other = createProfile("Второй", false);
        call("POST", "/capi/profiles/update", new FormBody.Builder().add("id", other).add("pin", "1234").build(), token);
        String first = activeOnServer();
        ProfilesActivity activity = start(true);

        click(activity, "profile:" + other);
        answer("0000");
        idleUntil("the refusal", 250, () -> "Неверный PIN".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertEquals(first, activeOnServer());

        click(activity, "profile:" + other);
        answer("1234");
        idleUntil("the switch", 250, activity::isFinishing);
        assertEquals(other, activeOnServer());
    }

    @Test
    public void profilesAreCreatedGivenAPinAndDeleted() throws Exception {
        ProfilesActivity activity = start(false);

        click(activity, "profile:+");
        answer("Дети");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // "kids profile?" — yes
        idleUntil("the new profile", 250, () -> activity.profiles.size() == 2);
        ProfileInfo created = activity.profiles.get(1);
        assertEquals("Дети", created.name);
        assertTrue(created.kids);

        click(activity, "profile:" + created.id);
        shadowOf(dialog()).clickOnItem(1); // set a PIN
        answer("12");
        assertEquals("PIN — минимум 4 цифры", ShadowToast.getTextOfLatestToast());
        click(activity, "profile:" + created.id);
        shadowOf(dialog()).clickOnItem(1);
        answer("4321");
        idleUntil("the PIN", 250, () -> profile(activity, created.id) != null && profile(activity, created.id).hasPin);

        click(activity, "profile:" + created.id);
        shadowOf(dialog()).clickOnItem(2); // delete
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil("the deletion", 250, () -> activity.profiles.size() == 1);
        assertEquals(1, call("GET", "/capi/profiles", null, token).getJSONArray("profiles").length());
    }

    @Test
    public void aPinForAProfileDeletedElsewhereIsReportedAsNotSet() throws Exception {
        String kids = createProfile("Дети", true);
        ProfilesActivity activity = start(false);
        call("POST", "/capi/profiles/delete", new FormBody.Builder().add("id", kids).build(), token);
        click(activity, "profile:" + kids);
        shadowOf(dialog()).clickOnItem(1); // set a PIN
        answer("4321");
        idleUntil("the refusal", 250, () -> ShadowToast.showedToast("Не удалось установить PIN"));
    }

    @Test
    public void settingsChosenOnThePaneAreSavedWhereTheAppReadsThem() throws Exception {
        ProfilesActivity activity = start(false);
        String id = activity.selectedProfileId;
        int revision = ApiClient.lastStatusCode;

        click(activity, "action:7"); // video quality
        shadowOf(dialog()).clickOnItem(2);
        idleUntil("the quality", 250, () -> ApiClient.settings != null && ApiClient.settings.quality.equals("1080p"));
        assertEquals("1080p", call("GET", "/capi/settings?profile=" + id, null, token).getString("quality"));
        assertNotEquals(revision, ApiClient.lastStatusCode);

        click(activity, "action:10"); // age rating: 16+
        shadowOf(dialog()).clickOnItem(3);
        assertEquals(16, GenreFilter.filterMode);
        assertEquals(16, app.getSharedPreferences("alpac_family", 0).getInt("age:" + id, 0));

        click(activity, "action:20"); // torrent player
        shadowOf(dialog()).clickOnItem(TorrentHelper.PLAYER_IDS.indexOf("vlc"));
        assertEquals("vlc", TorrentHelper.getPlayer(app));

        click(activity, "action:9"); // parental control on, with a PIN
        answer("2468");
        idleUntil("parental control", 250, () -> activity.settings.parental);
        assertTrue(call("GET", "/capi/settings?profile=" + id, null, token).getBoolean("hasPin"));

        click(activity, "action:9"); // off needs that PIN
        answer("1111");
        idleUntil("the refusal", 250, () -> "Неверный PIN".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.settings.parental);
        click(activity, "action:9");
        answer("2468");
        idleUntil("parental control off", 250, () -> !activity.settings.parental);
        assertFalse(call("GET", "/capi/settings?profile=" + id, null, token).getBoolean("parental"));
    }

    @Test
    public void aHistoryTitleOpensItsDetailsOrLeavesTheList() throws Exception {
        call("POST", "/capi/history", new FormBody.Builder().add("tmdbId", "1").add("type", "movie").add("title", "Фильм")
                .add("poster", "").add("progress", "0.5").add("position", "60").build(), token);
        ProfilesActivity activity = start(false);
        idleUntil("the history card", 250, () -> {
            RecyclerView shown = findList(activity.getWindow().getDecorView());
            return shown != null && shown.getChildCount() > 0;
        });
        RecyclerView list = findList(activity.getWindow().getDecorView());

        list.getChildAt(0).performClick();
        shadowOf(dialog()).clickOnItem(0); // open
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(1, details.getIntExtra("id", 0));

        list.getChildAt(0).performClick();
        shadowOf(dialog()).clickOnItem(1); // take it off the history
        idleUntil("the removal", 250, () -> activity.devices.isEmpty());
        assertEquals(0, call("GET", "/capi/history", null, token).getJSONArray("items").length());
    }

    @Test
    public void theCacheDialogClearsTheCacheButKeepsTheEmbeddedTorrent() throws Exception {
        File junk = new File(app.getCacheDir(), "image_cache/poster.jpg");
        junk.getParentFile().mkdirs();
        Files.write(junk.toPath(), new byte[4096]);
        File torrent = EmbedTorrentCache.embedCacheDir(app);
        torrent.mkdirs();
        File piece = new File(torrent, "piece");
        Files.write(piece.toPath(), new byte[4096]);
        ProfilesActivity activity = start(false);

        click(activity, "action:19"); // more settings
        click(activity, "action:1");
        AlertDialog cache = dialog();
        TextView clear = findText(shadowOf(cache).getView(), "Очистить кэш");
        clear.performClick();
        assertFalse(junk.exists());
        assertTrue(piece.exists());
        assertEquals("Кэш очищен (загруженный торрент оставлен)", ShadowToast.getTextOfLatestToast());
        assertFalse(cache.isShowing());
    }

    @Test
    public void theDownloadStorageSettingsAreSavedAndWifiOnlyReachesTheDownloadManager() throws Exception {
        ProfilesActivity activity = start(false);

        click(activity, "action:19"); // more settings
        click(activity, "wifi"); // on by default: any network from now on
        assertFalse(OfflineStorage.isWifiOnly(app));
        assertEquals(Requirements.NETWORK, DownloadHelper.INSTANCE.getManager(app).getRequirements().getRequirements());
        click(activity, "watched");
        assertTrue(OfflineStorage.isDeleteWatched(app));
        click(activity, "volume"); // a device with one volume has nothing to choose
        assertEquals("Другие носители не найдены — подключите USB", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFavouriteTitleLeavesTheFavourites() throws Exception {
        call("POST", "/capi/favorites", new FormBody.Builder().add("tmdbId", "1001").add("type", "movie").add("title", "Край орбиты")
                .add("poster", "").build(), token);
        ProfilesActivity activity = start(false);
        idleUntil("the favourite card", 250, () -> {
            RecyclerView shown = findList(activity.getWindow().getDecorView());
            return shown != null && shown.getChildCount() > 0;
        });
        findList(activity.getWindow().getDecorView()).getChildAt(0).performClick();
        shadowOf(dialog()).clickOnItem(1); // take it off the favourites
        idleUntil("the removal", 250, () -> activity.subscriptions.isEmpty());
        assertEquals(0, call("GET", "/capi/favorites", null, token).getJSONArray("items").length());
    }

    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void signingOutRevokesTheTokenAndClearsTheSession() throws Exception {
        call("POST", "/api/calendar/push/register", new FormBody.Builder().add("token", "push-1").build(), token);
        app.getSharedPreferences("alpac_push", 0).edit().putString("fcm_token", "push-1").commit();
        ProfilesActivity activity = start(false);
        assertNotNull(ApiClient.settings);

        click(activity, "action:26");
        assertTrue(c_2.a_3.isEmpty());
        assertTrue(app.getSharedPreferences("alpac_auth", 0).getString("lampac_token", "").isEmpty());
        assertEquals(null, ApiClient.settings);
        assertTrue(activity.profiles.isEmpty());
        assertNotNull(activity.getWindow().getDecorView().findViewWithTag("action:25")); // "log in" is offered
        idleUntil("the revoke", 250, () -> {
            try {
                return call("GET", "/capi/me", null, token).getInt("_code") == 401
                        && !call("GET", "/test/state", null, null).toString().contains("push-1");
            } catch (Exception e) {
                return false;
            }
        });
    }
}
