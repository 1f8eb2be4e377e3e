package cc.valrebex.tv;

import static cc.valrebex.tv.HomeTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import app.ui.ApiClient;
import app.ui.GenreFilter;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;
import unnamed.ScreensaverSlide;

/** The screensaver against the stand-in: slides of the library and the catalogue, the clock-only mode, closing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-television-mdpi")
public class ScreensaverActivityTest {
    private StandInServer server;
    private String token;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = HomeTestSupport.startServer();
        token = server.signIn("Зритель");
        android.support.v4.media.session.c_2.a_3 = token;
        // A fresh process: no screen has loaded the profiles yet.
        ApiClient.profiles = null;
        ApiClient.activeProfileId = "";
    }

    @After
    public void tearDown() throws Exception {
        // The profile state the test took (a kids profile) goes, as it does on signing out.
        GenreFilter.adultFilterEnabled = false;
        ApiClient.profiles = null;
        ApiClient.activeProfileId = "";
        server.close();
    }

    @Test
    public void slidesOfTheLibraryAndTheCatalogueWithCaptionsUnderTheParentalFilterAndTheClock() throws Exception {
        // A kids profile chosen on the account (its filter hides dark genres), a fresh start that has loaded no profiles;
        // on it a series half watched and a film among the favourites.
        String kids = StandInCalls.call(server.baseUrl(), token, "POST", "/capi/profiles/create", Map.of("name", "Дети", "color", "2", "kids", "1")).getString("id");
        StandInCalls.call(server.baseUrl(), token, "POST", "/capi/profiles/active", Map.of("id", kids));
        StandInCalls.call(server.baseUrl(), token, "POST", "/capi/history", Map.of("tmdbId", "2003", "type", "tv",
                "title", "Лаборатория Дельта", "poster", "", "progress", "0.4", "position", "600", "season", "1", "episode", "3"));
        StandInCalls.call(server.baseUrl(), token, "POST", "/capi/favorites", Map.of("tmdbId", "1006", "type", "movie",
                "title", "Лисёнок и звёзды", "poster", ""));

        ScreensaverActivity activity = Robolectric.buildActivity(ScreensaverActivity.class).setup().get();
        idleUntil("the slides", 50, () -> !activity.getItems().isEmpty());
        List<ScreensaverSlide> slides = activity.getItems();
        // The library's slides (in a random order) lead; the catalogue's, with no caption, fill up to twenty.
        ScreensaverSlide first = slides.get(0);
        assertTrue(first.getItem().id == 2003 || first.getItem().id == 1006);
        assertTrue(slides.stream().anyMatch(s -> s.getItem().id == 2003 && "Продолжить  ·  S1:E3  ·  40%".equals(s.getCaption())));
        assertTrue(slides.stream().anyMatch(s -> s.getItem().id == 1006 && "♥ В избранном".equals(s.getCaption())));
        assertTrue(slides.stream().anyMatch(s -> s.getCaption() == null));
        for (ScreensaverSlide s : slides) {
            assertFalse(s.getItem().title, s.getItem().genreIds.stream().anyMatch(GenreFilter.darkGenreIds::contains));
        }

        // The first slide with its caption, and the clock; twelve seconds on, the next slide.
        idleUntil("the first slide", 50, () -> activity.labelView.getText().toString().equals(first.getItem().title));
        assertEquals(first.getCaption(), activity.subtitleView.getText().toString());
        assertTrue(activity.clockView.getText().toString().matches("\\d\\d:\\d\\d"));
        ShadowLooper.idleMainLooper(12, TimeUnit.SECONDS);
        assertEquals(slides.get(1).getItem().title, activity.labelView.getText().toString());
    }

    @Test
    public void theClockOnlyModeFromItsSetting() throws Exception {
        context.getSharedPreferences("alpac_ui", 0).edit().putString("screensaver_mode", "clock").commit();
        ScreensaverActivity activity = Robolectric.buildActivity(ScreensaverActivity.class).setup().get();
        assertEquals(View.GONE, activity.imgA.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.info_block).getVisibility());
        assertTrue(activity.clockView.getText().toString().matches("\\d\\d:\\d\\d"));
        // It fades in after a moment, then moves around the screen.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(1f, activity.clockBox.getAlpha(), 0.01f);
        float x = activity.clockBox.getTranslationX(), y = activity.clockBox.getTranslationY();
        ShadowLooper.idleMainLooper(35, TimeUnit.SECONDS);
        assertTrue(x != activity.clockBox.getTranslationX() || y != activity.clockBox.getTranslationY());
        assertTrue(activity.getItems().isEmpty());
    }

    @Test
    public void anyKeyClosesIt() {
        ScreensaverActivity activity = Robolectric.buildActivity(ScreensaverActivity.class).setup().get();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertTrue(activity.isFinishing());
    }
}
