package cc.valrebex.tv;

import static cc.valrebex.tv.HomeTestSupport.assertOpensDetails;
import static cc.valrebex.tv.HomeTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.ui.GenreFilter;
import app.ui.HostResolver;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import unnamed.SoonItem;
import unnamed.SoonRowUi;
import unnamed.SoonSection;

/** The releases screen on a TV against the stand-in: feed, tabs, hero buttons, reminders and its states. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class SoonActivityTest {
    private StandInServer server;
    private String base;
    private String token = "";

    @Before
    public void start() throws Exception {
        server = HomeTestSupport.startServer();
        base = server.baseUrl();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_LEANBACK, true);
    }

    @After
    public void stop() throws Exception {
        android.support.v4.media.session.c_2.a_3 = "";
        GenreFilter.adultFilterEnabled = false;
        server.close();
    }

    private void signIn() {
        token = server.signIn("Зритель");
        android.support.v4.media.session.c_2.a_3 = token;
    }

    private static SoonActivity open() throws InterruptedException {
        SoonActivity activity = Robolectric.buildActivity(SoonActivity.class).setup().get();
        idleUntil("the feed", 50, () -> !activity.rowHolders.isEmpty() && activity.heroItem != null);
        return activity;
    }

    private static List<String> rowKeys(SoonActivity activity) {
        List<String> keys = new ArrayList<>();
        for (Object row : activity.rowHolders) keys.add(((SoonRowUi) row).section.key);
        return keys;
    }

    /** Focuses the card of the title in the row, as the D-pad does, and returns it once the hero shows it. */
    private static View focusCard(SoonActivity activity, String rowKey, int id) throws InterruptedException {
        int row = rowKeys(activity).indexOf(rowKey);
        List<SoonItem> items = ((SoonRowUi) activity.rowHolders.get(row)).section.items;
        int index = 0;
        while (items.get(index).detailsId != id) index++;
        activity.focusItem(row, index);
        SoonItem item = items.get(index);
        idleUntil("the hero", 50, () -> activity.heroView.item == item && activity.heroView.root.getAlpha() == 1f);
        return ((SoonRowUi) activity.rowHolders.get(row)).recycler.getFocusedChild();
    }

    private JSONArray reminders() throws Exception {
        return StandInCalls.call(base, token, "GET", "/api/calendar/subscriptions", Map.of()).getJSONArray("shows");
    }

    @Test
    public void signedInFeedHoldsReleasesSeriesAndPremieresWithTheReminders() throws Exception {
        signIn();
        StandInCalls.call(base, token, "POST", "/api/calendar/subscribe", Map.of("tmdb_id", "1014", "kind", "movie"));
        StandInCalls.call(base, token, "POST", "/test/notify", Map.of("tmdb_id", "2002", "kind", "release"));
        SoonActivity activity = open();

        assertEquals(List.of("released", "series", "movies"), rowKeys(activity));
        SoonSection movies = ((SoonRowUi) activity.rowHolders.get(2)).section;
        assertEquals(List.of(1013, 1014), List.of(movies.items.get(0).detailsId, movies.items.get(1).detailsId));
        assertEquals("play", movies.items.get(0).cta.action);
        assertTrue(activity.isMarked(movies.items.get(1)));
        assertFalse(activity.isMarked(movies.items.get(0)));
        // The row starts on its release still to come; the hero shows the focused card.
        assertEquals("Тёмная вода", activity.heroItem.shownTitle());
        assertEquals(View.VISIBLE, activity.heroView.root.getVisibility());
        assertEquals(View.GONE, activity.stateBox.getVisibility());
    }

    @Test
    public void tabsShowSeriesOrFilmsOnly() throws Exception {
        SoonActivity activity = open();
        assertEquals(List.of("series", "movies"), rowKeys(activity));

        ((View) activity.tabViews.get(1)).performClick();
        assertEquals(List.of("series"), rowKeys(activity));
        ((View) activity.tabViews.get(2)).performClick();
        assertEquals(List.of("movies"), rowKeys(activity));
        ((View) activity.tabViews.get(0)).performClick();
        assertEquals(List.of("series", "movies"), rowKeys(activity));
    }

    @Test
    public void heroPlaysOpensDetailsAndTheTrailer() throws Exception {
        SoonActivity activity = open();
        focusCard(activity, "movies", 1013);

        activity.heroView.playButton.performClick();
        assertTrue(assertOpensDetails(shadowOf(activity).getNextStartedActivity(), 1013, "movie").getBooleanExtra("autoplay", false));
        activity.heroView.detailsButton.performClick();
        assertFalse(assertOpensDetails(shadowOf(activity).getNextStartedActivity(), 1013, "movie").hasExtra("autoplay"));
        activity.heroView.trailerButton.performClick();
        idleUntil("the trailer", 50, () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent trailer = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), trailer.getComponent().getClassName());
        assertTrue(trailer.getStringExtra("url").contains("v=tr1013a"));

        // A film still to come can't be played yet.
        focusCard(activity, "movies", 1014);
        assertEquals(View.GONE, activity.heroView.playButton.getVisibility());
    }

    @Test
    public void signedInCardClickSetsAndDropsTheReminderOnTheServer() throws Exception {
        signIn();
        SoonActivity activity = open();
        View card = focusCard(activity, "movies", 1014);

        card.performClick();
        idleUntil("the reminder", 50, () -> activity.isMarked(activity.heroItem));
        assertEquals("movie:1014", reminders().getJSONObject(0).getString("kind") + ":" + reminders().getJSONObject(0).getInt("tmdb_id"));
        assertEquals(View.VISIBLE, card.findViewWithTag("mark").getVisibility());

        card.performClick();
        idleUntil("the reminder dropped", 50, () -> !activity.isMarked(activity.heroItem));
        assertEquals(0, reminders().length());
        assertEquals(View.GONE, card.findViewWithTag("mark").getVisibility());
    }

    @Test
    public void signedOutCardClickAsksToSignIn() throws Exception {
        SoonActivity activity = open();
        focusCard(activity, "movies", 1014).performClick();

        assertEquals("Войдите через Telegram, чтобы получать напоминания", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.pendingIds.isEmpty());
        assertFalse(activity.isMarked(activity.heroItem));
    }

    @Test
    public void loadingThenErrorAndRetry() throws Exception {
        SoonActivity activity;
        synchronized (server) {
            activity = Robolectric.buildActivity(SoonActivity.class).setup().get();
            assertEquals("Загрузка…", activity.stateText.getText().toString());
            assertEquals(View.GONE, activity.stateButton.getVisibility());
        }
        SoonActivity screen = activity;
        idleUntil("the feed", 50, () -> !screen.rowHolders.isEmpty());

        HostResolver.activeHost = "http://127.0.0.1:9";
        screen.loadFeed();
        idleUntil("the error", 50, () -> screen.rowHolders.isEmpty());
        assertEquals("Не удалось загрузить анонсы — проверьте соединение", screen.stateText.getText().toString());
        assertEquals("Повторить", screen.stateButton.getText().toString());

        HostResolver.activeHost = base;
        screen.stateButton.performClick();
        idleUntil("the feed again", 50, () -> !screen.rowHolders.isEmpty());
        assertEquals(View.GONE, screen.stateBox.getVisibility());
    }

    @Test
    public void refusedSessionShowsTheLoginAndAFilteredTabTheEmptyState() throws Exception {
        android.support.v4.media.session.c_2.a_3 = "expired";
        SoonActivity login = Robolectric.buildActivity(SoonActivity.class).setup().get();
        idleUntil("the login state", 50, () -> login.stateButton.getVisibility() == View.VISIBLE);
        assertEquals("Анонсы и напоминания о выходе — после входа через Telegram", login.stateText.getText().toString());
        login.stateButton.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // The family filter hides the crime series: the series tab has nothing to show.
        android.support.v4.media.session.c_2.a_3 = "";
        GenreFilter.adultFilterEnabled = true;
        SoonActivity activity = open();
        ((View) activity.tabViews.get(1)).performClick();
        assertTrue(activity.rowHolders.isEmpty());
        assertEquals("Пока нет анонсов", activity.stateText.getText().toString());
        assertEquals(View.GONE, activity.stateButton.getVisibility());
    }

    @Test
    public void dpadSlidesTheRowsAndBackGoesUpToTheTabsThenLeaves() throws Exception {
        SoonActivity activity = open();
        SoonRowUi first = (SoonRowUi) activity.rowHolders.get(0), second = (SoonRowUi) activity.rowHolders.get(1);
        // Robolectric's activity reports the focus it is given.
        shadowOf(activity).setCurrentFocus(first.recycler.getFocusedChild());
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN)));
        idleUntil("the slide", 50, () -> second.view.getTranslationY() == activity.cardBaseOffset && first.view.getVisibility() == View.INVISIBLE);
        assertEquals(1, activity.currentRow);
        assertTrue(second.recycler.hasFocus());

        shadowOf(activity).setCurrentFocus(second.recycler.getFocusedChild());
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(((View) activity.tabViews.get(0)).isFocused());
        shadowOf(activity).setCurrentFocus((View) activity.tabViews.get(0));
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-mdpi")
    public void phoneListsTheRowsWithoutHeroAndAReleasedCardPlays() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_LEANBACK, false);
        SoonActivity activity = Robolectric.buildActivity(SoonActivity.class).setup().get();
        idleUntil("the feed", 50, () -> activity.rowHolders.size() == 2
                && ((SoonRowUi) activity.rowHolders.get(1)).recycler.findViewHolderForAdapterPosition(0) != null);
        assertFalse(activity.isTvLayout);
        assertNull(activity.heroView);
        assertEquals(2, activity.phoneCardsLayout.getChildCount());

        ((SoonRowUi) activity.rowHolders.get(1)).recycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(assertOpensDetails(shadowOf(activity).getNextStartedActivity(), 1013, "movie").getBooleanExtra("autoplay", false));
    }
}
