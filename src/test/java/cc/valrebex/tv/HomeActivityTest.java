package cc.valrebex.tv;

import static cc.valrebex.tv.HomeTestSupport.assertOpensDetails;
import static cc.valrebex.tv.HomeTestSupport.idleUntil;
import static cc.valrebex.tv.HomeTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import app.ui.ApiClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;
import unnamed.CarouselTile;
import unnamed.HeroTile;
import unnamed.HomeSection;

/** The other version's home screen (HomeActivity), TV and phone layouts, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class HomeActivityTest {
    private StandInServer server;
    private String token;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = HomeTestSupport.startServer();
        HomeActivity.loginShown = false;
        HomeActivity.profilePickerShown = false;
        HomeActivity.cachedState = null;
        ApiClient.profiles = null;
        app.getSharedPreferences("alpac_auth", 0).edit().clear().commit();
        app.getSharedPreferences("home_rows", 0).edit().clear().commit();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
        unnamed.Session.setToken("");
        ApiClient.profiles = null;
    }

    /** Signs in with a series left at S2·E3 (the latest, so the hero), a film half seen and a favourite. */
    private void signInWithLibrary() throws Exception {
        token = server.signIn("Зритель");
        app.getSharedPreferences("alpac_auth", 0).edit().putString("lampac_token", token).commit();
        call("POST", "/capi/history", Map.of("tmdbId", "1001", "type", "movie", "title", "Край орбиты", "poster", "", "progress", "0.5", "position", "3000"));
        call("POST", "/capi/history", Map.of("tmdbId", "2001", "type", "tv", "title", "Периметр", "poster", "", "progress", "0.4",
                "position", "900", "season", "2", "episode", "3"));
        call("POST", "/capi/favorites", Map.of("tmdbId", "1006", "type", "movie", "title", "Лисёнок и звёзды", "poster", ""));
    }

    private JSONObject call(String method, String path, Map<String, String> params) throws Exception {
        return StandInCalls.call(server.baseUrl(), token, method, path, params);
    }

    private HomeActivity start() throws InterruptedException {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idleUntil("the rows", () -> activity.getContentLoaded() && activity.getAirLoaded() && activity.getCollectionsLoaded());
        return activity;
    }

    private static List<String> keys(HomeActivity activity) {
        List<String> keys = new ArrayList<>();
        for (HomeSection row : activity.getRows()) keys.add(row.getKey());
        return keys;
    }

    private static int row(HomeActivity activity, String key) {
        return keys(activity).indexOf(key);
    }

    /** The card view at (row key, column), once the rows list has laid it out. */
    private static View card(HomeActivity activity, String key, int col) throws InterruptedException {
        int row = row(activity, key);
        activity.getRowsView().scrollToPosition(row);
        View[] card = new View[1];
        idleUntil("card " + key + "/" + col, () -> {
            activity.getRowsView().requestLayout();
            card[0] = activity.getRowsAdapter().findCardView(activity.getRowsView(), row, col);
            return card[0] != null;
        });
        return card[0];
    }

    private static Intent next(HomeActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theRowsLoadFromTheLibraryTheListsAndTheChannels() throws Exception {
        signInWithLibrary();
        HomeActivity activity = start();
        idleUntil("every row", () -> keys(activity).containsAll(Arrays.asList(
                "continue", "series", "air", "foryou", "live", "popular", "favorites", "explore")));
        assertEquals(Arrays.asList("continue", "series", "air", "foryou", "live", "popular", "favorites", "explore"), keys(activity));
        assertEquals("tv:2001", activity.getRows().get(0).getItems().get(0).key());
    }

    @Test
    public void theHeroPlaysTheSeriesAtItsEpisodeAndMoreOpensItsDetails() throws Exception {
        signInWithLibrary();
        HomeActivity activity = start();
        idleUntil("the hero", () -> activity.getHeroItem() != null);
        next(activity);
        activity.getHeroView().getPlayButton().performClick();
        Intent play = assertOpensDetails(next(activity), 2001, "tv");
        assertEquals(2, play.getIntExtra("season", 0));
        assertEquals(3, play.getIntExtra("episode", 0));
        assertTrue(play.getBooleanExtra("autoplay", false));

        activity.getHeroView().getMoreButton().performClick();
        assertFalse(assertOpensDetails(next(activity), 2001, "tv").hasExtra("autoplay"));
    }

    @Test
    public void aTileOpensItsDetailsAnExploreTileTheCatalogAndAnAirTileTheChannel() throws Exception {
        signInWithLibrary();
        HomeActivity activity = start();
        started(activity);

        card(activity, "continue", 0).performClick();
        Intent details = assertOpensDetails(next(activity), 2001, "tv");
        assertEquals(3, details.getIntExtra("episode", 0));

        card(activity, "explore", 2).performClick();
        Intent catalog = next(activity);
        assertEquals(CatalogActivity.class.getName(), catalog.getComponent().getClassName());
        assertEquals("35", catalog.getBundleExtra("catalog_query").getString("with_genres"));
        // The catalogue lists the tile's comedies.
        CatalogActivity comedies = Robolectric.buildActivity(CatalogActivity.class, catalog).setup().get();
        idleUntil("the comedies", () -> !comedies.loading && !comedies.getAllItems().isEmpty());
        for (Object title : comedies.getAllItems()) assertTrue(((app.ui.Title) title).genreIds.contains(35));
        assertEquals("Комедия", ((TextView) comedies.findViewById(R.id.c_genre)).getText().toString());
        // The user's own genre then lists that genre.
        comedies.findViewById(R.id.c_genre).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4); // Драма
        idleUntil("the dramas", () -> !comedies.loading && !comedies.getAllItems().isEmpty());
        for (Object title : comedies.getAllItems()) assertTrue(((app.ui.Title) title).genreIds.contains(18));

        card(activity, "air", 0).performClick();
        Intent[] player = new Intent[1];
        idleUntil("the channel", () -> (player[0] = next(activity)) != null);
        assertEquals(PlayerActivity.class.getName(), player[0].getComponent().getClassName());
        assertTrue(player[0].getStringExtra("url").startsWith("http"));
    }

    @Test
    public void theCardMenuRemovesFromContinueAndFromFavourites() throws Exception {
        signInWithLibrary();
        HomeActivity activity = start();

        card(activity, "continue", 0).performLongClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(menu).clickOnItem(2);
        idleUntil("the series off the continue row", () -> !activity.getRows().get(row(activity, "continue")).getItems().get(0).key().equals("tv:2001"));
        assertFalse(call("GET", "/capi/history", Map.of()).toString().contains("2001"));

        card(activity, "favorites", 0).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        idleUntil("the favourites row gone", () -> !keys(activity).contains("favorites"));
        assertEquals(0, call("GET", "/capi/favorites", Map.of()).getJSONArray("items").length());
    }

    @Test
    public void signingInThroughTheLoginScreenItOpensReloadsTheHomeForTheAccount() throws Exception {
        signInWithLibrary();
        app.getSharedPreferences("alpac_auth", 0).edit().clear().commit();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity activity = home.get();
        idleUntil("the rows", activity::getContentLoaded);
        assertFalse(keys(activity).contains("continue"));

        // The login screen the home opens, its code confirmed in the chat.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next(activity)).setup().get();
        TextView code = login.findViewById(R.id.login_code);
        idleUntil("the code", 250, () -> code.getText().length() > 0);
        call("POST", "/tg/auth/confirm", Map.of("code", code.getText().toString()));
        idleUntil("the sign-in", 250, login::isFinishing);

        home.pause().resume();
        idleUntil("the account's rows", () -> keys(activity).contains("continue") && activity.getUserName() != null);
        assertEquals("Зритель", activity.getUserName());
    }

    @Test
    public void aKidsProfileGetsTheCollectionsAsSectionsAndNoOpenLists() throws Exception {
        token = server.signIn("Зритель");
        app.getSharedPreferences("alpac_auth", 0).edit().putString("lampac_token", token).commit();
        String kids = call("POST", "/capi/profiles/create", Map.of("name", "Дети", "color", "2", "kids", "1")).getString("id");
        call("POST", "/capi/profiles/active", Map.of("id", kids));
        HomeActivity activity = start();
        idleUntil("the kids sections", () -> keys(activity).contains("kids:Семейный вечер"));
        assertFalse(keys(activity).stream().anyMatch(k -> k.equals("live") || k.equals("popular") || k.equals("explore")));
    }

    @Test
    public void theRowOrderAndHiddenRowsOfTheSettingsApply() throws Exception {
        app.getSharedPreferences("home_rows", 0).edit().putString("order", "explore,popular")
                .putStringSet("hidden", new HashSet<>(Arrays.asList("live", "air"))).commit();
        HomeActivity activity = start();
        assertEquals(Arrays.asList("explore", "popular"), keys(activity));
    }

    @Test
    public void theTopBarLeadsToItsScreensAndShowsTheUnreadBadge() throws Exception {
        signInWithLibrary();
        StandInCalls.call(server.baseUrl(), token, "GET", "/test/notify", Map.of("name", "Зритель", "tmdb_id", "2001", "text", "Новая серия"));
        HomeActivity activity = start();
        TextView badge = activity.findViewById(R.id.notifBadge);
        idleUntil("the badge", () -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());

        started(activity);
        activity.findViewById(R.id.btnNavCatalog).performClick();
        activity.findViewById(R.id.btnNavDivan).performClick();
        activity.findViewById(R.id.btnNavSettings).performClick();
        assertEquals(Arrays.asList(ProfilesActivity.class.getName(), IptvActivity.class.getName(), CatalogActivity.class.getName()),
                started(activity));
    }

    @Test
    public void withoutTheServerTheStateOffersSignInOrRetryAndTheCatalog() throws Exception {
        server.close();
        HomeActivity signedOut = start();
        TextView title = signedOut.findViewById(R.id.home_error_title);
        assertEquals("Главная — после входа", title.getText().toString());
        started(signedOut);
        signedOut.findViewById(R.id.home_error_primary).performClick();
        assertEquals(Arrays.asList(LoginActivity.class.getName()), started(signedOut));

        app.getSharedPreferences("alpac_auth", 0).edit().putString("lampac_token", "t").commit();
        HomeActivity.cachedState = null;
        HomeActivity signedIn = start();
        assertEquals("Нет соединения с сервером", ((TextView) signedIn.findViewById(R.id.home_error_title)).getText().toString());
        assertEquals("Повторить", ((TextView) signedIn.findViewById(R.id.home_error_primary)).getText().toString());
        View catalog = signedIn.findViewById(R.id.home_error_secondary);
        idleUntil("the catalogue button", () -> catalog.getVisibility() == View.VISIBLE);
        started(signedIn);
        catalog.performClick();
        assertEquals(Arrays.asList(CatalogActivity.class.getName()), started(signedIn));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port-mdpi")
    public void aPhoneSizedScreenShowsTheHeroAndRowsInOneList() throws Exception {
        signInWithLibrary();
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Rows show as they come; the fallback hero joins them once the content has loaded.
        idleUntil("the phone list's hero and rows", () -> activity.getPhoneAdapter().getTiles().stream().anyMatch(t -> t instanceof CarouselTile)
                && activity.getPhoneAdapter().getTiles().get(0) instanceof HeroTile);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nav_catalog).getVisibility());
        // At the top of the list, the hero's title starts below the top bar drawn over it.
        idleUntil("the hero laid out", () -> {
            activity.getHeroRowsView().scrollToPosition(0);
            HomeTestSupport.layOut(activity.getWindow().getDecorView(), 360, 640);
            return activity.findViewById(R.id.heroTitle) != null && activity.findViewById(R.id.heroTitle).isLaidOut();
        });
        View title = activity.findViewById(R.id.heroTitle);
        assertTrue(title.getTop() + " under the bar", title.getTop() >= activity.findViewById(R.id.topBar).getHeight());
    }
}
