package cc.valrebex.tv;

import static cc.valrebex.tv.HomeTestSupport.assertOpensDetails;
import static cc.valrebex.tv.HomeTestSupport.firstRow;
import static cc.valrebex.tv.HomeTestSupport.idleFor;
import static cc.valrebex.tv.HomeTestSupport.idleUntil;
import static cc.valrebex.tv.HomeTestSupport.layOut;
import static cc.valrebex.tv.HomeTestSupport.rails;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.ApiClient;
import app.ui.FlagsState;
import app.ui.GenreFilter;
import app.ui.HeroItem;
import app.ui.HostResolver;
import app.ui.LiteMode;
import app.ui.PosterAdapter;
import app.ui.Rail;
import app.ui.Skeleton;
import app.ui.Title;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import standin.StandInServer;

/** The home screen against the stand-in server: rails, hero, navigation, paging, filter and offline box. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class HomeScreenTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = HomeTestSupport.startServer();
        MainActivity.loginPrompted = true;
        GenreFilter.adultFilterEnabled = false;
    }

    @After
    public void tearDown() throws Exception {
        server.close();
        // Process-wide state the tests change goes back to how a start leaves it.
        GenreFilter.adultFilterEnabled = false;
        LiteMode.cachedLiteMode = null;
    }

    private MainActivity startHome() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil("the rails", () -> rails(activity).size() >= 10 && activity.refreshOnResume);
        HomeTestSupport.started(activity);
        return activity;
    }

    @Test
    public void skeletonsFirstThenTheRailsOfTheServerCatalogue() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        assertTrue(firstRow(activity) instanceof Skeleton);
        assertEquals(3, activity.railAdapter.items.size());

        idleUntil("the rails", () -> rails(activity).size() >= 10 && activity.refreshOnResume);
        assertEquals(server.baseUrl(), HostResolver.activeHost);
        assertTrue(firstRow(activity) instanceof HeroItem);
        Rail first = rails(activity).get(0);
        assertEquals("Фильмы недели", first.name);
        Title title = (Title) first.items.get(0);
        assertTrue(title.poster, title.poster.startsWith(server.baseUrl() + "/tmdb/img/t/p/"));
        for (Object row : activity.railAdapter.items) {
            assertFalse(row instanceof Skeleton);
        }
        assertEquals(View.GONE, activity.findViewById(R.id.offline_box).getVisibility());
    }

    @Test
    public void heroPlayOpensDetailsWithAutoplayAndMoreWithout() throws Exception {
        MainActivity activity = startHome();
        RecyclerView list = activity.homeList;
        layOut(list, 960, 540);
        Title hero = ((HeroItem) firstRow(activity)).item;
        ShadowActivity shadow = shadowOf(activity);

        list.getChildAt(0).findViewById(R.id.hero_play).performClick();
        assertTrue(assertOpensDetails(shadow.getNextStartedActivity(), hero.id, hero.type).getBooleanExtra("autoplay", false));

        list.getChildAt(0).findViewById(R.id.hero_more).performClick();
        Intent more = shadow.getNextStartedActivity();
        assertEquals(hero.id, more.getIntExtra("id", -1));
        assertFalse(more.hasExtra("autoplay"));
    }

    @Test
    public void posterOpensDetailsOfItsTitle() throws Exception {
        MainActivity activity = startHome();
        RecyclerView list = activity.homeList;
        layOut(list, 960, 1200);
        RecyclerView rail = list.getChildAt(1).findViewById(R.id.rail_list);
        layOut(rail, 960, 400);
        Title first = (Title) rails(activity).get(0).items.get(0);

        rail.getChildAt(0).performClick();
        assertOpensDetails(shadowOf(activity).getNextStartedActivity(), first.id, first.type);
    }

    @Test
    public void nearingTheEndOfARailAsksForItsNextPageOnce() throws Exception {
        MainActivity activity = startHome();
        RecyclerView list = activity.homeList;
        layOut(list, 960, 1200);
        PosterAdapter posters = (PosterAdapter) ((RecyclerView) list.getChildAt(1).findViewById(R.id.rail_list)).getAdapter();
        Rail rail = rails(activity).get(0);
        int shown = rail.items.size();
        // Laying the rail out may have bound its last cards already: start from a rail not yet asked.
        FlagsState laidOut = (FlagsState) activity.cache.get(rail.name);
        idleUntil("no page in flight", () -> laidOut == null || !laidOut.loading);
        activity.cache.remove(rail.name);

        // What binding one of the last cards does.
        posters.loadMoreListener.b();
        FlagsState state = (FlagsState) activity.cache.get(rail.name);
        assertTrue(state.loading);
        idleUntil("the next page", () -> !state.loading);

        // The stand-in's lists fit on one page: page 2 is empty, so the rail is complete.
        assertTrue(state.endReached);
        assertEquals(1, state.page);
        assertEquals(shown, rails(activity).get(0).items.size());
        posters.loadMoreListener.b();
        assertFalse(state.loading);
    }

    @Test
    public void cardTitlesSwitchedOnInTheSettingsShowOnReturn() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        idleUntil("the rails", () -> rails(activity).size() >= 10 && activity.refreshOnResume);
        assertEquals(View.GONE, firstCardTitle(activity).getVisibility());

        controller.pause();
        // What the settings pane's «Подписи на карточках» does.
        RuntimeEnvironment.getApplication().getSharedPreferences("alpac_ui", 0).edit().putBoolean("card_titles", true).commit();
        ApiClient.lastStatusCode++;
        controller.resume();
        idleUntil("the card titles", () -> firstCardTitle(activity).getVisibility() == View.VISIBLE);
    }

    private static View firstCardTitle(MainActivity activity) {
        layOut(activity.homeList, 960, 1200);
        RecyclerView rail = activity.homeList.getChildAt(1).findViewById(R.id.rail_list);
        return rail.getChildAt(0).findViewById(R.id.card_title);
    }

    @Test
    public void topBarButtonsOpenTheirScreens() throws Exception {
        MainActivity activity = startHome();
        int[] ids = {R.id.nav_catalog, R.id.nav_search, R.id.nav_tv, R.id.nav_youtube, R.id.nav_party, R.id.nav_profile};
        Class<?>[] screens = {CatalogActivity.class, SearchActivity.class, IptvActivity.class, YoutubeActivity.class,
                RoomJoinActivity.class, ProfilesActivity.class};
        for (int i = 0; i < ids.length; i++) {
            activity.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void liteModeLoadsFewerAndShorterRails() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("alpac_ui", 0).edit().putString("lite_mode", "on").commit();
        LiteMode.cachedLiteMode = null;
        LiteMode.isLiteMode(RuntimeEnvironment.getApplication());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil("the rails", () -> activity.refreshOnResume);
        idleFor(2000);

        assertFalse(rails(activity).isEmpty());
        assertTrue(rails(activity).size() <= 8);
        for (Rail rail : rails(activity)) {
            assertTrue(rail.items.size() <= 10);
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port-mdpi")
    public void theBottomNavigationOfAPhoneScreenLeadsToTheOtherScreens() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        android.view.ViewGroup content = search.findViewById(android.R.id.content);
        View nav = content.getChildAt(content.getChildCount() - 1);
        assertTrue(nav.findViewById(R.id.nav_search).isSelected());

        nav.findViewById(R.id.nav_search).performClick();
        nav.findViewById(R.id.nav_catalog).performClick();
        nav.findViewById(R.id.nav_profile).performClick();
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList(CatalogActivity.class.getName(), ProfilesActivity.class.getName())),
                new java.util.HashSet<>(HomeTestSupport.started(search)));
    }

    @Test
    public void kidsFilterDropsDarkGenresFromTheRails() throws Exception {
        MainActivity activity = startHome();
        boolean anyDark = false;
        for (Rail rail : rails(activity)) {
            for (Object item : rail.items) {
                for (Object genre : ((Title) item).genreIds) {
                    anyDark |= GenreFilter.darkGenreIds.contains(((Number) genre).intValue());
                }
            }
        }
        assertTrue("the catalogue has dark genres to filter", anyDark);

        GenreFilter.adultFilterEnabled = true;
        activity.updateRails();
        for (Rail rail : rails(activity)) {
            assertFalse(rail.items.isEmpty());
            for (Object item : rail.items) {
                for (Object genre : ((Title) item).genreIds) {
                    assertFalse(GenreFilter.darkGenreIds.contains(((Number) genre).intValue()));
                }
            }
        }
    }

    @Test
    public void serverDownShowsTheOfflineBoxWithRetry() throws Exception {
        // A server that answers the host probe and then drops every connection, as one going down.
        MockWebServer dying = new MockWebServer();
        dying.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return request.getPath().startsWith("/?cb=")
                        ? new MockResponse()
                        : new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START);
            }
        });
        dying.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        String base = "http://127.0.0.1:" + dying.getPort();
        RuntimeEnvironment.getApplication().getSharedPreferences("alpac_launcher", 0).edit().putString("last_good_host", base).commit();
        RuntimeEnvironment.getApplication().getSharedPreferences("alpac_updater", 0).edit().putString("releases_url", base).commit();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil("the offline box", () -> activity.findViewById(R.id.offline_box).getVisibility() == View.VISIBLE);
        dying.shutdown();

        assertTrue(rails(activity).isEmpty());
        Button downloads = activity.findViewById(R.id.offline_downloads);
        assertEquals(View.GONE, downloads.getVisibility());
        activity.findViewById(R.id.offline_retry).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.offline_box).getVisibility());
    }

    @Test
    public void updateRailsKeepsTheFirstRailOfAName() throws Exception {
        MainActivity activity = startHome();
        Rail first = rails(activity).get(0);
        Title other = (Title) rails(activity).get(1).items.get(0);
        activity.extraRails = java.util.Collections.singletonList(new Rail(first.name, java.util.Collections.singletonList(other)));
        activity.updateRails();
        Rail shown = rails(activity).get(0);
        assertEquals(first.name, shown.name);
        assertEquals(1, shown.items.size());
        assertEquals(1, rails(activity).stream().filter(r -> r.name.equals(first.name)).count());
    }
}
