/*
 * Shows the offline downloads screen: a title, a summary of the selected storage volume, and one
 * row per download with poster, title, meta line, status and a progress bar. rebuildList clears
 * and rebuilds every view. While doing so it fills rowViews, and applyProgress later reuses those
 * views to change only text, colour, bar visibility and fill weight. refreshTask runs on the
 * main-thread handler between onResume and onPause. onCreate must run first, because it creates
 * listContainer, which every rebuild empties and refills.
 */
package cc.valrebex.tv;

import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.callbacks.PeriodicTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import app.ui.ActionClickListener2;
import app.ui.AlpacApi;
import app.ui.BaseActivity;
import app.ui.CacheManager;
import app.ui.DelayedAction;
import app.ui.DownloadItem;
import app.ui.DownloadHelper;
import app.ui.FocusScaleListener;
import app.ui.LongClickListener;
import app.ui.OfflineStorage;
import app.ui.Recipe2;
import app.ui.RowViews;

import k8.Intrinsics;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import x7.i_2;
import x7.j_2;
import x7.l_2;
import x7.v_2;

/** «Загрузки»: список фильмов/серий с прогрессом + занято/свободно. Прогресс обновляем точечно:
 *  меняем текст и долю веса заливки в существующих вьюхах, без пересборки. */
public final class DownloadsActivity extends BaseActivity {

    public static final int initialMode = 0;
    /** Read, never used, by the row click handler (ActionClickListener2). */
    public static final int DEFAULT_SORT = 0;

    /**
     * Vertical root that holds the header, the summary and the rows. It is assigned in onCreate,
     * and each method that uses it stops with an exception rather than continue while it is unset.
     */
    public LinearLayout listContainer;
    /**
     * Summary line of the current list. Each rebuild replaces it, so applyProgress always writes
     * to the view on screen. It stays null until the first rebuild.
     */
    public TextView summaryView;

    /**
     * Bound to the main looper so refreshTask runs on the UI thread, where views may be changed.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Maps an item id to the views of its status line and progress bar. It is cleared together
     * with listContainer, so it never points at removed rows. With duplicate ids the last row
     * built wins.
     */
    public final HashMap<String, RowViews> rowViews = new HashMap<String, RowViews>();
    /**
     * Ids in the order they are shown, set on each rebuild and null before the first one.
     */
    public ArrayList<String> activeIds;

    /**
     * Posted in onResume and removed in onPause, so it only runs while the screen is in front.
     */
    public final PeriodicTask refreshTask = new PeriodicTask(this, 12);

    /* --- точечное обновление прогресса --- */
    public static final void applyProgress(DownloadsActivity activity, List<DownloadItem> items) {
        // Updates the summary, then each item that already has a row. Items whose id is not in
        // rowViews are skipped, so a new download appears only after the next rebuildList.
        TextView it = activity.summaryView;
        if (it != null) {
            it.setText(activity.buildSummary());
        }
        for (DownloadItem item : items) {
            String id = item.id;
            float progress = item.percent;
            RowViews row = activity.rowViews.get(id);
            if (row == null) {
                continue;
            } else {
                TextView textView = row.label;
                textView.setText(item.statusText());
                // State 4 is tested first, so its colour wins even when isDone() is true.
                // Otherwise a finished item gets its own colour, and everything else gets the
                // default one.
                textView.setTextColor(item.state == 4 ? -38037 : item.isDone() ? -16012444 : -2104594);
                View view = row.container;
                View view2 = row.separator;
                // 0 is VISIBLE and 8 is GONE. The bar shows only while the item is unfinished and
                // progress is at least 0. For example, progress -1 hides it, and a finished item
                // hides it at any progress.
                int visibility = !item.isDone() && progress >= 0.0f ? 0 : 8;
                view.setVisibility(visibility);
                ViewGroup.LayoutParams layoutParams = view2.getLayoutParams();
                // Only LinearLayout params carry a weight. With any other params the fill keeps
                // its old width, although the label and visibility above are already updated.
                LinearLayout.LayoutParams layoutParams2 = layoutParams instanceof LinearLayout.LayoutParams ? (LinearLayout.LayoutParams) layoutParams : null;
                if (layoutParams2 == null) {
                    continue;
                } else {
                    // The fill shares the bar with a sibling of weight 100 (set in rebuildList),
                    // so its width share is weight / (weight + 100). For example, a weight of 50
                    // gives 50 / 150, one third of the bar.
                    layoutParams2.weight = v_2.e(progress);
                    view2.setLayoutParams(layoutParams2);
                }
            }
        }
    }

    /**
     * Multiplies by screen density and truncates toward zero. At density 2.0, dp(16) is 32 px. At
     * density 1.5, dp(5) is 7.5, which becomes 7.
     */
    public final int dp(int value) {
        return (int) ((float) value * this.getResources().getDisplayMetrics().density);
    }

    /* --- полная перестройка списка; фокус возвращается на строку, где был --- */
    public final void rebuildList(List<DownloadItem> list) {
        // Remembers which row had focus by reading the focused view's tag, then rebuilds the
        // header, the summary, and either the empty hint or one row per item.
        Object oTag;
        View viewCurrentFocus = this.getCurrentFocus();
        if (viewCurrentFocus != null) {
            oTag = viewCurrentFocus.getTag();
        } else {
            oTag = null;
        }
        // Rows are tagged with their id further down. A focused view without a String tag gives
        // null, and then no row is refocused.
        String focusedId = oTag instanceof String ? (String) oTag : null;
        ViewGroup viewGroup = this.listContainer;
        if (viewGroup == null) {
            Intrinsics.h("box");
            throw null;
        }
        viewGroup.removeAllViews();
        // Cleared in the same pass as the views, so applyProgress cannot update rows that were
        // removed.
        this.rowViews.clear();
        ArrayList<String> arrayList = new ArrayList<String>(l_2.W(list, 10));
        Iterator<DownloadItem> it = list.iterator();
        while (it.hasNext()) {
            arrayList.add(it.next().id);
        }
        this.activeIds = arrayList;
        ViewGroup viewGroup2 = this.listContainer;
        if (viewGroup2 == null) {
            Intrinsics.h("box");
            throw null;
        }
        TextView textView = new TextView(this);
        textView.setText("Загрузки");
        textView.setTextColor(-1);
        textView.setTextSize(26.0f);
        textView.setTypeface(textView.getTypeface(), 1);
        viewGroup2.addView(textView);
        TextView textView2 = new TextView(this);
        textView2.setText(this.buildSummary());
        textView2.setTextColor(-7169875);
        textView2.setTextSize(14.0f);
        textView2.setPadding(0, dp(6), 0, dp(16));
        this.summaryView = textView2;
        ViewGroup viewGroup3 = this.listContainer;
        if (viewGroup3 == null) {
            Intrinsics.h("box");
            throw null;
        }
        viewGroup3.addView(textView2);
        // With no items, only the title, summary and hint are shown. rowViews stays empty, so
        // applyProgress then changes only the summary.
        if (list.isEmpty()) {
            ViewGroup viewGroup4 = this.listContainer;
            if (viewGroup4 == null) {
                Intrinsics.h("box");
                throw null;
            }
            TextView textView3 = new TextView(this);
            textView3.setText("Пока пусто.\nОткройте фильм или серию и нажмите «Скачать» — потом посмотрите без интернета.");
            textView3.setTextColor(-7169875);
            textView3.setTextSize(16.0f);
            textView3.setLineSpacing(dp(4), 1.0f);
            textView3.setPadding(0, dp(20), 0, 0);
            viewGroup4.addView(textView3);
            return;
        }
        for (DownloadItem downloadItem : list) {
            ViewGroup viewGroup5 = this.listContainer;
            if (viewGroup5 == null) {
                Intrinsics.h("box");
                throw null;
            }
            String rowId = downloadItem.id;
            boolean hadFocus = Intrinsics.a(rowId, focusedId);
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setOrientation(0);
            linearLayout.setGravity(16);
            float f = downloadItem.percent;
            Recipe2 recipe2 = downloadItem.recipe;
            // This tag is read back at the start of the next rebuild to find the row that had
            // focus.
            linearLayout.setTag(rowId);
            linearLayout.setPadding(dp(12), dp(10), dp(16), dp(10));
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(dp(14));
            gradientDrawable.setColor(352321535);
            linearLayout.setBackground(gradientDrawable);
            AlpacApi.applyFocusStyle(linearLayout);
            linearLayout.setForeground(ContextCompat.getDrawable(this, R.drawable.focus_ring_pill));
            linearLayout.setOnFocusChangeListener(new FocusScaleListener(1));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
            layoutParams.bottomMargin = dp(10);
            linearLayout.setLayoutParams(layoutParams);
            linearLayout.setOnClickListener(new ActionClickListener2(this, 7, downloadItem));
            linearLayout.setOnLongClickListener(new LongClickListener(this, 1, downloadItem));
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setClipToOutline(true);
            GradientDrawable gradientDrawable2 = new GradientDrawable();
            gradientDrawable2.setCornerRadius(dp(8));
            gradientDrawable2.setColor(-14868180);
            imageView.setBackground(gradientDrawable2);
            String posterUrl = downloadItem.poster;
            // The poster is requested only when a URL is present. Without one, the ImageView keeps
            // its rounded background.
            if (posterUrl != null) {
                l4.h_2 imageLoader = l4.a_2.a(imageView.getContext());
                v4.h_2 requestBuilder = new v4.h_2(imageView.getContext());
                requestBuilder.c = posterUrl;
                requestBuilder.c(imageView);
                imageLoader.b(requestBuilder.a());
            }
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(dp(64), dp(96));
            layoutParams2.setMarginEnd(dp(16));
            linearLayout.addView(imageView, layoutParams2);
            LinearLayout linearLayout2 = new LinearLayout(this);
            linearLayout2.setOrientation(1);
            TextView textView4 = new TextView(this);
            textView4.setText(downloadItem.title);
            textView4.setTextColor(-1183755);
            textView4.setTextSize(17.0f);
            textView4.setTypeface(textView4.getTypeface(), 1);
            textView4.setMaxLines(1);
            textView4.setEllipsize(TextUtils.TruncateAt.END);
            linearLayout2.addView(textView4);
            // For a "tv" item with season 2 and episode 5, the subtitle is "С2 · Э5". A "tv" item
            // with season 0, or any other type, uses the year instead, or "" when the year is
            // null.
            int i = recipe2.season;
            // у сериала — «С… · Э…», иначе подзаголовок загрузки
            String str4 = (!Intrinsics.a(recipe2.type, "tv") || i <= 0)
                    ? (downloadItem.year != null ? downloadItem.year : "")
                    : "С" + i + " · Э" + recipe2.episode;
            // Empty parts are turned into null before joining, and so are an empty voice and
            // quality. voiceName and quality are read with length(), so they must be non-null.
            if (str4.length() == 0) {
                str4 = null;
            }
            String str5 = recipe2.voiceName;
            String str6 = str5.length() == 0 ? null : str5;
            String str7 = recipe2.quality;
            String metaLine = j_2.i0(i_2.H(new String[]{str4, str6, str7.length() == 0 ? null : str7}), "  ·  ", null, null, null, 62);
            // The meta line is added only when the joined text is non-empty.
            if (metaLine.length() > 0) {
                TextView textView5 = new TextView(this);
                textView5.setText(metaLine);
                textView5.setTextColor(-7169875);
                textView5.setTextSize(13.0f);
                textView5.setPadding(0, dp(3), 0, 0);
                linearLayout2.addView(textView5);
            }
            TextView textView6 = new TextView(this);
            textView6.setText(downloadItem.statusText());
            textView6.setTextColor(downloadItem.state == 4 ? -38037 : downloadItem.isDone() ? -16012444 : -2104594);
            textView6.setTextSize(13.0f);
            textView6.setPadding(0, dp(4), 0, 0);
            linearLayout2.addView(textView6);
            LinearLayout linearLayout3 = new LinearLayout(this);
            GradientDrawable gradientDrawable3 = new GradientDrawable();
            gradientDrawable3.setCornerRadius(dp(3));
            gradientDrawable3.setColor(872415231);
            linearLayout3.setBackground(gradientDrawable3);
            // Uses the same visibility rule as applyProgress, so the first draw matches later
            // updates.
            linearLayout3.setVisibility(!downloadItem.isDone() && f >= 0.0f ? 0 : 8);
            View view = new View(this);
            view.setBackgroundColor(-8626945);
            // The fill and the empty sibling below both have width 0, so they split the 320dp bar
            // by weight: the fill's v_2.e(f) against the sibling's 100.
            linearLayout3.addView(view, new LinearLayout.LayoutParams(0, dp(5), v_2.e(f)));
            linearLayout3.addView(new View(this), new LinearLayout.LayoutParams(0, dp(5), 100.0f));
            LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(dp(320), dp(5));
            layoutParams3.topMargin = dp(8);
            linearLayout2.addView(linearLayout3, layoutParams3);
            // Keeps the status text, bar and fill views that applyProgress changes in place later.
            this.rowViews.put(rowId, new RowViews(textView6, linearLayout3, view));
            // Width 0 with weight 1 gives the text column whatever row width is left after the
            // 64dp poster and its 16dp margin.
            linearLayout.addView(linearLayout2, new LinearLayout.LayoutParams(0, -2, 1.0f));
            // The action is posted rather than run at once, so it runs after addView below has put
            // the row into listContainer.
            if (hadFocus) {
                linearLayout.post(new DelayedAction(linearLayout, 0));
            }
            viewGroup5.addView(linearLayout);
        }
    }

    /** The list reload after a tap on a row (ActionClickListener2): a full rebuild. */
    public final void showItems(List<DownloadItem> list) {
        rebuildList(list);
    }

    /**
     * Builds "<volume label> · занято <used> · свободно <free>". The free figure comes from
     * availableBytes and the used figure from sizeOf, both taken on the selected volume's
     * directory.
     */
    public final String buildSummary() {
        List list = CacheManager.imageCacheSizes;
        OfflineStorage offlineStorage = OfflineStorage.instance;

        File dir = OfflineStorage.findSelectedVolume(this).dir;
        // Creates the directory before it is measured. If it already exists, mkdirs returns false
        // and nothing changes.
        dir.mkdirs();
        String strFormatSize = CacheManager.formatSize(OfflineStorage.availableBytes(dir));

        File dir2 = OfflineStorage.findSelectedVolume(this).dir;
        dir2.mkdirs();
        String strFormatSize2 = CacheManager.formatSize(OfflineStorage.sizeOf(dir2));

        return OfflineStorage.findSelectedVolume(this).label + " · занято " + strFormatSize2 + " · свободно " + strFormatSize;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only builds the empty container. The rows are added later by rebuildList.
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(1);
        linearLayout.setPadding(dp(48), dp(26), dp(48), dp(28));
        // Together with the ScrollView settings below, this lets rows draw outside their parent's
        // bounds.
        linearLayout.setClipChildren(false);
        this.listContainer = linearLayout;
        ScrollView scrollView = new ScrollView(this);
        scrollView.setFillViewport(true);
        scrollView.setBackgroundResource(R.drawable.bg_app);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setClipChildren(false);
        scrollView.setClipToPadding(false);
        LinearLayout linearLayout2 = this.listContainer;
        if (linearLayout2 != null) {
            scrollView.addView(linearLayout2, new ViewGroup.LayoutParams(-1, -2));
            setContentView(scrollView);
            // A failure while removing old downloads is caught, so the screen still opens.
            try {
                DownloadHelper.instance.removeOldDownloads(this);
            } catch (Throwable th) {
                a.a_2.f(th);
            }
            // The notification permission exists only from API 33 on. It is requested only when
            // the check does not return 0 (PERMISSION_GRANTED), using request code 0.
            if (Build.VERSION.SDK_INT >= 33 && ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != 0) {
                try {
                    ActivityCompat.requestPermissions(this, new String[]{"android.permission.POST_NOTIFICATIONS"}, 0);
                } catch (Throwable th2) {
                    a.a_2.f(th2);
                }
            }
        } else {
            Intrinsics.h("box");
            throw null;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Drops any queued run of refreshTask, so nothing updates while the screen is paused.
        this.handler.removeCallbacks(this.refreshTask);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Queues refreshTask on the main thread straight after the screen resumes.
        this.handler.post(this.refreshTask);
    }
}
