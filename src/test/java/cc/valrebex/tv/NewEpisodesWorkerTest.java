package cc.valrebex.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.tv.TvContract;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.taskexecutor.SerialExecutor;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import app.ui.HostResolver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import standin.StandInServer;

/**
 * The periodic new-episodes check against the stand-in: the first run only records the followed
 * series' latest episodes; a later run posts a notification and a TV preview programme for each
 * series with a newer one; signed out it does nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class NewEpisodesWorkerTest {
    private StandInServer server;
    private String base;
    private String token;
    private Context app;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer();
        base = server.start();
        token = server.signIn("Зритель");
        app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("alpac_launcher", 0).edit().putString("last_good_host", base).commit();
    }

    @After
    public void stopServer() throws Exception {
        android.support.v4.media.session.c_2.a_3 = "";
        server.close();
    }

    @Test
    public void firstRunRecordsThenANewEpisodeIsAnnounced() throws Exception {
        app.getSharedPreferences("alpac_auth", 0).edit().putString("lampac_token", token).commit();
        StandInCalls.call(base, token, "POST", "/capi/favorites", Map.of("tmdbId", "2002", "type", "tv", "title", "Тёмная вода", "poster", ""));
        StandInCalls.call(base, token, "POST", "/capi/favorites", Map.of("tmdbId", "1001", "type", "movie", "title", "Край орбиты", "poster", ""));

        assertEquals(ListenableWorker.Result.success(), run());
        SharedPreferences prefs = app.getSharedPreferences("alpac_new_episodes", 0);
        JSONObject seen = new JSONObject(prefs.getString("seen", "{}"));
        assertEquals("2:3", seen.getString("2002"));
        assertFalse(seen.has("1001"));
        assertTrue(notifications().isEmpty());

        // The series had an older episode last time: this run announces the new one.
        prefs.edit().putString("seen", "{\"2002\":\"2:2\"}").commit();
        assertEquals(ListenableWorker.Result.success(), run());
        assertEquals("2:3", new JSONObject(prefs.getString("seen", "{}")).getString("2002"));
        List<Notification> shown = notifications();
        assertEquals(1, shown.size());
        assertEquals("Тёмная вода", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Новая серия · S2:E3", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        ContentValues program = inserted(TvContract.PreviewPrograms.CONTENT_URI).get(0);
        assertEquals("Тёмная вода", program.getAsString(TvContract.PreviewPrograms.COLUMN_TITLE));
        assertEquals("alpac://title/tv/2002", program.getAsString(TvContract.PreviewPrograms.COLUMN_INTENT_URI));
        assertEquals("tv:2002:2:3", program.getAsString(TvContract.PreviewPrograms.COLUMN_INTERNAL_PROVIDER_ID));
        long channel = program.getAsLong(TvContract.PreviewPrograms.COLUMN_CHANNEL_ID);
        assertEquals(channel, prefs.getLong("episodes_channel_id", -1));
        assertEquals(1, inserted(TvContract.Channels.CONTENT_URI).size());
    }

    @Test
    public void signedOutItDoesNothing() throws Exception {
        assertEquals(ListenableWorker.Result.success(), run());
        assertFalse(app.getSharedPreferences("alpac_new_episodes", 0).contains("seen"));
    }

    @Test
    public void unreachableServerAsksForARetry() throws Exception {
        app.getSharedPreferences("alpac_auth", 0).edit().putString("lampac_token", token).commit();
        server.close();
        assertEquals(ListenableWorker.Result.retry(), run());
    }

    private List<Notification> notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private List<ContentValues> inserted(android.net.Uri uri) {
        List<ContentValues> out = new ArrayList<>();
        for (ShadowContentResolver.InsertStatement insert : shadowOf(app.getContentResolver()).getInsertStatements()) {
            if (insert.getUri().equals(uri)) out.add(insert.getContentValues());
        }
        return out;
    }

    /** One run of the worker, as WorkManager starts it. */
    private ListenableWorker.Result run() throws Exception {
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, 0, Runnable::run, new DirectTaskExecutor(),
                WorkerFactory.getDefaultWorkerFactory(), null, null);
        NewEpisodesWorker worker = new NewEpisodesWorker(app, params);
        return (ListenableWorker.Result) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> worker.doWork((Continuation) continuation));
    }

    /** WorkManager's task executor, running everything on the calling thread. */
    static final class DirectTaskExecutor implements TaskExecutor {
        private final SerialExecutor serial = new SerialExecutor() {
            @Override
            public boolean hasPendingTasks() {
                return false;
            }

            @Override
            public void execute(Runnable command) {
                command.run();
            }
        };

        @Override
        public Executor getMainThreadExecutor() {
            return Runnable::run;
        }

        @Override
        public SerialExecutor getSerialTaskExecutor() {
            return serial;
        }
    }
}
