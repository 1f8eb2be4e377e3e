package cc.valrebex.tv;

import static cc.valrebex.tv.HomeTestSupport.idleUntil;
import static cc.valrebex.tv.HomeTestSupport.assertOpensDetails;
import static cc.valrebex.tv.HomeTestSupport.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognitionService;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import kotlinx.coroutines.Job;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import app.ui.HostResolver;
import app.ui.PosterAdapter;
import app.ui.Title;
import standin.StandInServer;

/** The search screen against the stand-in server, whose search and trending answers come from its catalogue. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class SearchActivityTest {
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer();
        String base = server.start();
        app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("alpac_launcher", 0).edit().putString("last_good_host", base).commit();
        HostResolver.restoreHost(app);
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    @Test
    public void theFirstGridShowsTrendingMoviesAndSeries() throws Exception {
        SearchActivity activity = start(new Intent(app, SearchActivity.class));
        idleUntil("the screen", () -> !titles(activity).isEmpty());
        List<String> types = new ArrayList<>();
        for (Title t : titles(activity)) types.add(t.type);
        assertTrue(types.contains("movie"));
        assertTrue(types.contains("tv"));
        assertEquals("", activity.status.getText().toString());
    }

    @Test
    public void twoCharactersSearchMoviesAndSeries() throws Exception {
        SearchActivity activity = start(new Intent(app, SearchActivity.class));
        input(activity).setText("тих");
        idleUntil("the screen", () -> hasTitle(activity, "Тихий кабинет"));
        assertEquals("тих", activity.query);
        List<String> found = new ArrayList<>();
        for (Title t : titles(activity)) found.add(t.type + " " + t.title);
        assertEquals(Arrays.asList("movie Тихий дом", "tv Тихий кабинет"), sorted(found));
        assertEquals(View.GONE, activity.findViewById(R.id.s_recent_scroll).getVisibility());
        assertEquals("", activity.status.getText().toString());

        input(activity).setText("zzz");
        idleUntil("the screen", () -> "Ничего не найдено".contentEquals(activity.status.getText()));
        assertTrue(titles(activity).isEmpty());
    }

    @Test
    public void fewerThanTwoCharactersShowTheRecentQueries() throws Exception {
        app.getSharedPreferences("search", 0).edit().putString("recent", "Город\nКрай").commit();
        SearchActivity activity = start(new Intent(app, SearchActivity.class));
        input(activity).setText("ти");
        input(activity).setText("т");
        assertEquals("", activity.query);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.s_recent_scroll).getVisibility());
        LinearLayout chips = activity.findViewById(R.id.s_recent);
        assertEquals(2, chips.getChildCount());
        assertEquals("Город", ((TextView) chips.getChildAt(0)).getText().toString());
    }

    @Test
    public void aNewQueryCancelsTheOneBefore() throws Exception {
        SearchActivity activity = start(new Intent(app, SearchActivity.class));
        Job first;
        synchronized (server) { // the stand-in answers nothing meanwhile, so the first search is still out
            input(activity).setText("тих");
            first = activity.job;
            input(activity).setText("край");
            assertTrue(first.isCancelled());
        }
        idleUntil("the screen", () -> hasTitle(activity, "Край орбиты"));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        for (Title t : titles(activity)) assertTrue(t.title.toLowerCase().contains("край"));
    }

    @Test
    public void aChipFillsTheInputAndSearches() throws Exception {
        app.getSharedPreferences("search", 0).edit().putString("recent", "Город").commit();
        SearchActivity activity = start(new Intent(app, SearchActivity.class));
        ((LinearLayout) activity.findViewById(R.id.s_recent)).getChildAt(0).performClick();
        assertEquals("Город", input(activity).getText().toString());
        assertEquals(5, input(activity).getSelectionStart());
        idleUntil("the screen", () -> hasTitle(activity, "Город теней"));
    }

    @Test
    public void openingAResultSavesTheQueryFirstAndOpensDetails() throws Exception {
        StringBuilder recent = new StringBuilder("тих");
        for (int i = 1; i <= 9; i++) recent.append("\nзапрос ").append(i);
        app.getSharedPreferences("search", 0).edit().putString("recent", recent.toString()).commit();
        SearchActivity activity = start(new Intent(app, SearchActivity.class));
        input(activity).setText("Периметр");
        idleUntil("the screen", () -> hasTitle(activity, "Периметр"));
        RecyclerView grid = activity.findViewById(R.id.s_grid);
        layOut(grid, 960, 540);
        grid.getChildAt(0).performClick();

        assertOpensDetails(shadowOf(activity).getNextStartedActivity(), 2001, "tv");
        List<String> saved = activity.loadRecent();
        assertEquals(10, saved.size());
        assertEquals("Периметр", saved.get(0));
        assertEquals("тих", saved.get(1));
        assertEquals("запрос 8", saved.get(9));
    }

    @Test
    public void theQueryExtraStartsASearch() throws Exception {
        SearchActivity activity = start(new Intent(app, SearchActivity.class).putExtra("query", "Периметр"));
        idleUntil("the screen", () -> hasTitle(activity, "Периметр"));
        assertEquals("Периметр", input(activity).getText().toString());
        assertEquals("Периметр", activity.query);
    }

    @Test
    public void theMicAsksForTheMicrophoneThenFillsTheInputFromTheRecogniser() throws Exception {
        addRecogniser();
        SearchActivity activity = start(new Intent(app, SearchActivity.class));
        Button mic = activity.findViewById(R.id.s_mic);
        assertEquals(View.VISIBLE, mic.getVisibility());
        mic.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        assertNotNull(recognizer);
        assertEquals("ru-RU", shadowOf(recognizer).getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("Периметр")));
        shadowOf(recognizer).triggerOnResults(results);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Периметр", input(activity).getText().toString());
        assertEquals("🎤 Голос", mic.getText().toString());
        idleUntil("the screen", () -> hasTitle(activity, "Периметр"));
    }

    @Test
    public void recogniserErrorsShowTheirMessages() throws Exception {
        addRecogniser();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        SearchActivity activity = start(new Intent(app, SearchActivity.class));
        Button mic = activity.findViewById(R.id.s_mic);
        mic.performClick();
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        shadowOf(recognizer).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Не расслышал — попробуйте ещё раз", ShadowToast.getTextOfLatestToast());
        assertEquals("🎤 Голос", mic.getText().toString());

        // any other error hands over to the system's recogniser screen, or says voice input is unavailable
        mic.performClick();
        shadowOf(recognizer).triggerOnError(SpeechRecognizer.ERROR_NETWORK);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, next.getAction());
        shadowOf(app).checkActivities(true);
        mic.performClick();
        shadowOf(recognizer).triggerOnError(SpeechRecognizer.ERROR_NETWORK);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Голосовой ввод недоступен на этом устройстве", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedMicrophoneSaysSo() throws Exception {
        addRecogniser();
        SearchActivity activity = start(new Intent(app, SearchActivity.class));
        activity.findViewById(R.id.s_mic).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1});
        assertEquals("Нет доступа к микрофону — разрешите в настройках Android", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowSpeechRecognizer.getLatestSpeechRecognizer() != null
                && shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).getLastRecognizerIntent() != null);
    }

    // ---- helpers ----------------------------------------------------------------------------

    /** An in-app recognition service, so the mic is offered and SpeechRecognizer is used. */
    private void addRecogniser() {
        ComponentName service = new ComponentName("com.example.voice", "com.example.voice.Recognizer");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
    }

    private SearchActivity start(Intent intent) throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static EditText input(SearchActivity activity) {
        return activity.findViewById(R.id.s_input);
    }

    @SuppressWarnings("unchecked")
    private static List<Title> titles(SearchActivity activity) {
        RecyclerView.Adapter<?> adapter = activity.grid.getAdapter();
        return adapter == null ? new ArrayList<>() : new ArrayList<>((List<Title>) ((PosterAdapter) adapter).items);
    }

    private static boolean hasTitle(SearchActivity activity, String title) {
        for (Title t : titles(activity)) if (t.title.equals(title)) return true;
        return false;
    }

    private static List<String> sorted(List<String> list) {
        List<String> copy = new ArrayList<>(list);
        java.util.Collections.sort(copy);
        return copy;
    }
}
