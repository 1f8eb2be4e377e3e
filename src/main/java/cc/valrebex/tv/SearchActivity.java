package cc.valrebex.tv;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.tasks2.UiTaskCoroutine;

import app.lifecycle.b0_2;

import java.util.ArrayList;
import java.util.List;

import p8.i_2;
import p8.q_2;

import kotlinx.coroutines.Job;
import q8.x_2;

import app.ui.ActionClickListener2;
import ui.AppEnvironment;
import app.ui.BaseActivity;
import ui.CardSizes;
import app.ui.DialogClickHandler;
import app.ui.FocusScaleListener;
import ui.MediaItem;
import app.ui.ScreenType;
import app.ui.SearchTextWatcher;
import app.ui.SpacingDecoration;
import app.ui.VoiceSearchListener;

import app.util.AppUtils;

import w3.w_2;

import x7.j_2;

/**
 * Search screen: query field with optional voice input, recent queries as chips and a result grid.
 * The last 10 queries are kept in the "search" preferences.
 */
public final class SearchActivity extends BaseActivity {

    public static final int FLAGS_DEFAULT = 0;

    /**
     * Request code for the recognizer activity started in showVoiceUnavailable. onActivityResult
     * ignores results carrying any other code.
     */
    private static final int REQ_VOICE = 71;

    public RecyclerView grid;
    public TextView status;
    public Job job;
    public SpeechRecognizer recognizer;
    /**
     * Starts empty, and openDetails records nothing to the recent list while the query is empty.
     */
    public String query = "";

    /** Stores the current query at the front of the recent list and opens the details screen. */
    public static void openDetails(final SearchActivity activity, final MediaItem item) {
        // An empty query leaves the stored recent list untouched, but the details screen still
        // opens.
        if (activity.query.length() > 0) {
            final String q = activity.query;
            final List first = w_2.B(q);
            final ArrayList<String> others = new ArrayList<>();
            // Older entries are filtered against the current query before it is placed in front of
            // them.
            for (final String s : activity.loadRecent()) {
                if (!q_2.W(s, q)) {
                    others.add(s);
                }
            }
            final List kept = j_2.q0(j_2.l0(first, others), 10);
            // Saved as one string with "\n" as the separator, the same character loadRecent splits
            // on. apply() writes in the background, but a later read in this process already sees
            // the new value.
            activity.getSharedPreferences("search", MODE_PRIVATE).edit()
                    .putString("recent", j_2.i0(kept, "\n", null, null, null, 62))
                    .apply();
        }
        final Intent intent = new Intent(activity, DetailsActivity.class);
        intent.putExtra("id", item.id);
        intent.putExtra("type", item.type);
        activity.startActivity(intent);
    }

    @Override
    public final void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        AppUtils.setupBottomNav(this, ScreenType.SEARCH);
        status = findViewById(R.id.s_status);
        grid = findViewById(R.id.s_grid);
        // Density converts dp to pixels. At density 2.0 the 10dp grid spacing becomes 20px.
        final float d = getResources().getDisplayMetrics().density;
        grid.setLayoutManager(new GridLayoutManager(CardSizes.getColumnCount(this)));
        grid.addItemDecoration(new SpacingDecoration((int) (10 * d)));

        final EditText input = findViewById(R.id.s_input);
        input.addTextChangedListener(new SearchTextWatcher(1, this));

        // The mic is shown when in-app recognition or a recognizer activity is available.
        Button mic = findViewById(R.id.s_mic);
        // The mic is offered if either path works. startVoice uses the in-app recognizer, and
        // showVoiceUnavailable falls back to the recognizer activity.
        final boolean speechOk = SpeechRecognizer.isRecognitionAvailable(this);
        final boolean resolvable = buildRecognitionIntent().resolveActivity(getPackageManager()) != null;
        if (speechOk || resolvable) {
            mic.setVisibility(View.VISIBLE);
            mic.setOnFocusChangeListener(new FocusScaleListener(1));
            mic.setOnClickListener(new DialogClickHandler(this, mic, input, 3));
            // Touch devices start in the text field. Other devices focus the mic, so it is the
            // first control reached.
            if (AppEnvironment.isTouchScreen(this)) {
                input.requestFocus();
            } else {
                findViewById(R.id.s_mic).requestFocus();
            }
        } else {
            input.requestFocus();
        }

        // Setting the text fires SearchTextWatcher, so a query passed in the intent runs like a
        // typed one.
        final String q = getIntent().getStringExtra("query");
        if (q != null && !i_2.l0(q)) {
            input.setText(q);
        }
        // Besides drawing the chips, showRecent sets the status and starts the loading task.
        showRecent();
    }

    /**
     * One intent serves the availability check, the in-app recognizer and the fallback activity,
     * so language and prompt stay the same on every path.
     */
    public final Intent buildRecognitionIntent() {
        final Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "ru-RU");
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Скажите название…");
        intent.putExtra("calling_package", getPackageName());
        return intent;
    }

    public final void startVoice(final Button mic, final EditText input) {
        // Without the microphone permission ask for it; the answer arrives in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            // Code 72 must match the check in onRequestPermissionsResult. It is kept apart from
            // REQ_VOICE, which is used for activity results.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.RECORD_AUDIO}, 72);
            return;
        }
        // The permission is granted but there is no in-app recognition service, so the recognizer
        // activity is tried instead.
        if (!SpeechRecognizer.isRecognitionAvailable(this)) {
            showVoiceUnavailable();
            return;
        }
        // Created once and reused on later taps. onDestroy releases it.
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(this);
        }
        mic.setText("🎙 Говорите…");
        // Each start installs a fresh listener bound to the current mic and input.
        recognizer.setRecognitionListener(new VoiceSearchListener(mic, input, this));
        recognizer.startListening(buildRecognitionIntent());
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode,
            @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, results for other requests and empty data are all ignored.
        if (requestCode != REQ_VOICE || resultCode != RESULT_OK || data == null) {
            return;
        }
        final java.util.ArrayList<String> results =
                data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
        if (results == null) {
            return;
        }
        final String best = (String) j_2.e0(results);
        if (best != null && !i_2.l0(best)) {
            ((EditText) findViewById(R.id.s_input)).setText(best);
        }
    }

    public final ArrayList<String> loadRecent() {
        // A missing "recent" value reads as "", the same as a stored empty list.
        final String raw = getSharedPreferences("search", MODE_PRIVATE)
                .getString("recent", "");
        final ArrayList<String> out = new ArrayList<>();
        for (Object s : (Iterable) i_2.s0(raw, new char[]{'\n'})) {
            if (!i_2.l0((String) s)) {
                out.add((String) s);
            }
        }
        return out;
    }

    /**
     * Chips are rebuilt from preferences on every call. removeAllViews keeps repeated calls from
     * duplicating them.
     */
    public final void showRecent() {
        final View scroll = findViewById(R.id.s_recent_scroll);
        final LinearLayout row = findViewById(R.id.s_recent);
        final ArrayList<String> recent = loadRecent();
        // With no entries the whole scroll row is hidden, and any earlier chips stay inside it
        // unseen.
        if (recent.isEmpty()) {
            scroll.setVisibility(View.GONE);
        } else {
            row.removeAllViews();
            final float d = getResources().getDisplayMetrics().density;
            final EditText input = findViewById(R.id.s_input);
            for (final String s : recent) {
                final TextView chip = new TextView(this);
                chip.setText(s);
                chip.setTextColor(0xFFDFE2EE);
                chip.setTextSize(14f);
                // With 16dp by 9dp padding, density 2.0 gives 32px by 18px.
                chip.setPadding((int) (16 * d), (int) (9 * d),
                        (int) (16 * d), (int) (9 * d));
                AppEnvironment.styleText(chip);
                chip.setBackgroundResource(R.drawable.bg_pill);
                chip.setOnFocusChangeListener(new FocusScaleListener(1));
                chip.setOnClickListener(new ActionClickListener2(input, 14, s));
                final LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                        android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                        android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
                p.rightMargin = (int) (10 * d);
                row.addView(chip, p);
            }
            scroll.setVisibility(View.VISIBLE);
        }
        status.setText("Загрузка…");
        // Loading runs in the activity's lifecycle scope.
        x_2.l(b0_2.b(this), null, new UiTaskCoroutine(this, null, 6), 3);
    }

    @Override
    public final void onRequestPermissionsResult(final int requestCode,
            final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != 72) {
            return;
        }
        // An empty grantResults, as when the request is interrupted, counts as a denial.
        final Integer result = grantResults.length == 0 ? null : Integer.valueOf(grantResults[0]);
        // 0 is PackageManager.PERMISSION_GRANTED.
        if (result != null && result == 0) {
            final Button mic = findViewById(R.id.s_mic);
            final EditText input = findViewById(R.id.s_input);
            // Retried now that the permission check in startVoice passes.
            startVoice(mic, input);
        } else {
            android.widget.Toast.makeText(this,
                    "Нет доступа к микрофону — разрешите в настройках Android",
                    android.widget.Toast.LENGTH_LONG).show();
        }
    }

    /** Falls back to the system recognizer activity; shows a message when there is none. */
    public final void showVoiceUnavailable() {
        try {
            // Throwable also covers ActivityNotFoundException, thrown when no activity handles the
            // recognition intent.
            startActivityForResult(buildRecognitionIntent(), REQ_VOICE);
        } catch (final Throwable t) {
            android.widget.Toast.makeText(this,
                    "Голосовой ввод недоступен на этом устройстве",
                    android.widget.Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onDestroy() {
        if (recognizer != null) {
            // Releases the recognizer's service connection before the activity goes away.
            recognizer.destroy();
        }
        // Cleared so a later startVoice would create a new recognizer.
        recognizer = null;
        super.onDestroy();
    }
}
