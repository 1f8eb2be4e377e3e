package cc.valrebex.tv;

import static cc.valrebex.tv.HomeTestSupport.idleUntil;
import static cc.valrebex.tv.HomeTestSupport.assertOpensDetails;
import static cc.valrebex.tv.HomeTestSupport.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.ui.GenreFilter;
import app.ui.HostResolver;
import app.ui.PosterAdapter;
import app.ui.Title;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/** The person screen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-television-mdpi")
public class PersonActivityTest {
    private StandInServer server;
    private Context app;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer();
        String base = server.start();
        app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("alpac_launcher", 0).edit().putString("last_good_host", base).commit();
        HostResolver.restoreHost(app);
        GenreFilter.filterMode = 0;
    }

    @After
    public void tearDown() throws Exception {
        server.close();
        GenreFilter.filterMode = 0;
    }

    @Test
    public void showsThePersonAndTheirWorksNewestFirst() throws Exception {
        PersonActivity activity = open(102);
        idleUntil("the screen", 20, () -> text(activity, R.id.p_status).startsWith("Работ"));
        assertEquals("Майкл Грэй", text(activity, R.id.p_name));
        assertEquals("Актёр   ·   род. 1979", text(activity, R.id.p_meta));
        assertTrue(text(activity, R.id.p_bio).startsWith("Американский актёр"));
        List<Title> works = works(activity);
        assertEquals("Работ: " + works.size(), text(activity, R.id.p_status));
        for (int i = 1; i < works.size(); i++) {
            assertTrue(works.get(i - 1).year.compareTo(works.get(i).year) >= 0);
        }
    }

    @Test
    public void theKidsFilterLeavesOutTheWorksItHides() throws Exception {
        PersonActivity all = open(102);
        idleUntil("the screen", 20, () -> text(all, R.id.p_status).startsWith("Работ"));
        int count = works(all).size();
        GenreFilter.filterMode = 6;
        PersonActivity filtered = open(102);
        idleUntil("the screen", 20, () -> text(filtered, R.id.p_status).startsWith("Работ") || text(filtered, R.id.p_status).startsWith("Нет"));
        for (Title t : works(filtered)) assertTrue(!GenreFilter.matchesGenreFilter(t));
        assertTrue(works(filtered).size() < count);
    }

    @Test
    public void theBiographyUnfoldsAndFoldsOnClick() throws Exception {
        PersonActivity activity = open(102);
        idleUntil("the screen", 20, () -> text(activity, R.id.p_status).startsWith("Работ"));
        TextView bio = activity.findViewById(R.id.p_bio);
        int folded = bio.getMaxLines();
        bio.performClick();
        assertEquals(Integer.MAX_VALUE, bio.getMaxLines());
        bio.performClick();
        assertEquals(folded, bio.getMaxLines());
    }

    @Test
    public void aWorkOpensItsDetails() throws Exception {
        PersonActivity activity = open(102);
        idleUntil("the screen", 20, () -> text(activity, R.id.p_status).startsWith("Работ"));
        RecyclerView grid = activity.findViewById(R.id.p_grid);
        layOut(grid, 620, 540);
        Title first = works(activity).get(0);
        grid.getChildAt(0).performClick();
        assertOpensDetails(shadowOf(activity).getNextStartedActivity(), first.id, first.type);
    }

    @Test
    public void withTheServerOutOfReachTheLoadSaysItFailed() throws Exception {
        HostResolver.activeHost = "http://127.0.0.1:1";
        PersonActivity activity = open(102);
        idleUntil("the screen", 20, () -> !text(activity, R.id.p_status).equals("Загрузка…"));
        assertEquals("Не удалось загрузить", text(activity, R.id.p_status));
    }

    private PersonActivity open(int id) {
        return Robolectric.buildActivity(PersonActivity.class, new Intent(app, PersonActivity.class).putExtra("id", id))
                .setup().get();
    }

    @SuppressWarnings("unchecked")
    private static List<Title> works(PersonActivity activity) {
        return (List<Title>) ((PosterAdapter) ((RecyclerView) activity.findViewById(R.id.p_grid)).getAdapter()).items;
    }

    private static String text(PersonActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the main looper, its clock moving on with the wall clock, until the condition holds. */
}
