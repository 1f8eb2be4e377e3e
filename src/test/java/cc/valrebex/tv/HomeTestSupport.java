package cc.valrebex.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.ui.HostResolver;
import app.ui.ListItem;
import app.ui.LiteMode;
import app.ui.Rail;

import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * What the screens' tests share: the stand-in server the app is pointed at, waiting on the main
 * looper, laying out a list and checking that a title's details open.
 */
final class HomeTestSupport {
    private HomeTestSupport() {
    }

    /**
     * Starts the stand-in and points the app's server and release addresses at it. Lite mode (which
     * the test device would be detected for) is switched off as in the settings, so the full home
     * screen loads.
     */
    static StandInServer startServer() throws Exception {
        StandInServer server = new StandInServer();
        String base = server.start();
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("alpac_ui", 0).edit().putString("lite_mode", "off").commit();
        LiteMode.cachedLiteMode = null;
        LiteMode.isLiteMode(app);
        app.getSharedPreferences("alpac_launcher", 0).edit().putString("last_good_host", base).commit();
        app.getSharedPreferences("alpac_updater", 0).edit().putString("releases_url", base).commit();
        // What the app's start does with the stored host (AlpacApi.init), for an app started with it.
        HostResolver.restoreHost(app);
        return server;
    }

    /** Runs the main looper (and lets background threads work) until the condition holds; its clock stands. */
    static void idleUntil(String what, BooleanSupplier condition) throws InterruptedException {
        idleUntil(what, 0, condition);
    }

    /**
     * Runs the main looper (and lets background threads work) until the condition holds, its clock moving on
     * by {@code stepMs} each round (0: it stands, tasks that are due still run). It waits 30 s, and a moving clock
     * gets at least 30 s of its own however slowly the rounds run.
     */
    static void idleUntil(String what, long stepMs, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        for (long moved = 0; System.currentTimeMillis() < end || stepMs > 0 && moved < 30000; moved += stepMs) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out waiting for " + what);
    }

    /** Runs the main looper for a while, for things that should not happen. */
    static void idleFor(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The rails the home list shows. */
    static List<Rail> rails(MainActivity activity) {
        List<Rail> out = new ArrayList<>();
        for (Object item : activity.railAdapter.items) {
            if (item instanceof Rail) {
                out.add((Rail) item);
            }
        }
        return out;
    }

    /** The activities started from an activity so far (class names; intents with no component are skipped). */
    static List<String> started(android.app.Activity activity) {
        List<String> out = new ArrayList<>();
        for (android.content.Intent next = shadowOf(activity).getNextStartedActivity(); next != null;
             next = shadowOf(activity).getNextStartedActivity()) {
            if (next.getComponent() != null) {
                out.add(next.getComponent().getClassName());
            }
        }
        return out;
    }

    static ListItem firstRow(MainActivity activity) {
        return (ListItem) activity.railAdapter.items.get(0);
    }

    /** Measures and lays out a list at this size, so that it binds its rows as on the screen. */
    static void layOut(View list, int width, int height) {
        list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, width, height);
    }

    /** Checks that the intent opens the details of this title; returns it for the extras a test checks besides. */
    static Intent assertOpensDetails(Intent intent, int id, String type) {
        assertEquals(DetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getIntExtra("id", 0));
        assertEquals(type, intent.getStringExtra("type"));
        return intent;
    }
}
