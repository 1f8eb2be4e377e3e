package cc.valrebex.tv;

import static cc.valrebex.tv.HomeTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.media3.common.Player;

import java.util.ArrayList;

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
import unnamed.ServerPrefs;

/** The network check against the stand-in: the link, the nodes, the last torrent played, the TV, the verdict. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-television-mdpi")
public class SpeedTestActivityTest {
    private StandInServer server;
    private String token;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = HomeTestSupport.startServer();
        token = server.signIn("Зритель");
        android.support.v4.media.session.c_2.a_3 = token;
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    @Test
    public void aRunShowsTheLinkTheNodesTheLastTorrentPlayedTheTvAndTheVerdict() throws Exception {
        // A film played from the torrents screen (the built-in player remembered): the player keeps it as the last torrent.
        DownloadsJobTest.addDecoders();
        context.getSharedPreferences("torrents", 0).edit().putString("player", "internal").commit();
        TorrentsActivity torrents = Robolectric.buildActivity(TorrentsActivity.class, new Intent(context, TorrentsActivity.class)
                .putExtra("query", "Край орбиты").putExtra("tmdbId", 1001).putExtra("type", "movie").putExtra("title", "Край орбиты")).setup().get();
        idleUntil("the search", () -> !torrents.adapter.items.isEmpty());
        torrents.openTorrent(torrents.adapter.items.get(0));
        idleUntil("its files", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(0);
        idleUntil("the film", () -> shadowOf(torrents).peekNextStartedActivity() != null);
        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class, shadowOf(torrents).getNextStartedActivity()).setup();
        idleUntil("the player", 50, () -> player.get().player.getPlaybackState() == Player.STATE_READY);
        player.pause().stop().destroy();

        SpeedTestActivity activity = run();
        // The link, measured over the server's payload (4 MiB).
        assertTrue(row(activity, "Канал до сервера")[0].endsWith("Мбит/с"));
        assertTrue(text(activity).contains("· 4 МБ"));
        // The nodes: the main server, a node the server picked, and a node that does not answer.
        assertTrue(row(activity, "Основной · Москва")[1].contains("запасной сервер"));
        assertTrue(row(activity, "Нода · Амстердам")[0].endsWith("Мбит/с"));
        assertEquals("не отвечает", row(activity, "Нода · Хельсинки")[0]);
        // The torrent: its swarm now (the film's start names no file size, so no bitrate to set it against).
        String[] torrent = row(activity, "Последняя раздача");
        assertEquals("16 Мбит/с", torrent[0]);
        assertTrue(torrent[1], torrent[1].contains("пиров 25 из 352, сидов 20"));
        // The TV's largest picture, and the verdict.
        assertEquals("540p", row(activity, "Телевизор")[0]);
        assertTrue(text(activity).contains("раздача сейчас читается на 16"));
    }

    @Test
    public void okDisablesANodeLongOkPinsItAndAClickRunsAgainWithThem() throws Exception {
        SpeedTestActivity activity = run();
        rowView(activity, "Нода · Хельсинки").performClick();
        assertEquals("отключена", row(activity, "Нода · Хельсинки")[0]);
        rowView(activity, "Нода · Франкфурт").performLongClick();
        assertTrue(row(activity, "Нода · Франкфурт")[1].contains("ЗАКРЕПЛЕНА ВАМИ"));
        assertEquals("198.51.100.21", ServerPrefs.INSTANCE.getSelected());

        // A click runs it again from the start; the server now picks the pinned node, the disabled one is not measured.
        ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertNull(rowView(activity, "Телевизор"));
        idleUntil("the second run", 50, () -> rowView(activity, "Телевизор") != null);
        assertEquals("198.51.100.22", ServerPrefs.INSTANCE.getSelected());
        assertEquals("отключена", row(activity, "Нода · Хельсинки")[0]);
        assertFalse(row(activity, "Нода · Амстердам")[1].contains("ВЫБРАНА"));
    }

    private SpeedTestActivity run() throws InterruptedException {
        SpeedTestActivity activity = Robolectric.buildActivity(SpeedTestActivity.class).setup().get();
        idleUntil("the run", 50, () -> rowView(activity, "Телевизор") != null);
        return activity;
    }

    /** A row of the chain by its title (null while it is not there). */
    private static ViewGroup rowView(Activity activity, String title) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (((TextView) v).getText().toString().equals(title) && v.getParent().getParent() instanceof ViewGroup) {
                ViewGroup row = (ViewGroup) v.getParent().getParent();
                if (row.getChildCount() == 2) return row;
            }
        }
        return null;
    }

    /** A row's value and its note. */
    private static String[] row(Activity activity, String title) {
        ViewGroup row = rowView(activity, title);
        return new String[]{((TextView) ((ViewGroup) row.getChildAt(0)).getChildAt(1)).getText().toString(),
                ((TextView) row.getChildAt(1)).getText().toString()};
    }

    /** All the text the screen shows. */
    private static String text(Activity activity) {
        StringBuilder out = new StringBuilder();
        ArrayList<View> views = new ArrayList<>();
        views.add(activity.getWindow().getDecorView());
        while (!views.isEmpty()) {
            View v = views.remove(0);
            if (v instanceof TextView) out.append(((TextView) v).getText()).append('\n');
            if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views.add(((ViewGroup) v).getChildAt(i));
        }
        return out.toString();
    }
}
