/*
 * onCreate lays out the list, hides the title on narrow screens, attaches the text watcher and
 * triggers the first load with search(null). search sets the status text, shows the spinner and
 * starts AsyncTasks with the query in the activity's lifecycle scope.
 */
package cc.valrebex.tv;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.jetbrains.annotations.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.lifecycle.b0_2;

import kotlinx.coroutines.Job;
import q8.x_2;

import app.tasks.AsyncTasks;

import app.ui.BaseActivity;
import app.ui.ScreenType;
import app.ui.SearchTextWatcher;

import app.util.AppUtils;

/**
 * YouTube screen: search field and a video list.
 */
public final class YoutubeActivity extends BaseActivity {

    public static final int FLAGS_DEFAULT = 0;

    public RecyclerView list;
    public TextView status;
    public boolean loading;
    public Job job;

    @Override
    public final void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube);
        AppUtils.setupBottomNav(this, ScreenType.YOUTUBE);
        status = findViewById(R.id.yt_status);
        list = findViewById(R.id.yt_list);
        // Screens narrower than 600dp hide the title.
        final boolean condensed =
                getResources().getDisplayMetrics().widthPixels
                        / getResources().getDisplayMetrics().density < 600f;
        list.setLayoutManager(new AnchoredLayoutManager(this, 1, 40));
        // Width in dp is pixels over density: 1080px at density 2.0 is 540dp and hides the title,
        // while 1920px at 2.0 is 960dp and keeps it.
        if (condensed) {
            final View chips = findViewById(R.id.yt_title);
            // The null check lets layouts without yt_title skip the hiding.
            if (chips != null) {
                chips.setVisibility(View.GONE);
            }
        }

        final TextView input = findViewById(R.id.yt_input);
        input.addTextChangedListener(new SearchTextWatcher(2, this));
        search(null);
    }

    /**
     * 0 and 8 are View.VISIBLE and View.GONE, so a hidden spinner takes no space.
     */
    public final void setSpinnerVisible(final boolean flag) {
        ((ProgressBar) findViewById(R.id.yt_spinner)).setVisibility(flag ? 0 : 8);
    }

    /** Loads the default list when query is null, otherwise searches for it. */
    public final void search(@Nullable final String query) {
        // A null query shows the loading text and any other query the searching text; this method
        // shows the spinner and never hides it.
        status.setText(query == null ? "Загрузка…" : "Поиск…");
        setSpinnerVisible(true);
        x_2.l(b0_2.b(this), null, new AsyncTasks(this, query, null, 14), 3);
    }
}
