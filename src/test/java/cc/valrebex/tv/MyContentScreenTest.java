package cc.valrebex.tv;

import static cc.valrebex.tv.HomeTestSupport.idleUntil;
import static cc.valrebex.tv.HomeTestSupport.assertOpensDetails;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.HostResolver;
import app.ui.PosterAdapter;
import app.ui.Title;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/** "My content" against the stand-in: history, favourites and bookmarks; an empty one says so; a poster opens the title. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-television-mdpi")
public class MyContentScreenTest {
    private StandInServer server;
    private String base;
    private String token;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer();
        base = server.start();
        token = server.signIn("Зритель");
        HostResolver.activeHost = base;
        android.support.v4.media.session.c_2.a_3 = token;
    }

    @After
    public void stopServer() throws Exception {
        android.support.v4.media.session.c_2.a_3 = "";
        server.close();
    }

    @Test
    public void sectionsEmptyTextAndOpeningATitle() throws Exception {
        StandInCalls.call(base, token, "POST", "/capi/history", Map.of("tmdbId", "2002", "type", "tv", "title", "Тёмная вода",
                "poster", "", "progress", "0.4", "position", "1200", "season", "2", "episode", "1"));
        StandInCalls.call(base, token, "POST", "/capi/favorites", Map.of("tmdbId", "1001", "type", "movie", "title", "Край орбиты", "poster", ""));
        MyContentActivity activity = Robolectric.buildActivity(MyContentActivity.class).setup().get();
        idleUntil("the screen", 50, () -> activity.box.getChildCount() == 7);

        // Header, then each section's title and its grid or its empty text.
        assertEquals("Моё", text(activity, 0));
        assertEquals("История", text(activity, 1));
        assertEquals("Избранное", text(activity, 3));
        assertEquals("Закладки", text(activity, 5));
        assertEquals("Закладок пока нет.", text(activity, 6));
        Title watched = titles(activity, 2).get(0);
        assertEquals(2002, watched.id);
        assertEquals("S2 · E1", watched.resumeLabel);
        assertEquals(0.4, watched.progress, 0.001);

        // A favourite's poster opens its details.
        RecyclerView favourites = (RecyclerView) activity.box.getChildAt(4);
        idleUntil("the screen", 50, () -> favourites.findViewHolderForAdapterPosition(0) != null);
        favourites.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertOpensDetails(shadowOf(activity).getNextStartedActivity(), 1001, "movie");
    }

    @Test
    public void signedOutSaysToSignIn() throws InterruptedException {
        android.support.v4.media.session.c_2.a_3 = "";
        MyContentActivity activity = Robolectric.buildActivity(MyContentActivity.class).setup().get();
        idleUntil("the screen", 50, () -> activity.box.getChildCount() == 3);
        assertEquals("Войдите в аккаунт, чтобы видеть свои списки.", text(activity, 2));
    }

    private static String text(MyContentActivity activity, int index) {
        View view = activity.box.getChildAt(index);
        return ((TextView) view).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static List<Title> titles(MyContentActivity activity, int index) {
        PosterAdapter adapter = (PosterAdapter) ((RecyclerView) activity.box.getChildAt(index)).getAdapter();
        return new ArrayList<>(adapter.items);
    }
}
