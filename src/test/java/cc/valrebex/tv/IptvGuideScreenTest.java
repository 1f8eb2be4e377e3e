package cc.valrebex.tv;

import static cc.valrebex.tv.HomeTestSupport.idleUntil;
import static cc.valrebex.tv.HomeTestSupport.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import unnamed.ChannelStore;
import unnamed.ProgramTag;

/** The programme guide against the stand-in's IPTV data: the grid, days, playing live and from the archive, settings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-television-mdpi")
public class IptvGuideScreenTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = HomeTestSupport.startServer();
        ChannelStore.channels = new ArrayList<>();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    private static IptvGuideActivity start() throws InterruptedException {
        IptvGuideActivity activity = Robolectric.buildActivity(IptvGuideActivity.class).setup().get();
        idleUntil("the programmes", () -> {
            layOut(activity.getWindow().getDecorView(), 960, 540);
            return !blocks(activity, 0).isEmpty() && blocks(activity, 0).get(0).getTag() instanceof ProgramTag
                    && ((ProgramTag) blocks(activity, 0).get(0).getTag()).program != null;
        });
        return activity;
    }

    /** The programme blocks of a channel's row, as laid out. */
    private static List<TextView> blocks(IptvGuideActivity activity, int row) {
        List<TextView> out = new ArrayList<>();
        View item = activity.rows.getLayoutManager() == null ? null : activity.rows.getLayoutManager().findViewByPosition(row);
        if (item != null) {
            FrameLayout track = item.findViewById(R.id.track);
            for (int i = 0; i < track.getChildCount(); i++) out.add((TextView) track.getChildAt(i));
        }
        return out;
    }

    /** The block of a row whose programme runs at this time (epoch seconds). */
    private static TextView blockAt(IptvGuideActivity activity, int row, long time) {
        for (TextView b : blocks(activity, row)) {
            ProgramTag tag = (ProgramTag) b.getTag();
            if (tag.program != null && tag.program.start <= time && time < tag.program.end) return b;
        }
        throw new AssertionError("no programme at " + time);
    }

    @Test
    public void theGridShowsTheChannelsAndTodaysProgrammesWithTheNowOneFocused() throws Exception {
        IptvGuideActivity activity = start();
        assertEquals("Сегодня", activity.statusView.getText().toString());
        assertEquals("Первый городской", ((TextView) activity.rows.getChildAt(0).findViewById(R.id.channelName)).getText().toString());
        long now = System.currentTimeMillis() / 1000;
        TextView current = blockAt(activity, 0, now);
        assertTrue(current.hasFocus());
        assertEquals(((ProgramTag) current.getTag()).program.title, activity.titleView.getText().toString());
        assertEquals(View.VISIBLE, activity.nowLine.getVisibility());
    }
    @Test
    public void dayBackAndForwardMoveTheWindowAndLoadItsProgrammes() throws Exception {
        IptvGuideActivity activity = start();
        long start = activity.windowStart;
        activity.onKeyDown(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD, null);
        assertEquals("Завтра", activity.statusView.getText().toString());
        assertEquals(start + 86400, activity.windowStart);
        activity.onKeyDown(KeyEvent.KEYCODE_MEDIA_REWIND, null);
        activity.onKeyDown(KeyEvent.KEYCODE_PAGE_UP, null);
        assertEquals("Вчера", activity.statusView.getText().toString());
        long yesterday = System.currentTimeMillis() / 1000 - 86400;
        idleUntil("yesterday's programmes", () -> {
            layOut(activity.getWindow().getDecorView(), 960, 540);
            return blocks(activity, 0).stream().anyMatch(b -> {
                ProgramTag tag = (ProgramTag) b.getTag();
                return tag.program != null && tag.program.start <= yesterday && yesterday < tag.program.end;
            });
        });
    }

    @Test
    public void theSelectedChannelPlaysInThePreviewAndOnOkInThePlayer() throws Exception {
        IptvGuideActivity activity = start();
        idleUntil("the preview", () -> activity.player != null);
        assertEquals("ch1", activity.previewChannelId);
        assertNotNull(activity.previewView.getPlayer());
        assertTrue(activity.player.player.getCurrentMediaItem().localConfiguration.uri.toString().contains("channel=ch1"));

        // The preview shows no controls of its own: the programme keeps the remote's focus, and OK on it opens the player.
        idleUntil("the preview playing", () -> activity.player.player.getPlaybackState() == androidx.media3.common.Player.STATE_READY);
        assertTrue(blockAt(activity, 0, System.currentTimeMillis() / 1000).hasFocus());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        idleUntil("the player", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Первый городской", intent.getStringExtra("title"));
        assertFalse(intent.getStringExtra("url"), intent.getStringExtra("url").contains("start="));
    }

    @Test
    public void anArchivedProgrammePlaysFromItsStart() throws Exception {
        IptvGuideActivity activity = start();
        TextView past = blockAt(activity, 1, System.currentTimeMillis() / 1000 - 2 * 3600);
        ProgramTag tag = (ProgramTag) past.getTag();
        past.performClick();
        idleUntil("the player", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("Новости 24 · " + tag.program.title, intent.getStringExtra("title"));
        String url = intent.getStringExtra("url");
        assertTrue(url, url.contains("channel=ch2") && url.contains("&start=" + tag.program.start + "&duration=3600"));
    }

    @Test
    public void aProgrammeOutsideTheChannelsArchiveIsRefused() throws Exception {
        IptvGuideActivity activity = start();
        assertEquals("Мульт Мир", ((unnamed.Channel) activity.channels.get(3)).title());
        idleUntil("the channel's programmes", () -> {
            layOut(activity.getWindow().getDecorView(), 960, 540);
            return blocks(activity, 3).size() > 1;
        });
        blockAt(activity, 3, System.currentTimeMillis() / 1000 - 2 * 3600).performClick();
        HomeTestSupport.idleFor(300);
        assertEquals("Передача вне архива канала", ShadowToast.getTextOfLatestToast());
        assertTrue(HomeTestSupport.started(activity).isEmpty());
    }

    @Test
    public void theSettingsEnlargeTheTextAndSwitchThePreviewOff() throws Exception {
        IptvGuideActivity activity = start();
        idleUntil("the preview", () -> activity.player != null);
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, null);
        android.app.AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Размер текста  ·  обычный", settings.getListView().getAdapter().getItem(0));
        shadowOf(settings.getListView()).performItemClick(0);
        assertEquals(1.25f, activity.getSharedPreferences("iptv", 0).getFloat("guide_text_scale", 0), 0);
        idleUntil("the larger rows", () -> {
            layOut(activity.getWindow().getDecorView(), 960, 540);
            View row = activity.rows.getChildAt(0);
            return row != null && row.getHeight() == 92 && ((TextView) row.findViewById(R.id.channelName)).getTextSize() == 15 * 1.25f;
        });

        activity.onKeyDown(KeyEvent.KEYCODE_MENU, null);
        android.app.AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Превью канала: включено", again.getListView().getAdapter().getItem(1));
        shadowOf(again.getListView()).performItemClick(1);
        assertEquals(View.GONE, activity.previewBox.getVisibility());
        assertEquals(null, activity.player);
        assertFalse(activity.getSharedPreferences("iptv", 0).getBoolean("guide_preview", true));
    }
}
