package cc.valrebex.tv;

import static cc.valrebex.tv.HomeTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.HostResolver;
import app.ui.RowAdapter;
import app.ui.YtRow;
import app.ui.YtVideo;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/** The video feed screen against the stand-in: the feed's rows, a typed search, and a video played in the player. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-television-mdpi")
public class FeedVideoTest {
    private StandInServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer();
        base = server.start();
        HostResolver.activeHost = base;
    }

    @After
    public void stopServer() throws Exception {
        server.close();
    }

    @Test
    public void feedRowsSearchAndPlay() throws Exception {
        YoutubeActivity activity = Robolectric.buildActivity(YoutubeActivity.class).setup().get();
        idleUntil("the screen", 50, () -> activity.list.getAdapter() != null);
        RowAdapter rows = (RowAdapter) activity.list.getAdapter();
        assertEquals("Трейлеры", ((YtRow) rows.items.get(0)).title);
        assertEquals("Обзоры", ((YtRow) rows.items.get(1)).title);
        assertEquals("", activity.status.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.yt_spinner).getVisibility());

        // Typing searches: the rows become the videos found.
        ((TextView) activity.findViewById(R.id.yt_input)).setText("нуар");
        idleUntil("the screen", 50, () -> activity.list.getAdapter() != rows);
        RowAdapter found = (RowAdapter) activity.list.getAdapter();
        YtRow result = (YtRow) found.items.get(0);
        assertEquals("Результаты: нуар", result.title);
        YtVideo video = (YtVideo) result.videos.get(0);
        assertEquals("vf04", video.videoId);

        // A click on the video's card plays its stream in the player, with its qualities.
        idleUntil("the screen", 50, () -> cardOf(activity) != null);
        cardOf(activity).performClick();
        idleUntil("the screen", 50, () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(base + "/media/sample.mp4?v=vf04&q=720p", intent.getStringExtra("url"));
        assertEquals("Почему все любят нуар", intent.getStringExtra("title"));
        JSONObject meta = new JSONObject(intent.getStringExtra("meta"));
        assertEquals("720p", meta.getString("quality"));
        assertEquals(base + "/media/sample.mp4?v=vf04&q=360p", meta.getJSONObject("qualities").getString("360p"));
        assertTrue(!activity.loading);
    }

    @Test
    public void searchWithoutMatchesSaysSo() throws InterruptedException {
        YoutubeActivity activity = Robolectric.buildActivity(YoutubeActivity.class).setup().get();
        idleUntil("the screen", 50, () -> activity.list.getAdapter() != null);
        ((TextView) activity.findViewById(R.id.yt_input)).setText("zzqq");
        idleUntil("the screen", 50, () -> activity.status.getText().toString().startsWith("Ничего"));
        assertEquals("Ничего не найдено по запросу «zzqq»", activity.status.getText().toString());
        assertEquals(0, ((RowAdapter) activity.list.getAdapter()).items.size());
    }

    @Test
    public void unreachableServerShowsTheFailure() throws Exception {
        server.close();
        YoutubeActivity activity = Robolectric.buildActivity(YoutubeActivity.class).setup().get();
        idleUntil("the screen", 50, () -> activity.status.getText().toString().startsWith("Не удалось"));
        assertEquals(View.GONE, activity.findViewById(R.id.yt_spinner).getVisibility());
    }

    /** The first video card of the first row on the screen. */
    private static View cardOf(YoutubeActivity activity) {
        RecyclerView.ViewHolder rail = activity.list.findViewHolderForAdapterPosition(0);
        if (rail == null) return null;
        RecyclerView cards = rail.itemView.findViewById(R.id.rail_list);
        RecyclerView.ViewHolder card = cards.findViewHolderForAdapterPosition(0);
        return card == null ? null : card.itemView;
    }
}
