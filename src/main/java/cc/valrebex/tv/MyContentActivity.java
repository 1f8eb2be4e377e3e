/*
 * Builds a scrolling, vertical screen of titled poster sections. onCreate creates the box
 * container inside a ScrollView, draws the header with a loading line, and launches an AsyncTasks
 * job in the activity's lifecycle scope. showLoading redraws the header, and addSection appends
 * one titled block at a time below whatever is already in box. All three write into the shared box
 * field, so onCreate must assign it before either of the other two runs.
 */
package cc.valrebex.tv;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.BaseActivity;
import app.ui.CardLayout;
import app.ui.ActionCallback;
import app.ui.PosterAdapter;
import app.ui.SpacingDecoration;

import coroutines.CoroutineStarter;

import kotlin.jvm.internal.Intrinsics;

import app.lifecycle.ActivityScopes;

import app.tasks.AsyncTasks;

import java.util.List;

public final class MyContentActivity extends BaseActivity {
    public static final int DEFAULT;
    /**
     * Vertical container that every header and section is appended to; it is null until onCreate
     * assigns it, and each access below checks it and throws the uninitialized-property exception
     * instead of going on with null.
     */
    public LinearLayout box;

    static {
        DEFAULT = 0;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        float density = getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(1);
        // Padding is given in dp, multiplied by the screen density and truncated; at density 2.0
        // it becomes 40 px on the sides, 44 px on top and 56 px at the bottom.
        int i = (int) (20 * density);
        int i2 = (int) (22 * density);
        layout.setPadding(i, i2, i,
                (int) (28 * density));
        this.box = layout;
        ScrollView scrollView = new ScrollView(this);
        // Fill viewport stretches the content to at least the visible height when it is shorter
        // than the screen.
        scrollView.setFillViewport(true);
        scrollView.setBackgroundResource(R.drawable.bg_app);
        scrollView.setVerticalScrollBarEnabled(false);
        LinearLayout content = this.box;
        if (content == null) {
            Intrinsics.throwUninitializedPropertyAccessException("box");
            throw null;
        }
        // Width matches the scroll view and height wraps the content, so the column grows as
        // sections are added and scrolls vertically.
        scrollView.addView(content,
                new ViewGroup.LayoutParams(-1, -2));
        setContentView(scrollView);
        // The header and loading text are put in place before the background job starts, so they
        // are visible while it runs.
        showLoading(true);
        // The job is launched in this activity's lifecycle scope, so it is tied to the activity's
        // lifecycle.
        CoroutineStarter.launch(
                ActivityScopes.lifecycleScope(this),
                null,
                new AsyncTasks(this, null, 5),
                3);
    }

    /**
     * Clears box and re-adds the title header; with z true it also adds the loading line, with z
     * false only the header remains and sections can follow it.
     */
    public final void showLoading(boolean z) {
        LinearLayout container = this.box;
        String str = "box";
        if (container == null) {
            Intrinsics.throwUninitializedPropertyAccessException(str);
            throw null;
        }

        // Removing all views first means repeated calls never stack a second header or loading
        // line.
        container.removeAllViews();

        LinearLayout container2 = this.box;
        if (container2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException(str);
            throw null;
        }

        TextView textView = new TextView(this);
        textView.setText("Моё");
        textView.setTextColor(-1);
        textView.setTextSize(24.0f);
        textView.setTypeface(textView.getTypeface(), 1);
        container2.addView(textView);

        if (!z)
            return;

        LinearLayout container3 = this.box;
        if (container3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException(str);
            throw null;
        }
        TextView textView2 = new TextView(this);
        textView2.setText("Загрузка…");
        textView2.setTextColor(-7169875);
        textView2.setTextSize(14.0f);
        // A 12 dp top padding separates the loading text from the header.
        int i = (int) (12 *
            textView2.getResources().getDisplayMetrics().density);
        textView2.setPadding(0, i, 0, 0);
        container3.addView(textView2);
    }

    /** Adds a titled section with a poster grid, or the empty text when there are no items. */
    public static final void addSection(MyContentActivity myContentActivity, String str, List list, String str2) {
        // Being static, it receives the activity explicitly and works on its box; the heading gets
        // 20 dp above and 8 dp below, and the same 8 dp value is reused as the grid spacing.
        float f = myContentActivity.getResources().getDisplayMetrics().density;
        LinearLayout container = myContentActivity.box;
        String str3 = "box";
        if (container == null) {
            Intrinsics.throwUninitializedPropertyAccessException(str3);
            throw null;
        }

        TextView textView = new TextView(myContentActivity);
        textView.setText(str);
        textView.setTextColor(-1183755);
        textView.setTextSize(17.0f);
        textView.setTypeface(textView.getTypeface(), 1);
        int i = (int) (8 * f);
        textView.setPadding(0, (int) (20 * f), 0, i);
        container.addView(textView);

        // With an empty list the heading still appears; the empty text follows only when str2 is
        // non-empty, and no grid is built either way.
        if (list.isEmpty()) {
            if (str2.length() > 0) {
                LinearLayout container2 = myContentActivity.box;
                if (container2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException(str3);
                    throw null;
                }

                TextView textView2 = new TextView(myContentActivity);
                textView2.setText(str2);
                textView2.setTextColor(-7169875);
                textView2.setTextSize(13.0f);
                container2.addView(textView2);
            }
            return;
        }
        RecyclerView recyclerView = new RecyclerView(myContentActivity, null);
        recyclerView.setLayoutManager(new GridLayoutManager(myContentActivity, CardLayout.getColumnCount(myContentActivity)));
        recyclerView.addItemDecoration(new SpacingDecoration(i));
        // Nested scrolling is off so vertical scrolling is left to the outer ScrollView while the
        // grid sits in the column at wrap_content height.
        recyclerView.setNestedScrollingEnabled(false);
        // The adapter starts without items and gets the list through updateItems; item clicks go
        // to an ActionCallback bound to this activity.
        PosterAdapter adapter = new PosterAdapter(null, new ActionCallback(myContentActivity, 0));
        adapter.useGrid = true;
        adapter.updateItems(list);
        recyclerView.setAdapter(adapter);
        LinearLayout container3 = myContentActivity.box;
        if (container3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException(str3);
            throw null;
        }

        container3.addView(recyclerView, new LinearLayout.LayoutParams(-1, -2));
    }
}
