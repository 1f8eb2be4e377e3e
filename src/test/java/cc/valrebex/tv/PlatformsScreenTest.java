package cc.valrebex.tv;

import static cc.valrebex.tv.HomeTestSupport.idleUntil;
import static cc.valrebex.tv.HomeTestSupport.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import app.ui.Title;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;
import unnamed.Platform;
import unnamed.Platforms;
import unnamed.Row;

/** The platforms screen against the stand-in's catalogue, whose titles name the platforms that carry them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-television-mdpi")
public class PlatformsScreenTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = HomeTestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    /** The screen with the first platform's rows loaded. */
    private static PlatformsActivity start() throws InterruptedException {
        PlatformsActivity activity = Robolectric.buildActivity(PlatformsActivity.class).setup().get();
        idleUntil("the rows", () -> !activity.loaded);
        return activity;
    }

    private static PlatformsActivity pick(PlatformsActivity activity, int index) throws InterruptedException {
        ((View) activity.tiles.get(index)).performClick();
        idleUntil("the platform's rows", () -> !activity.loaded);
        return activity;
    }

    private static Row row(PlatformsActivity activity, int index) {
        return (Row) activity.rows.get(index);
    }

    private static List<Integer> ids(Row row) {
        List<Integer> out = new ArrayList<>();
        for (Object t : row.adapter.items) out.add(((Title) t).id);
        return out;
    }

    @Test
    public void theTilesShowEachPlatformsLogo() throws Exception {
        PlatformsActivity activity = start();
        assertEquals(Platforms.all.size(), activity.tiles.size());
        for (int i = 0; i < Platforms.all.size(); i++) {
            ImageView logo = (ImageView) ((FrameLayout) activity.tiles.get(i)).getChildAt(0);
            assertEquals(Platforms.all.get(i).title, logo.getContentDescription());
        }
    }

    @Test
    public void pickingAPlatformLoadsItsFourRowsOfTheTitlesItCarries() throws Exception {
        PlatformsActivity activity = pick(start(), 1);
        Platform series = Platforms.all.get(1);
        assertEquals(series, activity.selected);
        assertEquals(List.of(1013, 1015), ids(row(activity, 2)));
        assertEquals(List.of(2004, 2008, 2003, 2002, 2006, 2001, 2005, 2007), ids(row(activity, 0)));
        for (int i = 0; i < 4; i++) {
            assertEquals(View.VISIBLE, row(activity, i).root.getVisibility());
            assertEquals(series.title, row(activity, i).platformView.getText().toString());
        }
        assertEquals(View.GONE, activity.statusView.getVisibility());
    }

    @Test
    public void seeAllShowsTheRestOfARow() throws Exception {
        PlatformsActivity activity = start();
        Row films = row(activity, 3);
        assertEquals(8, films.adapter.items.size());
        // The button beside the row's title (it takes a generated id).
        ((android.view.ViewGroup) films.platformView.getParent()).getChildAt(2).performClick();
        assertEquals(12, films.adapter.items.size());
        assertEquals(12, films.recycler().getAdapter().getItemCount());
    }

    @Test
    public void aTitleOpensItsDetails() throws Exception {
        PlatformsActivity activity = start();
        Row films = row(activity, 3);
        idleUntil("the cards", () -> {
            layOut(activity.getWindow().getDecorView(), 960, 540);
            return films.recycler().getChildCount() > 0;
        });
        films.recycler().getChildAt(0).performClick();
        Title first = (Title) films.adapter.items.get(0);
        HomeTestSupport.assertOpensDetails(shadowOf(activity).getNextStartedActivity(), first.id, "movie");
    }

    @Test
    public void aPlatformWithoutTitlesSaysSo() throws Exception {
        PlatformsActivity activity = pick(start(), 4);
        assertEquals(View.VISIBLE, activity.statusView.getVisibility());
        assertEquals("На «Ночной эфир» пока нет фильмов и сериалов", activity.statusView.getText().toString());
        for (Object r : activity.rows) assertEquals(View.GONE, ((Row) r).root.getVisibility());
        assertTrue(activity.firstVisibleRow() == null);
    }
}
