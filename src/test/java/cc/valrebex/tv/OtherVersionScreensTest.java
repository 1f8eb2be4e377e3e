package cc.valrebex.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;

import java.time.Duration;
import java.util.Collections;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/**
 * The other version's small screens as the manifest holds them: the launcher icon switch (its
 * screen and its worker) and the full-screen web player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class OtherVersionScreensTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private int state(String alias) {
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, "cc.valrebex.tv." + alias));
    }

    @Test
    public void iconSwitchTurnsOnTheChosenAliasAndRestartsHome() throws Exception {
        Intent intent = new Intent(app, IconSwitchActivity.class).putExtra("alpac.icon.variant", "night");
        IconSwitchActivity activity = Robolectric.buildActivity(IconSwitchActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state("IconNight"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state("IconDefault"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state("IconSunrise"));
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals("cc.valrebex.tv.IconNight", home.getComponent().getClassName());
        assertEquals("Ночная", home.getStringExtra("alpac.icon.switched"));
        assertTrue(activity.isFinishing());

        // The launcher entry's screen names the new icon.
        try (StandInServer server = HomeTestSupport.startServer()) {
            Robolectric.buildActivity(MainActivity.class, home).setup();
            assertEquals("Иконка приложения: Ночная", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void switchClosedBeforeItsStepKeepsTheOldIcon() {
        Intent intent = new Intent(app, IconSwitchActivity.class).putExtra("alpac.icon.variant", "night");
        org.robolectric.android.controller.ActivityController<IconSwitchActivity> controller =
                Robolectric.buildActivity(IconSwitchActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state("IconDefault"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state("IconNight"));
        assertEquals(null, shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void unknownVariantOnlySyncsAndCloses() {
        Intent intent = new Intent(app, IconSwitchActivity.class).putExtra("alpac.icon.variant", "nope");
        IconSwitchActivity activity = Robolectric.buildActivity(IconSwitchActivity.class, intent).setup().get();

        assertTrue(activity.isFinishing());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state("IconDefault"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state("IconNight"));
    }

    @Test
    public void workerBringsTheAliasesInLineWithTheChoice() throws Exception {
        app.getSharedPreferences("alpac_icon", 0).edit().putString("variant", "sunrise").commit();
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, 0, Runnable::run, new NewEpisodesWorkerTest.DirectTaskExecutor(),
                WorkerFactory.getDefaultWorkerFactory(), null, null);
        ListenableWorker worker = WorkerFactory.getDefaultWorkerFactory()
                .createWorkerWithDefaultFallback(app, IconSyncWorker.class.getName(), params);

        assertEquals(ListenableWorker.Result.success(), worker.startWork().get());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state("IconSunrise"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state("IconDefault"));
    }

    @Test
    public void iframePlayerOpensTheUrlFullScreenAndBackCloses() throws Exception {
        StandInServer server = new StandInServer();
        try {
            String url = server.start() + "/media/sample.mp4";
            IframePlayerActivity activity = Robolectric.buildActivity(IframePlayerActivity.class,
                    new Intent(app, IframePlayerActivity.class).putExtra("url", url)).setup().get();

            assertNotNull(activity.webView);
            assertEquals(url, shadowOf(activity.webView).getLastLoadedUrl());
            assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
            assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
            assertFalse(activity.isFinishing());
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertTrue(activity.isFinishing());
        } finally {
            server.close();
        }
    }

    @Test
    public void iframePlayerWithoutUrlCloses() {
        IframePlayerActivity activity = Robolectric.buildActivity(IframePlayerActivity.class,
                new Intent(app, IframePlayerActivity.class).putExtra("url", "  ")).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(null, activity.webView);
    }
}
