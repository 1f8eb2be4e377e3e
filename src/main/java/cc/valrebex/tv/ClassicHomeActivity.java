/*
 * Builds and refreshes a TV home screen made of a hero item and horizontal rows of titles, and
 * links it to the app's other screens. onCreate sets up the list, adapter, side navigation, auth
 * token, sync and first-run prompts, then draws the first rows with renderRows. renderRows reads
 * the shared fields catalogRows, personalRows, pinnedRows, heroTitle and enabledSources. It merges
 * them into one list of rows, filters them, orders them and updates the adapter through a diff.
 * onResume draws again and starts a reload job once catalogLoaded is true. The reload runs when
 * the profile revision changes or a minute has passed.
 */
package cc.valrebex.tv;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.ActivityCallbacks;
import unnamed.BaseActivity;
import unnamed.HeroItem;
import unnamed.HomeAdapter;
import unnamed.LookSettings;
import unnamed.NavTab;
import unnamed.ParentalFilter;
import unnamed.PlaceholderItem;
import unnamed.ProfileState;
import unnamed.ProfileStore;
import unnamed.QualityStore;
import unnamed.Row;
import unnamed.RowPrefs;
import unnamed.RowsDiffCallback;
import unnamed.ScreenOverlay;
import unnamed.Sources;
import unnamed.StartupChecks;
import unnamed.SyncManager;
import unnamed.Title;
import unnamed.TvUtils;
import unnamed.as;
import unnamed.bm;
import unnamed.bs;
import unnamed.cm;
import unnamed.cq;
import unnamed.cs;
import unnamed.dq;
import unnamed.ef;
import unnamed.eq;
import unnamed.fl2;
import unnamed.fq;
import unnamed.gs;
import unnamed.hf;
import unnamed.hq;
import unnamed.iq;
import unnamed.k33;
import unnamed.k5;
import unnamed.k63;
import unnamed.nc1;
import unnamed.ng1;
import unnamed.oe0;
import unnamed.pe0;
import unnamed.qs;
import unnamed.rj;
import unnamed.tr1;
import unnamed.tz;
import unnamed.uz2;
import unnamed.v61;
import unnamed.xp;
import unnamed.xw0;
import unnamed.yp;
import unnamed.z4;
import unnamed.zp;

public final class ClassicHomeActivity extends BaseActivity {

    public static final int LAYOUT_VARIANT;

    public HomeAdapter adapter;
    public RecyclerView homeList;
    /**
     * Set by requestHomeFocus once the list is seen holding focus; after that, requestHomeFocus
     * returns at once.
     */
    public boolean initialFocusDone;
    public boolean loadingMore;
    public Title heroTitle;
    public fl2 reloadJob;
    public fl2 railJob;
    /**
     * Gates two things: onResume draws and reloads only when this is true, and while it is false
     * an empty render gets three placeholder rows.
     */
    public boolean catalogLoaded;
    /**
     * Wall-clock milliseconds of the last reload started in onResume. Starting at 0 makes the
     * first time check pass.
     */
    public long lastRefreshAt;
    /**
     * Look value used by the previous renderRows call. Null until the first render, so the first
     * render never sends the look payload.
     */
    public String appliedLook;
    public Boolean cachedFlag;
    public fl2 loadJob;
    public final long createdAt = SystemClock.uptimeMillis();
    public List catalogRows = oe0.h;
    public List personalRows = oe0.h;
    /**
     * Keys are "type:id" strings. Values are tr1 pairs whose h and m fields openDetails2 reads as
     * season and episode numbers.
     */
    public Map progressByKey = pe0.h;
    public List pinnedRows = oe0.h;
    public final String sortOrder = "popularity.desc";
    /**
     * renderRows shows catalogRows only while this set contains "tmdb".
     */
    public Set enabledSources = as.M0(Sources.DEFAULT);
    /**
     * Starts at -1, so the first check in onResume reloads unless ProfileStore.revision is also
     * -1.
     */
    public int lastProfileRevision = -1;
    public final zp focusTask;
    public final yp qualityListener;
    public final HashMap rowCache;

    static {
        LAYOUT_VARIANT = 0;
    }

    /**
     * Each listener is created once per instance, so onDestroy removes the same qualityListener
     * object that onCreate added.
     */
    public ClassicHomeActivity() {
        this.focusTask = new zp(this, 0);
        this.qualityListener = new yp(this, 1);
        this.rowCache = new HashMap();
    }

    /** True when cam hiding is on and the title's quality label is "SD". */
    public static final boolean isHiddenCam(Title title, boolean hideCam) {
        return hideCam && k33.a(QualityStore.labelOf(title), "SD");
    }

    /**
     * Returns true on the first title in any personal row with a matching label that has the same
     * id and type. Every row sharing that label is scanned. Returns false when no such row exists
     * or none of its titles match.
     */
    public static final boolean isInRow(ClassicHomeActivity activity, Title title, String label) {
        for(Object object : activity.personalRows) {
            Row row = (Row)object;
            if(k33.a(row.label, label)) {
                for(Object other : row.titles) {
                    Title candidate = (Title)other;
                    if(candidate.id == title.id && k33.a(candidate.type, title.type)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Does nothing when the layout has no view with this id, so layouts without some of these
     * buttons still work.
     */
    public final void bindNavButton(int id, Class target) {
        View view = this.findViewById(id);
        if(view != null) {
            view.setOnClickListener(new hf(this, 7, target));
            TvUtils.styleNavButton(view);
            view.setOnFocusChangeListener(new xw0(0));
        }
    }

    /**
     * Returns label-to-loader pairs: 9 rows in kids mode and 26 otherwise. renderRows treats the
     * labels as row identity when it removes duplicates and hides rows.
     */
    public final List buildRowSources() {
        if(ParentalFilter.kidsMode) {
            // Calendar field 1 is Calendar.YEAR, so for year N the string is "N-1" followed by
            // "-01-01", meaning January 1 of the previous year.
            String since = (Calendar.getInstance().get(1) - 1) + "-01-01";
            // One certification filter is shared by the four kids rows that take a filter
            // argument, so they all apply the same US PG-or-lower limit.
            Map filter = nc1.O(new tr1("certification_country", "US"), new tr1("certification.lte", "PG"));
            return bs.W(new tr1[]{new tr1("Популярные мультфильмы", new eq(this, filter, null, 0)), new tr1("Детские сериалы", new cq(this, null, 19)), new tr1("Новые мультфильмы", new bm(since, this, filter, null)), new tr1("Для всей семьи", new eq(this, filter, null, 1)), new tr1("Мультсериалы", new cq(this, null, 20)), new tr1("Русские мультфильмы", new cq(this, null, 21)), new tr1("Русские мультсериалы", new cq(this, null, 22)), new tr1("Лучшие мультфильмы", new fq(filter, null, 0)), new tr1("Семейные сериалы", new cq(this, null, 23))});
        }
        return bs.W(new tr1[]{new tr1("Фильмы недели", new dq(2, null, 0)), new tr1("Сериалы недели", new dq(2, null, 1)), new tr1("Сейчас популярно", new dq(2, null, 2)), new tr1("Новинки кино", new dq(2, null, 3)), new tr1("Скоро в кино", new dq(2, null, 4)), new tr1("Топ рейтинга", new dq(2, null, 5)), new tr1("Лучшие сериалы", new dq(2, null, 6)), new tr1("Боевики", new cq(this, null, 17)), new tr1("Комедии", new cq(this, null, 18)), new tr1("Фантастика", new cq(this, null, 0)), new tr1("Триллеры", new cq(this, null, 1)), new tr1("Ужасы", new cq(this, null, 2)), new tr1("Драмы", new cq(this, null, 3)), new tr1("Вселенная Marvel", new cq(this, null, 4)), new tr1("Вселенная DC", new cq(this, null, 5)), new tr1("Мультфильмы", new cq(this, null, 6)), new tr1("Для всей семьи", new cq(this, null, 7)), new tr1("Аниме-хиты", new cq(this, null, 8)), new tr1("Русское кино", new cq(this, null, 9)), new tr1("Сериалы START", new cq(this, null, 10)), new tr1("Сериалы PREMIER", new cq(this, null, 11)), new tr1("Сериалы KION", new cq(this, null, 12)), new tr1("Сериалы Okko", new cq(this, null, 13)), new tr1("Сериалы Кинопоиска", new cq(this, null, 14)), new tr1("Сериалы Wink", new cq(this, null, 15)), new tr1("Документальные", new cq(this, null, 16))});
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // When k33.x(this, true) is true, onCreate stops before any view, adapter or listener is
        // set up. onResume repeats the same check before it touches views.
        if(k33.x(this, true)) {
            return;
        }
        this.setContentView(0x7F0C001F);
        Context appContext = this.getApplicationContext();
        k33.U("icon-sync", new xp(this, appContext, 0), 21);
        Intent intent = this.getIntent();
        if(intent != null) {
            // The extra is removed after it is read, so later reads of this intent no longer show
            // the toast. Length 1 is Toast.LENGTH_LONG.
            String iconName = intent.getStringExtra("alpac.icon.switched");
            if(iconName != null) {
                this.getIntent().removeExtra("alpac.icon.switched");
                Toast toast = Toast.makeText(this, "Иконка приложения: ".concat(iconName), 1);
                toast.show();
            }
        }
        RecyclerView recyclerView = (RecyclerView)this.findViewById(0x7F0A0168);
        this.homeList = recyclerView;
        recyclerView.setLayoutManager(new AnchoredLayoutManager(this, 1, 110));
        // Five callbacks are passed in constructor order: details, play, details again, rail near
        // end, and remove from continue. Swapping them would route adapter events to the wrong
        // handler.
        HomeAdapter homeAdapter = new HomeAdapter(new cm(1, this, ClassicHomeActivity.class, "openDetails", "openDetails(Lcc/valrebex/tv/Title;)V", 0, 4), new cm(1, this, ClassicHomeActivity.class, "openPlay", "openPlay(Lcc/valrebex/tv/Title;)V", 0, 5), new cm(1, this, ClassicHomeActivity.class, "openDetails", "openDetails(Lcc/valrebex/tv/Title;)V", 0, 6), new cm(1, this, ClassicHomeActivity.class, "onRailNearEnd", "onRailNearEnd(Ljava/lang/String;)V", 0, 7), new cm(1, this, ClassicHomeActivity.class, "removeFromContinue", "removeFromContinue(Lcc/valrebex/tv/Title;)V", 0, 8));
        this.adapter = homeAdapter;
        this.homeList.setAdapter(homeAdapter);
        ArrayList listeners = QualityStore.listeners;
        // QualityStore.listeners is a shared static list. The contains check keeps this listener
        // from being added twice, and onDestroy removes it.
        if(!listeners.contains(this.qualityListener)) {
            listeners.add(this.qualityListener);
        }
        // First draw before any data arrives. With no hero and catalogLoaded false, this shows
        // three placeholder rows.
        this.renderRows();
        View navView = this.findViewById(0x7F0A0030);
        if(navView != null) {
            TvUtils.bindSideNav(this, navView, NavTab.HOME);
            View listView = this.homeList;
            // Both bottom paddings are read before the insets listener is installed, so ef
            // receives the padding values from before any insets are applied.
            int navPadding = navView.getPaddingBottom();
            int listPadding = listView != null ? listView.getPaddingBottom() : 0;
            uz2.b(navView, new ef(navPadding, listView, listPadding, null));
            navView.requestApplyInsets();
        }
        else {
            // Layouts without the side nav get one button per destination screen instead.
            this.bindNavButton(0x7F0A01C3, CatalogActivity.class);
            this.bindNavButton(0x7F0A01C7, PlatformsActivity.class);
            this.bindNavButton(0x7F0A01C9, SearchActivity.class);
            this.bindNavButton(0x7F0A01CB, IptvActivity.class);
            this.bindNavButton(0x7F0A01CC, YoutubeActivity.class);
            this.bindNavButton(0x7F0A01C6, RoomJoinActivity.class);
            this.bindNavButton(0x7F0A01CA, SoonActivity.class);
            this.bindNavButton(0x7F0A01C5, NotificationsActivity.class);
            this.bindNavButton(0x7F0A01C8, ProfilesActivity.class);
        }
        ScreenOverlay.attach(this, this.findViewById(android.R.id.content));
        Context context = this.getApplicationContext();
        SharedPreferences authPrefs = context.getSharedPreferences("alpac_auth", 0);
        // The token is stored in k63.p as a non-null string. Later checks in this method rely only
        // on its length.
        String token = authPrefs.getString("lampac_token", "");
        k63.p = token == null ? "" : token;
        SyncManager syncManager = SyncManager.INSTANCE;
        // The static init runs before attach is called on the shared instance.
        SyncManager.init(this);
        syncManager.attach(this);
        StartupChecks.run(this);
        tz.w(ng1.u(this), null, null, new hq(this, null, 0), 3);
        if(k63.p.length() != 0) {
            // Device binding runs on its own thread and only when a token is present.
            new Thread(null, new z4(this, 23, k63.p), "device-bind").start();
        }
        // With no token, the login screen opens once. The flag on HomeActivity blocks further
        // launches for as long as it stays true.
        if(k63.p.length() == 0 && !HomeActivity.loginShown) {
            HomeActivity.loginShown = true;
            this.startActivity(new Intent(this, LoginActivity.class));
        }
        ProfileState profileState = ProfileStore.state;
        boolean pickerRequired = profileState != null && profileState.pickerRequired;
        if(!HomeActivity.profilePickerShown) {
            boolean showPicker = pickerRequired;
            if(!showPicker) {
                // Ask only when enabled and there is more than one profile to choose from.
                if(this.getApplicationContext().getSharedPreferences("alpac_ui", 0).getBoolean("ask_profile", true)) {
                    ProfileState current = ProfileStore.state;
                    // Example: with ask_profile unset (default true) and two profiles, the picker
                    // opens. With one profile, or no state at all, it does not, unless the state
                    // requires it.
                    showPicker = (current != null ? current.profiles.size() : 0) > 1;
                }
            }
            if(showPicker) {
                HomeActivity.profilePickerShown = true;
                this.startActivity(new Intent(this, ProfilesActivity.class).putExtra("picker", true));
                // Passing 0 and 0 turns off the transition animation into the picker.
                this.overridePendingTransition(0, 0);
            }
        }
        ng1.r(this, false);
        ActivityCallbacks.register(this, new yp(this, 0));
    }

    @Override
    public final void onDestroy() {
        // Removes this activity from the static listener list, so the list no longer holds the
        // destroyed activity.
        QualityStore.listeners.remove(this.qualityListener);
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        // The check result is taken before super.onResume. When it is true, no view or reload work
        // is done.
        boolean redirected = k33.x(this, true);
        super.onResume();
        if(!redirected) {
            View focusView = this.findViewById(0x7F0A02B9);
            if(focusView != null && focusView.hasFocus()) {
                focusView.post(new zp(this, 1));
            }
            ng1.r(this, false);
            ScreenOverlay.attach(this, this.findViewById(android.R.id.content));
            if(this.catalogLoaded) {
                this.renderRows();
                long now = System.currentTimeMillis();
                int revision = ProfileStore.revision;
                // Reload when the profile changed or a minute has passed since the last reload.
                if(revision != this.lastProfileRevision || now - this.lastRefreshAt >= 60000L) {
                    this.lastProfileRevision = revision;
                    this.lastRefreshAt = now;
                    // Example: same revision and a last reload 30 s ago means no reload; after 61
                    // s, one runs. Before the new job is stored, e(null) is called on the previous
                    // one.
                    v61 job = this.reloadJob;
                    if(job != null) {
                        job.e(null);
                    }
                    this.reloadJob = tz.w(ng1.u(this), null, null, new iq(this, null), 3);
                }
            }
        }
    }

    /**
     * Same pattern as the reload in onResume: e(null) is called on the previous load job, then a
     * new one replaces it.
     */
    public final void restartLoadJob() {
        v61 job = this.loadJob;
        if(job != null) {
            job.e(null);
        }
        this.loadJob = tz.w(ng1.u(this), null, null, new rj(this, null, 2), 3);
    }

    /**
     * Until the list actually holds focus, each call posts another focus task and leaves the flag
     * unset. Later calls keep retrying until one sees the focus.
     */
    public final void requestHomeFocus() {
        if(this.initialFocusDone) {
            return;
        }
        if(this.homeList.hasFocus()) {
            this.initialFocusDone = true;
            return;
        }
        this.homeList.post(new zp(this, 2));
    }

    public final void openDetails2(Title title) {
        Intent intent = new Intent(this, DetailsActivity.class);
        int id = title.id;
        intent.putExtra("id", id);
        String type = title.type;
        intent.putExtra("type", type);
        // Progress is looked up by "type:id", for example type T and id 42 give "T:42". Season and
        // episode extras are added only when an entry exists.
        tr1 progress = (tr1)this.progressByKey.get(type + ":" + id);
        if(progress != null) {
            int season = ((Number)progress.h).intValue();
            int episode = ((Number)progress.m).intValue();
            intent.putExtra("season", season);
            intent.putExtra("episode", episode);
        }
        this.startActivity(intent);
    }

    /**
     * Rebuilds every adapter item from the current row fields: hero first, then filtered and
     * ordered rows, or placeholders. The result is applied through a diff so unchanged rows keep
     * their views.
     */
    public final void renderRows() {
        View focusView = this.findViewById(0x7F0A02B9);
        if(focusView != null) {
            focusView.post(new z4(this, 11, focusView));
        }
        ArrayList items = new ArrayList();
        boolean hideCam = this.getApplicationContext().getSharedPreferences("home_rows", 0).getBoolean("hide_cam", false);
        if(RowPrefs.prefs(this).getBoolean("hero_enabled", true)) {
            Title hero = this.heroTitle;
            // A stored hero that fails the cam check is dropped and replaced by the fallback
            // search below.
            if(hero != null && ClassicHomeActivity.isHiddenCam(hero, hideCam)) {
                hero = null;
            }
            if(hero == null) {
                // Fall back to the first suitable title of the first catalog row.
                Row firstRow = (Row)as.p0(this.catalogRows);
                if(firstRow != null && firstRow.titles != null) {
                    for(Object object : firstRow.titles) {
                        Title candidate = (Title)object;
                        // Titles without a backdrop are skipped as well as cam and blocked titles,
                        // because the hero needs a backdrop.
                        if(ClassicHomeActivity.isHiddenCam(candidate, hideCam) || candidate.backdrop == null) {
                            continue;
                        }
                        if(!ParentalFilter.isBlocked(candidate)) {
                            hero = candidate;
                            break;
                        }
                    }
                }
            }
            if(hero != null) {
                boolean blockedGenre = false;
                // This genre check covers both the stored hero and the fallback, since the
                // fallback loop checks only isBlocked.
                if(ParentalFilter.genreFilterEnabled) {
                    for(Object genre : hero.genreIds) {
                        if(ParentalFilter.blockedGenres.contains(((Number)genre).intValue())) {
                            blockedGenre = true;
                            break;
                        }
                    }
                }
                if(!blockedGenre && !ParentalFilter.isBlocked(hero)) {
                    items.add(new HeroItem(hero));
                }
            }
        }
        List sourceRows = this.enabledSources.contains("tmdb") ? this.catalogRows : oe0.h;
        if(hideCam) {
            ArrayList allTitles = new ArrayList();
            for(Object object : sourceRows) {
                gs.e0(((Row)object).titles, allTitles);
            }
            // Prefetching is needed only when cam hiding is on, because only isHiddenCam reads
            // QualityStore labels. Personal rows are not prefetched because they are never
            // cam-filtered.
            QualityStore.prefetch(this, allTitles);
        }
        HashSet seenLabels = new HashSet();
        ArrayList rows = new ArrayList();
        // Order sets priority: personal, then pinned, then catalog. The first row with a label
        // wins. The label is claimed before filtering, so a row that filters down to nothing still
        // blocks a later row with the same label.
        List merged = as.x0(as.x0(this.personalRows, this.pinnedRows), sourceRows);
        for(Object object : merged) {
            Row row = (Row)object;
            if(seenLabels.add(row.label)) {
                List titles = row.titles;
                if(ParentalFilter.genreFilterEnabled) {
                    ArrayList allowed = new ArrayList();
                    titleLoop:
                    for(Object item : titles) {
                        for(Object genre : ((Title)item).genreIds) {
                            if(ParentalFilter.blockedGenres.contains(((Number)genre).intValue())) {
                                continue titleLoop;
                            }
                        }
                        allowed.add(item);
                    }
                    titles = allowed;
                }
                List filtered = ParentalFilter.filter(titles);
                // Personal rows keep cam titles. List.contains compares rows with equals.
                if(hideCam && !this.personalRows.contains(row)) {
                    ArrayList withoutCam = new ArrayList();
                    for(Object item : filtered) {
                        if(!ClassicHomeActivity.isHiddenCam((Title)item, hideCam)) {
                            withoutCam.add(item);
                        }
                    }
                    filtered = withoutCam;
                }
                // Rows left with no titles after all filters are not shown.
                if(!filtered.isEmpty()) {
                    rows.add(new Row(row.label, filtered));
                }
            }
        }
        ArrayList labels = new ArrayList(cs.b0(rows, 10));
        for(Object object : rows) {
            labels.add(((Row)object).label);
        }
        // New labels are appended after the stored ones in first-seen order. Example: known [A, B]
        // and current [B, C] give [A, B, C]. The list is written back only when it grew.
        List knownLabels = RowPrefs.getList(this, "known");
        LinkedHashSet allLabels = new LinkedHashSet(knownLabels);
        allLabels.addAll(labels);
        if(allLabels.size() != knownLabels.size()) {
            RowPrefs.putList(this, "known", as.I0(allLabels));
        }
        // Hidden rows are removed only after the known list is updated, so hidden labels stay
        // recorded.
        Set hiddenLabels = as.M0(RowPrefs.getList(this, "hidden"));
        ArrayList visibleRows = new ArrayList();
        for(Object object : rows) {
            if(!hiddenLabels.contains(((Row)object).label)) {
                visibleRows.add(object);
            }
        }
        items.addAll(RowPrefs.arrange(this, visibleRows, new k5(8)));
        // After the catalog has loaded, an empty result stays empty instead of showing
        // placeholders.
        if(items.isEmpty() && !this.catalogLoaded) {
            for(int index = 0; index < 3; ++index) {
                items.add(new PlaceholderItem(index));
            }
        }
        HomeAdapter homeAdapter = this.adapter;
        ArrayList current = homeAdapter.items;
        // The callback gets a copy of the old items because the adapter's list is cleared and
        // refilled next. The diff is applied only after the list holds the new items.
        qs diff = k63.g(new RowsDiffCallback(new ArrayList(current), items, homeAdapter));
        current.clear();
        current.addAll(items);
        diff.b(homeAdapter);
        String look = LookSettings.current(this);
        String previousLook = this.appliedLook;
        // When the look setting changed since the last render, every shown item gets a "look"
        // payload. This is skipped on the first render and when the list is empty.
        if(previousLook != null && !look.equals(previousLook)) {
            ArrayList shown = this.adapter.items;
            if(!shown.isEmpty()) {
                int count = shown.size();
                this.adapter.a.d(0, count, "look");
            }
        }
        this.appliedLook = look;
    }
}
