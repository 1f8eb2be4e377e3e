package cc.valrebex.tv;

import static cc.valrebex.tv.HomeTestSupport.idleFor;
import static cc.valrebex.tv.HomeTestSupport.idleUntil;
import static cc.valrebex.tv.HomeTestSupport.rails;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import app.ui.AlpacApi;
import app.ui.ApiClient;
import app.ui.Rail;
import app.ui.Title;

import java.util.List;
import java.util.Map;

import kotlinx.coroutines.Job;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/** The home screen's account side: sign-in prompt, unread badge, profile picker, device binding, refresh, jobs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class HomeAccountTest {
    private StandInServer server;
    private final OkHttpClient http = new OkHttpClient();
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = HomeTestSupport.startServer();
        MainActivity.loginPrompted = false;
        MainActivity.profilePickerShown = false;
        ApiClient.profiles = null;
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    private String signIn() {
        String token = server.signIn("Зритель");
        app.getSharedPreferences("alpac_auth", 0).edit().putString("lampac_token", token).commit();
        return token;
    }

    private JSONObject post(String path, String token, FormBody body) throws Exception {
        Request.Builder request = new Request.Builder().url(server.baseUrl() + path).post(body);
        if (token != null) {
            request.header("Cookie", "lampac_token=" + token);
        }
        try (Response response = http.newCall(request.build()).execute()) {
            assertTrue(path + " " + response.code(), response.isSuccessful());
            return new JSONObject(response.body().string());
        }
    }

    private MainActivity startHome() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil("the rails", () -> rails(activity).size() >= 10 && activity.refreshOnResume);
        return activity;
    }

    @Test
    public void withoutATokenTheSignInScreenIsPushedOncePerProcess() throws Exception {
        MainActivity first = startHome();
        assertTrue(HomeTestSupport.started(first).contains(LoginActivity.class.getName()));

        MainActivity second = startHome();
        assertFalse(HomeTestSupport.started(second).contains(LoginActivity.class.getName()));
    }

    @Test
    public void signedInTheBadgeShowsUnreadNotificationsAndTheDeviceIsBound() throws Exception {
        signIn();
        post("/test/notify?name=Зритель&tmdb_id=1&kind=release&text=x", null, new FormBody.Builder().build());
        MainActivity activity = startHome();

        idleUntil("the badge", () -> activity.findViewById(R.id.nav_badge).getVisibility() == View.VISIBLE);
        String uid = AlpacApi.getDeviceId(app);
        idleUntil("the device binding", () -> {
            try (Response r = http.newCall(new Request.Builder().url(server.baseUrl() + "/test/state").build()).execute()) {
                return r.body().string().contains(uid);
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void signedInTheAccountCollectionsJoinTheRails() throws Exception {
        signIn();
        MainActivity activity = startHome();
        idleUntil("the collection rails", () -> !activity.extraRails.isEmpty());
        // Each collection and each paged rail of the catalogue shows with its own items: no name hides another.
        List<Rail> shown = rails(activity);
        assertTrue(shown.containsAll(activity.extraRails));
        for (Object rail : activity.tmdbRails) {
            assertTrue(((Rail) rail).items.isEmpty() || shown.contains(rail));
        }
        Rail collection = (Rail) activity.extraRails.get(0);
        // The stand-in lists title 1014 with a rating of 0: the rail shows it with none.
        int unrated = 0;
        for (Object title : collection.items) {
            if (((Title) title).id == 1014 && ((Title) title).rating == null) {
                unrated++;
            }
        }
        assertEquals(1, unrated);
    }

    @Test
    public void withTwoProfilesThePickerOpensOnce() throws Exception {
        String token = signIn();
        post("/capi/profiles/create", token, new FormBody.Builder().add("name", "Дети").add("color", "2").add("kids", "1").build());
        MainActivity activity = startHome();
        Intent[] picker = new Intent[1];
        idleUntil("the profile picker", () -> {
            for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null; next = shadowOf(activity).getNextStartedActivity()) {
                if (next.getComponent() != null && ProfilesActivity.class.getName().equals(next.getComponent().getClassName())) {
                    picker[0] = next;
                }
            }
            return picker[0] != null;
        });
        assertTrue(picker[0].getBooleanExtra("picker", false));

        MainActivity again = startHome();
        idleFor(300);
        assertFalse(HomeTestSupport.started(again).contains(ProfilesActivity.class.getName()));
    }

    @Test
    public void returningRefreshesOnlyAfterAProfileChange() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        idleUntil("the rails", () -> rails(activity).size() >= 10 && activity.refreshOnResume);

        controller.pause().resume();
        Job afterFirstReturn = activity.refreshJob;
        controller.pause().resume();
        assertSame(afterFirstReturn, activity.refreshJob);

        ApiClient.lastStatusCode++;
        controller.pause().resume();
        assertNotSame(afterFirstReturn, activity.refreshJob);
    }

    @Test
    public void theNewEpisodesCheckTheStartSchedulesRunsWhenTheSchedulerRunsIt() throws Exception {
        WorkManagerTestInitHelper.initializeTestWorkManager(app); // its test driver stands in for the device's job scheduler
        String token = signIn();
        StandInCalls.call(server.baseUrl(), token, "POST", "/capi/favorites", Map.of("tmdbId", "2002", "type", "tv", "title", "Тёмная вода", "poster", ""));
        startHome();
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("new_episodes_check").get();
        assertEquals(1, work.size());
        WorkManagerTestInitHelper.getTestDriver(app).setAllConstraintsMet(work.get(0).getId());
        SharedPreferences seen = app.getSharedPreferences("alpac_new_episodes", 0);
        idleUntil("the check", () -> seen.contains("seen"));
        assertEquals("2:3", new JSONObject(seen.getString("seen", "")).getString("2002"));
    }
}
