package cc.valrebex.tv;

import static cc.valrebex.tv.HomeTestSupport.assertOpensDetails;
import static cc.valrebex.tv.HomeTestSupport.layOut;
import static cc.valrebex.tv.HomeTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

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

import app.ui.HostResolver;
import app.ui.Title;
import standin.StandInServer;

/** The catalog screen against the stand-in server, whose discover answers follow the request's filters. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class CatalogActivityTest {
    private StandInServer server;
    private Context app;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer();
        String base = server.start();
        app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("alpac_launcher", 0).edit().putString("last_good_host", base).commit();
        HostResolver.restoreHost(app);
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    @Test
    public void browsesTheFirstPageOfMoviesWithPostersAndNoRepeats() throws Exception {
        CatalogActivity activity = start(new Intent(app, CatalogActivity.class));
        List<Title> shown = titles(activity);
        assertFalse(shown.isEmpty());
        HashSet<String> keys = new HashSet<>();
        for (Title t : shown) {
            assertEquals("movie", t.type);
            assertNotNull(t.poster);
            assertTrue(keys.add(t.type + ":" + t.id));
        }
        assertEquals(1, activity.page);
        assertEquals(View.GONE, activity.findViewById(R.id.c_status).getVisibility());
    }

    @Test
    public void nearingTheEndLoadsTheNextPageInsteadOfStartingAgain() throws Exception {
        CatalogActivity activity = start(new Intent(app, CatalogActivity.class));
        int generation = activity.generation, count = titles(activity).size();
        // what the adapter calls when a card within the last six is bound
        activity.adapter.loadMoreListener.invoke();
        idleUntil("the screen", () -> !activity.loading);
        assertEquals(generation, activity.generation);
        assertEquals(2, activity.page);
        assertTrue(titles(activity).size() > count);
        activity.adapter.loadMoreListener.invoke(); // page 3 is empty: the end
        idleUntil("the screen", () -> !activity.loading);
        assertTrue(activity.endReached);
    }

    @Test
    public void aPageThatFailsToLoadSaysSoAndIsNotTheEnd() throws Exception {
        CatalogActivity activity = start(new Intent(app, CatalogActivity.class));
        server.close();
        activity.adapter.loadMoreListener.invoke();
        idleUntil("the screen", () -> !activity.loading);
        assertEquals(1, activity.page);
        assertFalse(activity.endReached);
        assertEquals("Ошибка загрузки", ((TextView) activity.findViewById(R.id.c_status)).getText().toString());
    }

    @Test
    public void theSeriesTabShowsSeriesAndAnAnswerForTheOldTabIsDropped() throws Exception {
        ActivityController<CatalogActivity> controller = Robolectric.buildActivity(CatalogActivity.class,
                new Intent(app, CatalogActivity.class)).setup();
        CatalogActivity activity = controller.get();
        // picked while the movies are still on their way
        tab(activity, 1).performClick();
        idleUntil("the screen", () -> !activity.loading);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("series", activity.selectedFilter);
        List<Title> shown = titles(activity);
        assertFalse(shown.isEmpty());
        for (Title t : shown) assertEquals("tv", t.type);
    }

    @Test
    public void theAnimeTabAsksForJapaneseAnimation() throws Exception {
        CatalogActivity activity = start(new Intent(app, CatalogActivity.class));
        tab(activity, 2).performClick();
        idleUntil("the screen", () -> !activity.loading);
        List<Title> shown = titles(activity);
        assertEquals(1, shown.size());
        assertEquals("Клинок сакуры", shown.get(0).title);
    }

    @Test
    public void thePickedSortIsShownRememberedAndReloadsTheGrid() throws Exception {
        CatalogActivity activity = start(new Intent(app, CatalogActivity.class));
        pick(activity, R.id.c_sort, 1);
        assertEquals("По рейтингу", ((Button) activity.findViewById(R.id.c_sort)).getText().toString());
        assertEquals(1, app.getSharedPreferences("alpac_catalog", 0).getInt("sort_idx", 0));
        idleUntil("the screen", () -> !activity.loading);
        List<Title> shown = titles(activity);
        assertFalse(shown.isEmpty());
        for (int i = 1; i < shown.size(); i++) assertTrue(shown.get(i - 1).rating >= shown.get(i).rating);

        CatalogActivity again = start(new Intent(app, CatalogActivity.class));
        assertEquals(1, again.sortIndex);
        assertEquals("По рейтингу", ((Button) again.findViewById(R.id.c_sort)).getText().toString());
    }

    @Test
    public void genreAndYearNarrowTheGridAndTheFirstEntryShowsTheButtonName() throws Exception {
        CatalogActivity activity = start(new Intent(app, CatalogActivity.class));
        pick(activity, R.id.c_genre, 3); // Комедия
        assertEquals("Комедия", ((Button) activity.findViewById(R.id.c_genre)).getText().toString());
        idleUntil("the screen", () -> !activity.loading);
        for (Title t : titles(activity)) assertTrue(t.genreIds.contains(35));
        pick(activity, R.id.c_year, 7); // 2010-е
        idleUntil("the screen", () -> !activity.loading);
        List<Title> shown = titles(activity);
        assertEquals(1, shown.size());
        assertEquals("Свадьба в Провансе", shown.get(0).title);
        pick(activity, R.id.c_genre, 0);
        assertEquals("Жанр", ((Button) activity.findViewById(R.id.c_genre)).getText().toString());
    }

    @Test
    public void theCountryDialogsSetAndClearTheCountry() throws Exception {
        CatalogActivity activity = start(new Intent(app, CatalogActivity.class));
        int all = titles(activity).size();
        Button country = activity.findViewById(R.id.c_country);
        country.performClick();
        AlertDialog regions = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(8, shadowOf(regions).getItems().length);
        assertEquals("Все страны", shadowOf(regions).getItems()[0].toString());
        shadowOf(regions).clickOnItem(2); // Европа
        AlertDialog countries = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Европа", shadowOf(countries).getTitle().toString());
        shadowOf(countries).clickOnItem(1); // Франция
        assertEquals("Франция", country.getText().toString());
        assertEquals("FR", activity.selectedCountry);
        idleUntil("the screen", () -> !activity.loading);
        List<Title> shown = titles(activity);
        assertEquals(2, shown.size()); // Город теней (US, FR), Свадьба в Провансе

        country.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("Страна", country.getText().toString());
        assertNull(activity.selectedCountry);
        idleUntil("the screen", () -> !activity.loading);
        assertEquals(all, titles(activity).size());
    }

    @Test
    public void aNetworkChipLocksTheCatalogToThatNetworksSeries() throws Exception {
        Intent intent = new Intent(app, CatalogActivity.class)
                .putExtra("studioId", 2493).putExtra("studioName", "Северный канал").putExtra("studioNet", true);
        CatalogActivity activity = start(intent);
        assertEquals(View.GONE, activity.findViewById(R.id.c_tabs).getVisibility());
        assertEquals("Северный канал", ((TextView) activity.findViewById(R.id.c_title)).getText().toString());
        List<Title> shown = titles(activity);
        assertEquals(2, shown.size()); // Периметр, Тихий кабинет
        for (Title t : shown) assertEquals("tv", t.type);
    }

    @Test
    public void aPosterOpensTheTitlesDetails() throws Exception {
        CatalogActivity activity = start(new Intent(app, CatalogActivity.class));
        RecyclerView grid = activity.findViewById(R.id.c_grid);
        layOut(grid, 960, 540);
        Title first = titles(activity).get(0);
        grid.getChildAt(0).performClick();
        assertOpensDetails(shadowOf(activity).getNextStartedActivity(), first.id, first.type);
    }

    @Test
    public void requestParametersFollowTheFilterRules() throws Exception {
        CatalogActivity activity = start(new Intent(app, CatalogActivity.class));
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());

        // TV without a year: only the last six months
        activity.selectedFilter = "tv";
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, -6);
        LinkedHashMap<String, String> p = CatalogActivity.buildParams(activity, "tv");
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(cal.getTime()), p.get("first_air_date.gte"));
        assertNull(p.get("first_air_date.lte"));

        // "new" caps a range that ends in the future at today, and asks for at least 5 votes
        activity.selectedFilter = "movies";
        activity.sortIndex = 2;
        activity.yearIndex = 1; // 2026
        p = CatalogActivity.buildParams(activity, "movie");
        assertEquals("primary_release_date.desc", p.get("sort_by"));
        assertEquals("5", p.get("vote_count.gte"));
        String cap = "2026-12-31".compareTo(today) >= 0 ? today : "2026-12-31";
        assertEquals(cap, p.get("primary_release_date.lte"));
        activity.yearIndex = 7; // 2010-е
        p = CatalogActivity.buildParams(activity, "movie");
        assertEquals("2010-01-01", p.get("primary_release_date.gte"));
        assertEquals("2019-12-31", p.get("primary_release_date.lte"));

        // rating asks for 300 votes, 10 with a country; other sorts drop the floor with a country
        activity.sortIndex = 1;
        activity.yearIndex = 0;
        assertEquals("300", CatalogActivity.buildParams(activity, "movie").get("vote_count.gte"));
        activity.selectedCountry = "FR";
        assertEquals("10", CatalogActivity.buildParams(activity, "movie").get("vote_count.gte"));
        activity.sortIndex = 0;
        p = CatalogActivity.buildParams(activity, "movie");
        assertFalse(p.containsKey("vote_count.gte"));
        assertEquals("FR", p.get("with_origin_country"));

        // anime puts animation before the picked genre, with its tv id for series
        activity.selectedFilter = "anime";
        activity.genreIndex = 1; // Боевик: 28 / 10759
        assertEquals("16,10759", CatalogActivity.buildParams(activity, "tv").get("with_genres"));
        assertEquals("ja", CatalogActivity.buildParams(activity, "tv").get("with_original_language"));
        activity.genreIndex = 12; // Мультфильм: 16, not repeated
        assertEquals("16", CatalogActivity.buildParams(activity, "tv").get("with_genres"));
    }

    // ---- helpers ----------------------------------------------------------------------------

    private CatalogActivity start(Intent intent) throws Exception {
        CatalogActivity activity = Robolectric.buildActivity(CatalogActivity.class, intent).setup().get();
        idleUntil("the screen", () -> !activity.loading);
        return activity;
    }

    private static View tab(CatalogActivity activity, int index) {
        return ((LinearLayout) activity.findViewById(R.id.c_tabs)).getChildAt(index);
    }

    private static void pick(CatalogActivity activity, int buttonId, int index) {
        activity.findViewById(buttonId).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
    }

    @SuppressWarnings("unchecked")
    private static List<Title> titles(CatalogActivity activity) {
        return new ArrayList<>((List<Title>) activity.adapter.items);
    }
}
