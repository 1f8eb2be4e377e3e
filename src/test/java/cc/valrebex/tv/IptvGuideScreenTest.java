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
}
