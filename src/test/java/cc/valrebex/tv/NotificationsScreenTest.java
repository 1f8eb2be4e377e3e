package cc.valrebex.tv;

import static cc.valrebex.tv.HomeTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.ApiRequests;
import app.ui.HostResolver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/** The notifications screen against the stand-in: the list, one marked read, all marked read, cleared. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-television-mdpi")
public class NotificationsScreenTest {
    private static final int UNREAD = 0xFF1D1B33;
    private static final int READ = 0xFF14161F;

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
    public void listMarkReadMarkAllAndClear() throws Exception {
        StandInCalls.call(base, token, "POST", "/test/notify", Map.of("tmdb_id", "2002", "kind", "release", "text", "Вышла новая серия"));
        StandInCalls.call(base, token, "POST", "/test/notify", Map.of("tmdb_id", "1001", "kind", "voice", "text", "Новая озвучка"));
        ActivityController<NotificationsActivity> controller = Robolectric.buildActivity(NotificationsActivity.class).setup();
        NotificationsActivity activity = controller.get();
        idleUntil("the screen", 50, () -> rows(activity).size() == 2);

        // Newest first: kind icon and title, text, relative time; both unread.
        List<LinearLayout> rows = rows(activity);
        assertEquals(List.of("🎙 Край орбиты", "Новая озвучка", "только что"), texts(rows.get(0)));
        assertEquals(List.of("🎬 Тёмная вода", "Вышла новая серия", "только что"), texts(rows.get(1)));
        assertEquals(UNREAD, colour(rows.get(0)));
        assertEquals(2, ApiRequests.version);

        // A click marks that one read, here and on the server.
        rows.get(1).performClick();
        idleUntil("the screen", 50, () -> colour(rows(activity).get(1)) == READ);
        assertEquals(UNREAD, colour(rows(activity).get(0)));
        assertEquals(1, ApiRequests.version);
        JSONArray items = StandInCalls.call(base, token, "GET", "/api/calendar/notifications", Map.of()).getJSONArray("items");
        assertTrue(items.getJSONObject(1).getBoolean("read"));

        // "Mark all read", then "Clear" leaves the empty state.
        chip(activity, "Прочитать все").performClick();
        idleUntil("the screen", 50, () -> colour(rows(activity).get(0)) == READ);
        assertEquals(0, ApiRequests.version);
        chip(activity, "Очистить").performClick();
        idleUntil("the screen", 50, () -> rows(activity).isEmpty() && activity.box.getChildCount() == 2);
        assertTrue(((TextView) activity.box.getChildAt(1)).getText().toString().startsWith("Пока пусто."));
        assertEquals(0, StandInCalls.call(base, token, "GET", "/api/calendar/notifications", Map.of()).getJSONArray("items").length());
    }

    @Test
    public void signedOutShowsTheEmptyState() throws InterruptedException {
        android.support.v4.media.session.c_2.a_3 = "";
        NotificationsActivity activity = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        idleUntil("the screen", 50, () -> activity.box.getChildCount() == 2);
        assertEquals("Уведомления", ((TextView) activity.box.getChildAt(0)).getText().toString());
        assertTrue(((TextView) activity.box.getChildAt(1)).getText().toString().startsWith("Пока пусто."));
    }

    /** The notification rows: the box's children after the title and the chips. */
    private static List<LinearLayout> rows(NotificationsActivity activity) {
        List<LinearLayout> rows = new ArrayList<>();
        for (int i = 2; i < activity.box.getChildCount(); i++) rows.add((LinearLayout) activity.box.getChildAt(i));
        return rows;
    }

    private static int colour(LinearLayout row) {
        return ((GradientDrawable) row.getBackground()).getColor().getDefaultColor();
    }

    private static TextView chip(NotificationsActivity activity, String label) {
        ViewGroup chips = (ViewGroup) activity.box.getChildAt(1);
        for (int i = 0; i < chips.getChildCount(); i++) {
            TextView chip = (TextView) chips.getChildAt(i);
            if (label.contentEquals(chip.getText())) return chip;
        }
        throw new AssertionError("no chip " + label);
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
