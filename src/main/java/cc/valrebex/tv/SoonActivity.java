/*
 * Shows a feed of upcoming releases grouped into sections, filtered by pills for all, series or
 * movies. onCreate picks a TV layout (hero panel, trailer image and rows stacked in one frame and
 * moved by translation) or a phone layout (rows in a scrolling column), builds the pills and calls
 * loadFeed. bindFeed stores a feed and its marked keys; rebuildRows then filters sections by tab
 * and by SoonText.familyBlocked, recreates one SoonRowUi per non-empty section and restores the
 * selected row and item. On TV, dispatchKeyEvent takes over the arrow keys and moves focus between
 * pills, hero buttons, card rows and the state button, using classifyFocus, currentRow and
 * rowPositions. Reminder marks combine feed flags, local overrides and keys with a toggle in
 * progress.
 */
package cc.valrebex.tv;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import unnamed.ActivityRunnable;
import unnamed.AppConfig;
import unnamed.BackPressCallback;
import unnamed.BaseActivity;
import unnamed.BuildInfo;
import unnamed.ButtonFocusListener;
import unnamed.ClickListener;
import unnamed.CollectionUtils;
import unnamed.CollectionsCompat;
import unnamed.CoroutineJob;
import unnamed.CoroutineUtils;
import unnamed.EmptyLists;
import unnamed.Errors;
import unnamed.FocusArea;
import unnamed.FocusListener;
import unnamed.FunctionRefAdapter;
import unnamed.GradientBackground;
import unnamed.Gradients;
import unnamed.HeroBinding;
import unnamed.HeroHideListener;
import unnamed.IdClickListener;
import unnamed.ImageLoader;
import unnamed.ImageLoaders;
import unnamed.ImageRequestBuilder;
import unnamed.IndexRange;
import unnamed.IndexRangeIterator;
import unnamed.InsetsListener;
import unnamed.ItemViewHolder;
import unnamed.LabelPair;
import unnamed.LayoutChangeListener;
import unnamed.ListFactory;
import unnamed.ListUtils;
import unnamed.LoadFeedCoroutine;
import unnamed.LoadJob;
import unnamed.MathUtils;
import unnamed.MethodRefAdapter;
import unnamed.RowViewPool;
import unnamed.RunMeasureCoroutine;
import unnamed.ScreenName;
import unnamed.ScrollRunnable;
import unnamed.SoonCta;
import unnamed.SoonFeed;
import unnamed.SoonItem;
import unnamed.SoonRowUi;
import unnamed.SoonSection;
import unnamed.SoonState;
import unnamed.SoonStyles;
import unnamed.SoonText;
import unnamed.StateClickHandler;
import unnamed.StateHandler;
import unnamed.StringUtils;
import unnamed.ThemeUtils;
import unnamed.ToggleMarkCoroutine;
import unnamed.TrailerImageListener;
import unnamed.TvUtils;
import unnamed.ViewUtils;
import unnamed.VisibilityEndAction;

public final class SoonActivity extends BaseActivity {
    /**
     * Tabs in display order, as key and label (All, Series, Movies); the key is compared with
     * SoonItem.type in rebuildRows, and the null key lets every type through.
     */
    public final List tabs = CollectionsCompat.listOf(new LabelPair[]{
            new LabelPair(null, "Всё"),
            new LabelPair("tv", "Сериалы"),
            new LabelPair("movie", "Фильмы")
    });
    /**
     * Horizontal row that holds the pill views; classifyFocus treats any focused direct child of
     * it as the pills area.
     */
    public LinearLayout pillsLayout;
    public TextView todayView, stateText, stateButton;
    public View stateBox;
    public Dialog loadingDialog;
    public LoadJob loadJob;

    /**
     * Reassigned from TvUtils.isTvDevice in onCreate before any view is created; every later
     * layout and focus branch reads it.
     */
    public boolean isTvLayout = true;
    public FrameLayout tvCardsContainer, trailerHost;
    public ImageView trailerFrame, trailerImage;
    /**
     * Vertical translation of the current row on TV, set to 308dp in onCreate; animateRows places
     * other rows in 200dp steps from it.
     */
    public int cardBaseOffset;

    // Совместное хранилище ViewHolder'ов для всех рядов
    public final RowViewPool sharedPool = new RowViewPool();

    /**
     * Phone-only views; both stay null on TV, just as the trailer and hero fields stay null on
     * phones.
     */
    public LinearLayout phoneCardsLayout;
    public NestedScrollView phoneScrollView;

    /**
     * heroView exists only on TV; secondaryHeroView is read by refreshHeroes and dropped by
     * dismissLoadingDialog.
     */
    public HeroBinding heroView, secondaryHeroView;
    /**
     * Key of the selected tab; null matches the first pill and disables type filtering.
     */
    public String selectedTabKey;
    public SoonFeed feed;
    /**
     * Sections currently shown after filtering, never holding an empty section; index i matches
     * rowHolders index i.
     */
    public List rows = EmptyLists.INSTANCE;

    /**
     * One row UI per entry of rows, in the same order; emptied by rebuildRows and by showState for
     * any state but EMPTY.
     */
    public final ArrayList rowHolders = new ArrayList<>();
    /**
     * Section key to the last focused item index, so a row reopens on the same card; kept across
     * rebuilds only when keepSelection is true.
     */
    public final HashMap rowPositions = new HashMap();

    /**
     * Index into rows and rowHolders of the active row; animateRows positions every row relative
     * to it and only it accepts focus.
     */
    public int currentRow;
    /**
     * Item shown in the hero; showHero returns early when asked for the same instance.
     */
    public SoonItem heroItem;
    /**
     * Last key from SoonText.trailerKey, loaded as an image URL by loadTrailerImage; null clears
     * the trailer image.
     */
    public String trailerUrl;
    /**
     * Posted with a 140 ms delay by updateTrailer and removed before each repost and in onDestroy.
     */
    public final ActivityRunnable trailerRunnable = new ActivityRunnable(this, 1);

    /**
     * When true, resolveItemIndex starts a row with no saved position on its first primary item.
     */
    public boolean restoreFocus = true;

    /**
     * markedIds holds keys flagged marked in the last bound feed; markOverrides maps keys to a
     * local marked value that wins over it in isMarked; pendingIds holds keys with a toggle
     * already launched, so openItem ignores repeat clicks.
     */
    public final HashSet markedIds = new HashSet();
    public final HashMap markOverrides = new HashMap();
    public final HashSet pendingIds = new HashSet();
    /**
     * Build key saved at the last bind; onResume rebuilds rows when buildStateKey no longer
     * matches it.
     */
    public String lastStateKey = "";
    /**
     * Lets onResume skip its first call, because onCreate has just started a load.
     */
    public boolean resumedOnce;
    /**
     * Set in loadFeed from ApiClient.lastStatusCode. A different version on resume triggers a full
     * reload.
     */
    public int lastLoadVersion = -1;
    /**
     * Pill views in the same order as tabs, so an index into one is valid for the other.
     */
    public final ArrayList tabViews = new ArrayList();
    /**
     * Action for the state button, set by showState only for the states that show a button and
     * cleared once rows appear.
     */
    public StateHandler stateHandler;
    /**
     * Enabled again on every resume and registered in onCreate with the activity as its lifecycle
     * owner.
     */
    public final BackPressCallback backHandler = new BackPressCallback(this, 2);

    public static final int INITIAL_INDEX = 0;

    /**
     * Joins version name, version code and flavor with "|"; a change between resumes makes
     * onResume rebuild the rows.
     */
    public static String buildStateKey() {
        return BuildInfo.versionName + "|" + BuildInfo.versionCode + "|" + BuildInfo.flavor;
    }

    /**
     * An empty session token counts as logged out; this blocks reminder toggles and the refresh in
     * onResume.
     */
    public static boolean isLoggedOut() {
        return AppConfig.sessionToken.length() == 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before setContentView because it selects the layout and every later branch depends
        // on it.
        isTvLayout = TvUtils.isTvDevice(this);
        setContentView(isTvLayout ? R.layout.activity_soon : R.layout.activity_soon_phone);
        TvUtils.tracker.logScreen(this, ScreenName.SOON);

        pillsLayout = (LinearLayout) findViewById(R.id.soon_pills);
        todayView = (TextView) findViewById(R.id.soon_today);
        stateBox = findViewById(R.id.soon_state);
        stateText = (TextView) findViewById(R.id.soon_state_text);
        stateButton = (TextView) findViewById(R.id.soon_state_button);
        // Shows the device date until a feed arrives; bindFeed replaces it with the feed's date
        // when that one is not empty.
        todayView.setText(SoonText.formatDate(SoonText.today()));

        // Clears old pills so tabViews starts empty and stays index-aligned with tabs.
        pillsLayout.removeAllViews();
        tabViews.clear();
        for (int i = 0; i < tabs.size(); i++) {
            LabelPair tabItem = (LabelPair) tabs.get(i);
            String key = (String) tabItem.first;
            String tabLabel = (String) tabItem.second;
            TextView pill = new TextView(this);
            pill.setText(tabLabel);
            // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the size follows the user's font scale.
            pill.setTextSize(2, isTvLayout ? 11f : 13f);
            pill.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
            pill.setIncludeFontPadding(false);
            pill.setGravity(Gravity.CENTER);
            if (isTvLayout) {
                pill.setPadding(dp(13), dp(5), dp(13), dp(5));
            } else {
                pill.setPadding(dp(16), dp(8), dp(16), dp(8));
            }
            TvUtils.makeFocusable(pill);
            pill.setClickable(true);
            // Both listeners receive the tab key, so each pill is bound to its own filter value.
            pill.setOnClickListener(new IdClickListener(this, 25, key));
            pill.setOnFocusChangeListener(new FocusListener(this, 9, key));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Only pills after the first get a start margin, so the gap appears between pills and
            // not before the row.
            if (i > 0) params.setMarginStart(dp(isTvLayout ? 5 : 8));
            pillsLayout.addView(pill, params);
            tabViews.add(pill);
        }
        // Styles the pills before any feed exists; with a null selectedTabKey the first pill is
        // drawn as selected.
        updateTabs();

        // The radius is 99dp converted to pixels, the same shape that style gives the pills.
        stateButton.setBackground(SoonStyles.roundedBackground(99f * getResources().getDisplayMetrics().density, 0xFFFFFFFF));

        stateButton.setTextColor(0xFF0B0D14);
        TvUtils.makeFocusable(stateButton);
        stateButton.setClickable(true);
        stateButton.setOnClickListener(new ClickListener(this, 0));
        stateButton.setOnFocusChangeListener(new ButtonFocusListener(8, this));

        // TV branch: all rows share the soon_cards frame and are positioned by translation, while
        // the hero and the trailer image sit above them.
        if (isTvLayout) {
            View root = findViewById(R.id.soon_root);
            trailerHost    = (FrameLayout) findViewById(R.id.soon_trailer_host);
            tvCardsContainer = (FrameLayout) findViewById(R.id.soon_cards);
            trailerFrame   = (ImageView)  findViewById(R.id.soon_trailer_frame);
            trailerImage   = (ImageView)  findViewById(R.id.soon_trailer_image);
            ((View) findViewById(R.id.soon_content)).setBackground(new GradientBackground(Gradients.heroBrush));
            cardBaseOffset = dp(308);
            View heroRoot = findViewById(R.id.hero);
            heroView = new HeroBinding(Objects.requireNonNull(heroRoot), false);
            // The hero stays invisible until showHero binds the first item.
            heroRoot.setVisibility(View.INVISIBLE);
            ((TextView) heroView.playButton).setOnClickListener(new ClickListener(this, 1));
            ((TextView) heroView.detailsButton).setOnClickListener(new ClickListener(this, 2));
            ((TextView) heroView.trailerButton).setOnClickListener(new ClickListener(this, 3));
            heroRoot.addOnLayoutChangeListener(new LayoutChangeListener(this, 0));
            root.addOnLayoutChangeListener(new LayoutChangeListener(this, 1));
        } else {
            phoneCardsLayout  = (LinearLayout)   findViewById(R.id.soon_cards_phone);
            phoneScrollView   = (NestedScrollView) findViewById(R.id.soon_phone_scroll);
            // Phones get the inset listener on the root; the TV branch never installs it.
            ViewUtils.setInsetsListener(findViewById(R.id.soon_root), new InsetsListener(12));
        }

        // Added with the activity as owner, so the dispatcher removes the callback when the
        // activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, backHandler);
        loadFeed();
    }

    @Override
    public final void onResume() {
        super.onResume();
        backHandler.setEnabled(true);
        // The first resume follows onCreate, which has already started a load, so nothing more is
        // done here.
        if (!resumedOnce) {
            resumedOnce = true;
            return;
        }
        // A changed ApiClient.lastStatusCode since the last load means the cached feed is stale,
        // so a full reload replaces all further checks.
        if (ApiClient.lastStatusCode != lastLoadVersion) {
            loadFeed();
            return;
        }
        // Same version: if only the build key changed, rows are rebuilt from the cached feed while
        // keeping the selection.
        if (feed != null) {
            String key = buildStateKey();
            if (!key.equals(lastStateKey)) {
                lastStateKey = key;
                rebuildRows(true);
            }
        }
        // Logged in with a feed: launches LoadFeedCoroutine with flag 1 instead of the 0 used by
        // loadFeed; this job is not stored in loadJob, so a later loadFeed does not cancel it.
        if (!isLoggedOut() && feed != null) {
            CoroutineUtils.launch(
                    MathUtils.scopeOf(this), null, null,
                    new LoadFeedCoroutine(this, null, 1), 3);
        }
    }

    @Override
    public final void onDestroy() {
        // Any Throwable from dismiss is swallowed so the field is still cleared and
        // super.onDestroy still runs.
        try {
            if (loadingDialog != null) loadingDialog.dismiss();
        } catch (Throwable ignored) {}
        loadingDialog = null;
        // Stops a pending delayed trailer load from running after destruction.
        if (trailerHost != null) trailerHost.removeCallbacks(trailerRunnable);
        super.onDestroy();
    }

    /**
     * Converts dp to pixels through the display density; at density 2.0, dp(13) gives 26 and
     * dp(308) gives 616.
     */
    public final int dp(int v) {
        return StringUtils.roundToPx(getResources().getDisplayMetrics().density * v);
    }

    /**
     * Items without a trailer URL do nothing; otherwise the dialog is dismissed (secondaryHeroView
     * is also cleared), a "loading trailer" toast is shown and RunMeasureCoroutine gets the
     * trailer and image URLs.
     */
    public final void showTrailerLoading(SoonItem item) {
        String url = item.trailerUrl;
        if (url == null) return;
        dismissLoadingDialog();
        String imageUrl = item.imageUrl;

        Toast.makeText(this, "Загружаем трейлер…", Toast.LENGTH_SHORT).show();

        CoroutineUtils.launch(
                MathUtils.scopeOf(this), null, null,
                new RunMeasureCoroutine(this, url, imageUrl, null, 3), 3);
    }

    /**
     * Selected pills are opaque white (-1 is 0xFFFFFFFF) with dark text; unselected ones are white
     * at 0x33 alpha with white text when focused, or at 0x14 alpha with grey text otherwise.
     */
    public final void style(TextView view, boolean selected) {
        int fill = selected ? -1 : (view.isFocused() ? 0x33FFFFFF : 0x14FFFFFF);
        int fg = selected ? 0xFF0B0D14 : (view.isFocused() ? 0xFFFFFFFF : 0xFFC9CEDC);
        view.setBackground(SoonStyles.roundedBackground(getResources().getDisplayMetrics().density * 99f, fill));
        view.setTextColor(fg);
    }

    /**
     * Restyles every pill; pill i is selected when tabs[i]'s key equals selectedTabKey, so "movie"
     * selects the third pill and null the first.
     */
    public final void updateTabs() {
        int index = 0;
        Iterator it = tabViews.iterator();
        while (it.hasNext()) {
            Object view = it.next();
            int index2 = index + 1;
            // Guard for an index that has wrapped past Int.MAX_VALUE; it cannot trigger for a list
            // this size but keeps the indexed walk consistent.
            if (index < 0) {
                CollectionsCompat.throwIndexOverflow();
                throw null;
            }
            style((TextView) view, StringUtils.equalsSafe(((LabelPair) tabs.get(index)).first, selectedTabKey));
            index = index2;
        }
    }

    /**
     * Places every row by its offset from currentRow. At density 1 with currentRow 2: row 2 sits
     * at 308px and is visible, row 3 at 508px and visible, row 1 at 108px and invisible, row 4
     * invisible, and rows further away gone.
     */
    public final void animateRows(boolean immediate) {
        int step = dp(200);
        int index = 0;
        Iterator it = rowHolders.iterator();
        while (it.hasNext()) {
            Object holder = it.next();
            int i = index + 1;
            if (index < 0) {
                CollectionsCompat.throwIndexOverflow();
                throw null;
            }
            SoonRowUi row = (SoonRowUi) holder;
            View rowView = row.view;
            float translate = cardBaseOffset + ((index - currentRow) * step);
            // Offsets -1 and +2 map to INVISIBLE (4), 0 and +1 to VISIBLE (0), and any other
            // offset to GONE (8); only visible rows keep alpha 1.
            int vis = index - currentRow == -1 ? 4
                    : (index - currentRow == 0 ? 0 : (index - currentRow == 1 ? 0 : (index - currentRow == 2 ? 4 : 8)));
            float alpha = (vis == 0) ? 1f : 0f;
            // Only the current row lets its cards take focus, so stray focus searches cannot land
            // in a hidden row.
            row.recycler.setDescendantFocusability(
                    index == currentRow ? ViewGroup.FOCUS_AFTER_DESCENDANTS : ViewGroup.FOCUS_BLOCK_DESCENDANTS);

            // Cancels any running move first, so a quick series of row changes starts from the
            // row's present position.
            rowView.animate().cancel();

            boolean wasVisible = rowView.getVisibility() == View.VISIBLE;
            boolean willBeVisible = vis == 0;

            // Jumps straight to the target when no animation is requested (immediate false),
            // animations are off, or the row is hidden both before and after.
            if (!immediate || !ThemeUtils.animationsEnabled() || (!wasVisible && !willBeVisible)) {
                rowView.setTranslationY(translate);
                rowView.setAlpha(alpha);
                rowView.setVisibility(vis);
            } else {
                // Made visible for the 380 ms animation so a row that is leaving can be seen
                // fading out; the end action receives the final visibility.
                rowView.setVisibility(View.VISIBLE);

                rowView.animate()
                        .translationY(translate)
                        .alpha(alpha)
                        .setDuration(380L)
                        .setInterpolator(SoonStyles.INTERPOLATOR)
                        .withEndAction(new VisibilityEndAction(vis, 7, rowView))
                        .start();
            }
            index = i;
        }
    }

    /**
     * Chooses which card a row opens on: a saved position, clamped to the row's size (saved 7 in a
     * 5-item row gives 4); otherwise the first primary item when restoreFocus is set; otherwise 0,
     * which is also the result for a missing row.
     */
    public final int resolveItemIndex(int rowIndex) {
        List items;
        Integer savedIndex;
        SoonSection section = (SoonSection) ListUtils.getOrNull(rowIndex, rows);
        if (section == null) return 0;
        items = section.items;
        savedIndex = (Integer) rowPositions.get(section.key);
        // Rows come from rebuildRows, which drops empty sections, so the upper bound is at least 0
        // here.
        if (savedIndex != null) return MathUtils.coerceIn(savedIndex, 0, items.size() - 1);
        if (restoreFocus) {
            Iterator it = items.iterator();
            int index = 0;
            while (true) {
                if (!it.hasNext()) {
                    index = -1;
                    break;
                }
                if (((SoonItem) it.next()).primary) {
                    break;
                }
                index++;
            }
            return index >= 0 ? index : 0;
        }
        return 0;
    }

    /**
     * Reapplies the marked state to the main hero and, if present, the secondary hero after marks
     * change.
     */
    public final void refreshHeroes() {
        SoonItem current = heroItem;
        if (current != null && heroView != null) {
            heroView.setMarked(isMarked(current));
        }
        HeroBinding localSecondary = secondaryHeroView;
        if (localSecondary != null) {
            SoonItem item = (SoonItem) localSecondary.item;
            if (item != null) {
                localSecondary.setMarked(isMarked(item));
            }
        }
    }

    /**
     * A local override wins over the feed flag: an item marked in the feed but overridden to false
     * reads as unmarked.
     */
    public final boolean isMarked(SoonItem item) {
        Boolean override = (Boolean) markOverrides.get(item.key());
        return override != null ? override.booleanValue() : markedIds.contains(item.key());
    }

    /**
     * Replaces the feed, then rebuilds markedIds from every section, including items that the
     * current tab will hide.
     */
    public final void bindFeed(SoonFeed newFeed, boolean keepSelection) {
        feed = newFeed;
        markedIds.clear();

        Iterator it = newFeed.sections.iterator();
        while (it.hasNext()) {
            Iterator it1 = ((SoonSection) it.next()).items.iterator();
            while (it1.hasNext()) {
                SoonItem item = (SoonItem) it1.next();
                if (item.marked) {
                    markedIds.add(item.key());
                }
            }
        }
        // Clears overrides so marks come only from the new feed's flags.
        markOverrides.clear();
        todayView.setText(SoonText.formatDate(newFeed.today.length() == 0 ? SoonText.today() : newFeed.today));
        // Stores the current build key so the next onResume does not rebuild the rows a second
        // time.
        lastStateKey = buildStateKey();
        rebuildRows(keepSelection);
    }

    /**
     * Recomputes the visible rows from the cached feed and recreates their UIs. With keepSelection
     * true it tries to refocus the same item (by id) or at least the same row (by section key);
     * with false it starts fresh at row 0.
     */
    public final void rebuildRows(boolean keepSelection) {
        View currentFocus;
        SoonFeed currentFeed = feed;
        if (currentFeed == null) return;

        currentFocus = getCurrentFocus();
        FocusArea focusArea = classifyFocus(currentFocus);
        SoonItem preservedItem = null;
        // When a card has focus, its row is found by matching the card's parent recycler, and the
        // item is taken by adapter position; a position that is out of range gives no item.
        if (focusArea == FocusArea.CARD) {
            Iterator it = rowHolders.iterator();
            SoonRowUi currentRowHolder = null;
            while (true) {
                if (!it.hasNext()) break;
                Object holder = it.next();
                if (((SoonRowUi) holder).recycler == (currentFocus != null ? currentFocus.getParent() : null)) {
                    currentRowHolder = (SoonRowUi) holder;
                    break;
                }
            }
            if (currentRowHolder != null) {
                int adapterPosition = currentRowHolder.recycler.getChildAdapterPosition(currentFocus);
                preservedItem = (SoonItem) ListUtils.getOrNull(adapterPosition, currentRowHolder.section.items);
            }
        }

        // Falls back to the hero item, so a selection survives even when focus was on pills or the
        // hero.
        SoonItem preservedItem1 = preservedItem == null ? heroItem : preservedItem;
        SoonRowUi currentRowHolder2 = (SoonRowUi) ListUtils.getOrNull(currentRow, rowHolders);
        String preferredRowKey = null;
        if (currentRowHolder2 != null) {
            SoonSection currentRowSection = currentRowHolder2.section;
            preferredRowKey = currentRowSection != null ? currentRowSection.key : null;
        }

        ArrayList sections = currentFeed.sections;
        String selectedTab = selectedTabKey;
        SoonText soonText = SoonText.INSTANCE;
        // Family-block predicate; any item for which SoonText.familyBlocked returns true is
        // dropped from every row.
        FunctionRefAdapter blocked = new FunctionRefAdapter(1, soonText, SoonText.class, "familyBlocked", "familyBlocked(Lcc/valrebex/tv/Soon$Item;)Z", 0, 21);
        ArrayList mapped = new ArrayList(CollectionUtils.sizeOrDefault(sections, 10));
        Iterator it2 = sections.iterator();
        while (it2.hasNext()) {
            SoonSection section = (SoonSection) it2.next();
            Iterable filtered = section.items;
            ArrayList filtered2 = new ArrayList();
            Iterator filterIterator = filtered.iterator();
            while (true) {
                if (!filterIterator.hasNext()) break;
                Object item = filterIterator.next();
                SoonItem item2 = (SoonItem) item;
                // A null tab key lets every type pass, otherwise only items whose type equals the
                // key; blocked items never pass.
                if ((selectedTab == null || item2.type.equals(selectedTab)) && !((Boolean) blocked.invoke(item2)).booleanValue()) {
                    filtered2.add(item);
                }
            }
            // Copies the section with its filtered items, so the feed's own sections stay whole
            // for later rebuilds.
            mapped.add(new SoonSection(section.key, section.title, section.subtitle, section.featured, filtered2));
        }
        // Sections left empty are dropped, which keeps every row non-empty for the index clamps
        // that follow.
        ArrayList filtered3 = new ArrayList();
        Iterator emptyIterator = mapped.iterator();
        while (emptyIterator.hasNext()) {
            Object row = emptyIterator.next();
            if (!((SoonSection) row).items.isEmpty()) {
                filtered3.add(row);
            }
        }
        rows = filtered3;
        if (!keepSelection) {
            rowPositions.clear();
        }

        // Old row views are detached before new ones are built; a view with no ViewGroup parent is
        // skipped.
        Iterator holderIterator = rowHolders.iterator();
        while (holderIterator.hasNext()) {
            Object row = holderIterator.next();
            ViewParent parent = ((SoonRowUi) row).view.getParent();
            ViewGroup parent2 = parent instanceof ViewGroup ? (ViewGroup) parent : null;
            if (parent2 != null) {
                parent2.removeView(((SoonRowUi) row).view);
            }
        }
        rowHolders.clear();

        ViewGroup cardParent = isTvLayout ? tvCardsContainer : phoneCardsLayout;
        // If the container is missing, rows has already been replaced but no row UIs exist.
        if (cardParent == null) return;

        int sectionIndex = 0;
        Iterator sectionIterator = rows.iterator();
        while (sectionIterator.hasNext()) {
            Object row = sectionIterator.next();
            int nextSectionIndex = sectionIndex + 1;
            if (sectionIndex < 0) {
                CollectionsCompat.throwIndexOverflow();
                throw null;
            }
            SoonSection section = (SoonSection) row;
            boolean isTv = isTvLayout;
            String region = currentFeed.region;
            MethodRefAdapter focusListener = new MethodRefAdapter(2, this, SoonActivity.class, "onCardFocus", "onCardFocus(Lcc/valrebex/tv/SoonRowUi;I)V", 0, 7);
            MethodRefAdapter clickListener = new MethodRefAdapter(2, this, SoonActivity.class, "onCardClick", "onCardClick(Lcc/valrebex/tv/SoonRowUi;I)V", 0, 8);
            // The row reports focus and clicks back through onCardFocus and onCardClick, and all
            // rows share one view pool.
            SoonRowUi sectionRow = new SoonRowUi(this, cardParent, section, sectionIndex, isTv, region, sharedPool, focusListener, clickListener);

            ViewGroup.MarginLayoutParams layoutParams;
            if (isTvLayout) {
                // On TV every row is full width at the same spot in the frame, moved only by
                // translation; on phones rows stack in the column with 16dp between them.
                layoutParams = new FrameLayout.LayoutParams(-1, -2);
            } else {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
                if (sectionIndex > 0) params.topMargin = dp(16);
                layoutParams = params;
            }
            cardParent.addView(sectionRow.view, layoutParams);
            rowHolders.add(sectionRow);
            sectionIndex = nextSectionIndex;
        }

        boolean isEmpty = rows.isEmpty();
        FocusArea FIELD_PILLS = FocusArea.PILLS;
        FocusArea FIELD_HERO = FocusArea.HERO;
        // No rows: the hero is hidden, the trailer cleared, the EMPTY state shown, and on TV focus
        // goes to the pills unless it is already there.
        if (isEmpty) {
            heroItem = null;
            if (heroView != null) heroView.root.setVisibility(View.INVISIBLE);
            updateTrailer(null, true);
            showState(SoonState.EMPTY);
            if (isTvLayout && classifyFocus(getCurrentFocus()) != FIELD_PILLS) focusTab();
            return;
        }

        // Rows exist, so the state box and its action are cleared.
        stateBox.setVisibility(View.GONE);
        stateHandler = null;

        int selectedRow = -1;
        int selectedItemIndex = -1;
        if (keepSelection && preservedItem1 != null) {
            int preferredIndex = 0;
            Iterator rowIterator = rows.iterator();
            while (true) {
                if (!rowIterator.hasNext()) {
                    preferredIndex = -1;
                    break;
                }
                if (((SoonSection) rowIterator.next()).key.equals(preferredRowKey)) break;
                preferredIndex++;
            }
            // Сначала ищем элемент в прежнем ряду, затем в остальных
            List searchOrder;
            // Builds the search order with the preferred row first: preferred row 2 of 4 rows
            // gives [2, 0, 1, 3]; with no preferred row the order is simply [0, 1, 2, 3].
            if (preferredIndex >= 0) {
                List first = ListFactory.listOf(preferredIndex);
                IndexRange indices = CollectionsCompat.indices(rows);
                ArrayList others = new ArrayList();
                Iterator indexIterator = indices.iterator();
                while (((IndexRangeIterator) indexIterator).hasMore) {
                    Object index = indexIterator.next();
                    if (((Number) index).intValue() != preferredIndex) {
                        others.add(index);
                    }
                }
                searchOrder = ListUtils.plus(first, others);
            } else {
                searchOrder = ListUtils.toList(CollectionsCompat.indices(rows));
            }
            for (Number groupProvider : (List<Number>) searchOrder) {
                int rowIndexValue = groupProvider.intValue();
                List candidateItems = ((SoonSection) rows.get(rowIndexValue)).items;
                Iterator itemIterator = candidateItems.iterator();
                int localItemIndex = 0;
                while (true) {
                    if (!itemIterator.hasNext()) {
                        localItemIndex = -1;
                        break;
                    }
                    // Items are matched by id, not by instance, because the rebuilt sections hold
                    // new lists that may contain new objects.
                    if (((SoonItem) itemIterator.next()).id.equals(preservedItem1.id)) break;
                    localItemIndex++;
                }
                if (localItemIndex >= 0) {
                    selectedRow = rowIndexValue;
                    selectedItemIndex = localItemIndex;
                    break;
                }
            }
        }

        // The item was not found or selection is not kept: use the preferred row (or 0 if it is
        // gone), and take the card from resolveItemIndex.
        if (selectedRow < 0) {
            if (keepSelection) {
                selectedRow = 0;
                Iterator rowIterator2 = rows.iterator();
                while (true) {
                    if (!rowIterator2.hasNext()) {
                        selectedRow = -1;
                        break;
                    }
                    if (((SoonSection) rowIterator2.next()).key.equals(preferredRowKey)) break;
                    selectedRow++;
                }
                if (selectedRow < 0) selectedRow = 0;
            } else {
                selectedRow = 0;
            }
            selectedItemIndex = resolveItemIndex(selectedRow);
        }

        currentRow = selectedRow;
        // Records the chosen card so later focusRow calls on this row return to it.
        rowPositions.put(((SoonSection) rows.get(selectedRow)).key, selectedItemIndex);

        // Phones stop here: a fresh selection only scrolls back to the top, and focus is left to
        // the system.
        if (!isTvLayout) {
            if (!keepSelection && phoneScrollView != null) phoneScrollView.scrollTo(0, 0);
            return;
        }

        // Rows jump into place without animation because the row UIs were just created.
        animateRows(false);
        SoonItem selectedItem = (SoonItem) ((SoonSection) rows.get(selectedRow)).items.get(selectedItemIndex);
        // Focus stays on the pills; only the hero follows the new selection.
        if (focusArea == FIELD_PILLS) {
            showHero(selectedItem, true);
            return;
        }
        // Stays on the hero only when selection is kept, focus was on the hero and the selected
        // item is still the same one; otherwise the card itself is focused.
        boolean shouldRestoreHero = keepSelection && focusArea == FIELD_HERO &&
                selectedItem.id.equals(preservedItem1 != null ? preservedItem1.id : null);
        if (!shouldRestoreHero) {
            focusItem(selectedRow, selectedItemIndex);
            return;
        }
        // Cleared so showHero does not return early on the same instance and so it binds
        // immediately.
        heroItem = null;
        showHero(selectedItem, true);
        View currentHeroFocus = getCurrentFocus();
        HeroBinding localHeroView = heroView;
        // If the focused view is no longer a visible part of the hero, focus moves to the first
        // hero button.
        boolean stillOnHero = localHeroView != null && localHeroView.contains(currentHeroFocus) && currentHeroFocus != null &&
                currentHeroFocus.getVisibility() == View.VISIBLE;
        if (!stillOnHero && heroView != null) {
            View reboundButton = (TextView) ListUtils.firstOrNull(heroView.buttons());
            if (reboundButton != null) {
                reboundButton.requestFocus();
            }
        }
    }

    /**
     * Focuses the pill of the selected tab, or the first pill when no tab key matches.
     */
    public final void focusTab() {
        int index = 0;
        Iterator it = tabs.iterator();
        while (true) {
            if (!it.hasNext()) {
                index = -1;
                break;
            }
            if (StringUtils.equalsSafe(((LabelPair) it.next()).first, selectedTabKey)) break;
            index++;
        }
        View tab = (TextView) ListUtils.getOrNull(index >= 0 ? index : 0, tabViews);
        if (tab != null) {
            tab.requestFocus();
        }
    }

    public final void focusRow(int rowIndex) {
        focusItem(rowIndex, resolveItemIndex(rowIndex));
    }

    /**
     * Clamps the index to the row, saves it, switches rows with animation if needed, then focuses
     * the card. A card that is not bound yet is handled by a ScrollRunnable posted to the
     * recycler: flag 1 when nothing is laid out or a layout is pending, flag 0 after
     * scrollToPosition.
     */
    public final void focusItem(int rowIndex, int itemIndex) {
        RecyclerView recycler;
        SoonSection rowSection;
        SoonRowUi row = (SoonRowUi) ListUtils.getOrNull(rowIndex, rowHolders);
        if (row == null) return;
        recycler = row.recycler;
        rowSection = row.section;
        int clampedIndex = MathUtils.coerceIn(itemIndex, 0, rowSection.items.size() - 1);
        String activeSectionKey = rowSection.key;
        rowPositions.put(activeSectionKey, clampedIndex);

        if (rowIndex != currentRow) {
            currentRow = rowIndex;
            animateRows(true);
        }
        // Set here as well because animateRows runs only when the row changes, and the row may
        // still be blocking focus.
        recycler.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        ItemViewHolder targetHolder = (ItemViewHolder) recycler.findViewHolderForAdapterPosition(clampedIndex);
        if (targetHolder != null) {
            targetHolder.itemView.requestFocus();
        } else {
            if (recycler.getChildCount() == 0 || recycler.isLayoutRequested()) {
                recycler.post(new ScrollRunnable(this, rowIndex, row, clampedIndex, 1));
                return;
            }
            recycler.scrollToPosition(clampedIndex);
            recycler.post(new ScrollRunnable(this, rowIndex, row, clampedIndex, 0));
        }
    }

    /**
     * Derives the trailer key from the feed region, the local title (falling back to the title)
     * and the locale; a null item gives a null key, and an unchanged key does nothing.
     */
    public final void updateTrailer(SoonItem item, boolean immediate) {
        String key = null;
        if (item != null) {
            SoonFeed currentFeed = feed;
            if (currentFeed != null) {
                key = currentFeed.region;
            }
            String localTitle = item.localTitle;
            key = SoonText.trailerKey(key, localTitle == null ? item.title : localTitle, SoonText.locale());
        }
        if (StringUtils.equalsSafe(key, trailerUrl)) return;
        trailerUrl = key;
        FrameLayout localHost = trailerHost;
        // On phones there is no host, so the key is stored but nothing is loaded.
        if (localHost == null) return;
        localHost.removeCallbacks(trailerRunnable);
        if (immediate) {
            loadTrailerImage();
        } else {
            // Each new request cancels the previous one, so fast card scrolling loads only the
            // image of the card where focus stops 140 ms later.
            localHost.postDelayed(trailerRunnable, 140L);
        }
    }

    public final void loadTrailerImage() {
        View frame = trailerFrame;
        if (frame == null) return;
        ImageView image = trailerImage;
        if (image == null) return;
        String trailerImageUrl = trailerUrl;
        // No trailer: both views are cleared to transparent at once, with no fade.
        if (trailerImageUrl == null) {
            frame.animate().cancel();
            image.animate().cancel();
            frame.setAlpha(0f);
            image.setAlpha(0f);
            return;
        }
        // The old image is hidden before the new request, so a stale trailer never shows under a
        // new hero.
        image.animate().cancel();
        image.setAlpha(0f);

        ImageLoader loader = ImageLoaders.get(image.getContext());
        ImageRequestBuilder request = new ImageRequestBuilder(image.getContext());
        request.url = trailerImageUrl;
        request.into(image);
        request.setCrossfade(false);
        // The listener is given the URL it was created for, alongside the activity.
        request.listener = new TrailerImageListener(this, trailerImageUrl);

        loader.enqueue(request.build());
    }

    /**
     * Shows the status box with a message and an optional button: ordinals 0 and 1 show "Loading…"
     * and "No announcements yet" with no button; 2 shows a connection error with "Retry"; 3 asks
     * to sign in via Telegram with "Sign in".
     */
    public final void showState(SoonState state) {
        Object pair;
        stateBox.setVisibility(View.VISIBLE);

        switch (state.ordinal()) {
            case 0:
                pair = new LabelPair("Загрузка…", null);
                break;
            case 1:
                pair = new LabelPair("Пока нет анонсов", null);
                break;
            case 2:
                pair = new LabelPair("Не удалось загрузить анонсы — проверьте соединение", "Повторить");
                break;
            case 3:
                pair = new LabelPair("Анонсы и напоминания о выходе — после входа через Telegram", "Войти");
                break;
            default:
                Errors.unreachable();
                return;
        }
        String label;
        String buttonText;
        LabelPair labelPair = (LabelPair) pair;
        label = (String) labelPair.first;
        buttonText = (String) labelPair.second;

        stateText.setText(label);
        stateButton.setText(buttonText == null ? "" : buttonText);
        // A state without button text hides the button, so it cannot take focus.
        stateButton.setVisibility(buttonText == null ? View.GONE : View.VISIBLE);

        switch (state.ordinal()) {
            case 2:
                stateHandler = new StateClickHandler(this, 0);
                break;
            case 3:
                stateHandler = new StateClickHandler(this, 1);
                break;
            default:
                stateHandler = null;
                break;
        }

        // Any state but EMPTY removes the row views and empties rowHolders; rows itself is left as
        // it was.
        if (state != SoonState.EMPTY) {
            for (Object holder : rowHolders) {
                ViewParent parentView = ((SoonRowUi) holder).view.getParent();
                ViewGroup parentViewGroup;
                if (parentView instanceof ViewGroup) {
                    parentViewGroup = (ViewGroup) parentView;
                } else {
                    parentViewGroup = null;
                }
                if (parentViewGroup != null) {
                    parentViewGroup.removeView(((SoonRowUi) holder).view);
                }
            }
            rowHolders.clear();
        }

        // On TV, a state with a button posts an ActivityRunnable to the button's queue.
        if (isTvLayout && buttonText != null) stateButton.post(new ActivityRunnable(this, 0));
    }

    /**
     * Switches the hero to an item. A first or hidden hero is bound at once and the trailer loads
     * at once; otherwise the hero fades out over 110 ms and HeroHideListener runs at the end,
     * while the trailer waits out its 140 ms delay.
     */
    public final void showHero(SoonItem item, boolean instant) {
        HeroBinding hero;
        View heroRoot;
        hero = heroView;
        if (hero == null) return;
        heroRoot = hero.root;

        // Identity check: repeat focus on the same item causes no rebind and no trailer reload.
        if (heroItem == item) return;

        boolean visibleNow = heroItem == null || heroRoot.getVisibility() != View.VISIBLE;
        heroItem = item;
        updateTrailer(item, visibleNow);

        heroRoot.animate().cancel();

        if (visibleNow || instant || !ThemeUtils.animationsEnabled()) {
            hero.bind(item, isMarked(item));
            heroRoot.setAlpha(1f);
            heroRoot.setVisibility(View.VISIBLE);
        } else {
            heroRoot.animate()
                    .alpha(0f)
                    .setDuration(110L)
                    .withEndAction(new HeroHideListener(this, 29, hero))
                    .start();
        }
    }

    /**
     * Checks are ordered: a pill parent, then the hero's views, then any row's recycler as parent,
     * then the state button; anything else, including null, is NONE.
     */
    public final FocusArea classifyFocus(View view) {
        if (view == null) return FocusArea.NONE;

        ViewParent parent = view.getParent();
        LinearLayout localPills = pillsLayout;
        if (parent == localPills) return FocusArea.PILLS;
        HeroBinding hero = heroView;
        if (hero != null && hero.contains(view)) return FocusArea.HERO;

        Iterator it = rowHolders.iterator();
        while (true) {
            if (!it.hasNext()) break;
            Object rowHolder = it.next();
            if (((SoonRowUi) rowHolder).recycler == view.getParent()) return FocusArea.CARD;
        }

        TextView button = stateButton;
        if (view == button) return FocusArea.STATE;
        return FocusArea.NONE;
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // On TV, arrow presses are handled here (keycodes 19 to 22 are DPAD up, down, left and
        // right); key releases and other keys go to the default dispatch.
        if (isTvLayout && event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            if (keyCode == 21 || keyCode == 22 || keyCode == 19 || keyCode == 20) {
                View currentFocus = getCurrentFocus();
                int area = classifyFocus(currentFocus).ordinal();
                // Each case returns true, so the system's own focus search never handles an arrow
                // on TV.
                switch (area) {
                    case 0: {
                        // карточки рядов
                        int rowIndex = 0;
                        Iterator it = rowHolders.iterator();
                        while (true) {
                            if (!it.hasNext()) {
                                rowIndex = -1;
                                break;
                            }
                            // The row is found by comparing the focused card's parent with each
                            // row's recycler.
                            if (((SoonRowUi) it.next()).recycler == currentFocus.getParent()) {
                                break;
                            }
                            rowIndex++;
                        }
                        SoonRowUi row = (SoonRowUi) ListUtils.getOrNull(rowIndex, rowHolders);
                        if (row == null) return true;
                        int itemIndex = row.recycler.getChildAdapterPosition(currentFocus);
                        // A card that is not attached to an adapter position consumes the key and
                        // does nothing.
                        if (itemIndex == -1) return true;
                        switch (keyCode) {
                            case 19: // UP
                                // UP from the top row goes to the pills; DOWN at the last row and
                                // LEFT or RIGHT at a row's edge keep focus where it is.
                                if (rowIndex > 0) {
                                    focusRow(rowIndex - 1);
                                    return true;
                                }
                                focusTab();
                                return true;
                            case 20: // DOWN
                                if (rowIndex < rowHolders.size() - 1) {
                                    focusRow(rowIndex + 1);
                                }
                                return true;
                            case 21: // LEFT
                                if (itemIndex > 0) {
                                    focusItem(rowIndex, itemIndex - 1);
                                    return true;
                                }
                                return true;
                            case 22: // RIGHT
                                if (itemIndex < row.section.items.size() - 1) {
                                    focusItem(rowIndex, itemIndex + 1);
                                    return true;
                                }
                                return true;
                            default:
                                return true;
                        }
                    }
                    case 1: {
                        // кнопки hero
                        HeroBinding hero = heroView;
                        if (hero != null) {
                            ArrayList buttons = hero.buttons();
                            // indexOf gives -1 if the focus is not a listed button, so LEFT finds
                            // nothing and RIGHT lands on the first button.
                            int heroIndex = buttons.indexOf(currentFocus);
                            switch (keyCode) {
                                case 20: // DOWN
                                    // DOWN from the hero returns to the saved card of the current
                                    // row; UP is swallowed.
                                    focusRow(currentRow);
                                    return true;
                                case 21: { // LEFT
                                    View heroTarget = (TextView) ListUtils.getOrNull(heroIndex - 1, buttons);
                                    if (heroTarget != null) {
                                        heroTarget.requestFocus();
                                        return true;
                                    }
                                    break;
                                }
                                case 22: { // RIGHT
                                    View heroTarget2 = (TextView) ListUtils.getOrNull(heroIndex + 1, buttons);
                                    if (heroTarget2 != null) {
                                        heroTarget2.requestFocus();
                                        return true;
                                    }
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                        return true;
                    }
                    case 2: {
                        // вкладки-фильтры
                        ArrayList pills = tabViews;
                        int tabIndex = pills.indexOf(currentFocus);
                        switch (keyCode) {
                            case 20: // DOWN
                                // DOWN from the pills goes to the rows, or to the state button
                                // when there are no rows and it is visible; UP is swallowed.
                                if (!rowHolders.isEmpty()) {
                                    focusRow(currentRow);
                                    return true;
                                }
                                if (stateButton.getVisibility() == View.VISIBLE) {
                                    stateButton.requestFocus();
                                    return true;
                                }
                                break;
                            case 21: { // LEFT
                                View pillTarget = (TextView) ListUtils.getOrNull(tabIndex - 1, pills);
                                if (pillTarget != null) {
                                    pillTarget.requestFocus();
                                    return true;
                                }
                                break;
                            }
                            case 22: { // RIGHT
                                View pillTarget2 = (TextView) ListUtils.getOrNull(tabIndex + 1, pills);
                                if (pillTarget2 != null) {
                                    pillTarget2.requestFocus();
                                    return true;
                                }
                                break;
                            }
                            default:
                                break;
                        }
                        return true;
                    }
                    case 3:
                        // Area with ordinal 3: only UP moves (to the pills); every other arrow is
                        // swallowed.
                        if (keyCode == 19) {
                            focusTab();
                            return true;
                        }
                        return true;
                    case 4:
                        // Area with ordinal 4: focus goes to the current row, or to the pills when
                        // there are no rows.
                        if (!rowHolders.isEmpty()) {
                            focusRow(currentRow);
                            return true;
                        }
                        focusTab();
                        return true;
                    default:
                        Errors.unreachable();
                        return false;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * A "play" action opens the details screen with autoplay; any other action toggles the
     * reminder mark. Items without an action do nothing.
     */
    public final void openItem(SoonItem item) {
        SoonCta cta = item.cta;

        if (cta == null) return;
        if (cta.action.equals("play")) {
            dismissLoadingDialog();
            openDetails(item, true);
            return;
        }
        // A toggle already in progress for this key ignores the click.
        if (pendingIds.contains(item.key())) return;
        if (isLoggedOut()) {
            // Logged-out users get a long toast (1 is LENGTH_LONG) asking them to sign in via
            // Telegram, and nothing is launched.
            Toast.makeText(this, "Войдите через Telegram, чтобы получать напоминания", 1).show();
            return;
        }
        boolean wasMarked = isMarked(item);
        // The key is marked pending before launch, and the coroutine receives the mark state from
        // before the toggle.
        pendingIds.add(item.key());
        CoroutineUtils.launch(
                MathUtils.scopeOf(this), null, null,
                new ToggleMarkCoroutine(wasMarked, item, this, item.key(), null), 3);
    }

    /**
     * Always passes id and type. With autoplay, movies get the autoplay flag; series get season
     * and episode when the season is positive. Action values above 0 win over the item's: action
     * season 0, item season 2, action episode 5 gives season 2, episode 5; episode 0 is sent as 1.
     */
    public final void openDetails(SoonItem item, boolean withAutoplay) {
        Intent intent = new Intent(this, DetailsActivity.class);
        intent.putExtra("id", item.detailsId);
        String type = item.type;
        intent.putExtra("type", type);
        if (withAutoplay) {
            SoonCta cta = item.cta;
            int season = cta != null 
                ? (cta.season > 0 ? cta.season : item.season) 
                : item.season;
            int episode = cta != null 
                ? (cta.episode > 0 ? cta.episode : item.episode) 
                : item.episode;
            if (type.equals("movie")) {
                intent.putExtra("autoplay", true);
            } else if (season > 0) {
                intent.putExtra("season", season);
                intent.putExtra("episode", episode < 1 ? 1 : episode);
            }
        }
        startActivity(intent);
    }

    /**
     * Also drops secondaryHeroView, so refreshHeroes stops updating it.
     */
    public final void dismissLoadingDialog() {
        TvUtils.dismiss(loadingDialog);
        loadingDialog = null;
        secondaryHeroView = null;
    }

    /**
     * Cancels any earlier load, records the API version that onResume compares against, and shows
     * LOADING only when there is no feed yet, so a refresh keeps the current rows on screen.
     */
    public final void loadFeed() {
        CoroutineJob job = loadJob;
        if (job != null) {
            job.cancel(null);
        }
        lastLoadVersion = ApiClient.lastStatusCode;
        if (feed == null) {
            showState(SoonState.LOADING);
        }
        loadJob = CoroutineUtils.launch(MathUtils.scopeOf(this), null, null, new LoadFeedCoroutine(this, null, 0), 3);
    }

    /** A card took focus: its position is kept; on TV its row becomes the current one and the hero shows it. */
    public final void onCardFocus(SoonRowUi row, int index) {
        SoonItem item = (SoonItem) ListUtils.getOrNull(index, row.section.items);
        if (item == null) return;
        rowPositions.put(row.section.key, index);
        if (!isTvLayout) return;
        // Returns -1 when the row is no longer in rowHolders, so the current row does not change.
        int rowIndex = rowHolders.indexOf(row);
        if (rowIndex >= 0 && rowIndex != currentRow) {
            currentRow = rowIndex;
            animateRows(true);
        }
        showHero(item, false);
    }

    /**
     * An index outside the row's items is ignored; otherwise the item goes to openItem.
     */
    public final void onCardClick(SoonRowUi row, int index) {
        SoonItem item = (SoonItem) ListUtils.getOrNull(index, row.section.items);
        if (item != null) openItem(item);
    }
}
