package cc.valrebex.tv;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.lifecycle.ActivityScopes;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import app.ui.ActionClickListener2;
import app.ui.BaseActivity;
import app.ui.CardLayout;
import app.ui.CatalogCallback;
import app.ui.CatalogClickListener;
import app.ui.CatalogSupplier;
import app.ui.FocusScaleListener;
import app.ui.PageLoader;
import app.ui.PosterAdapter;
import app.ui.ScreenType;
import app.ui.SpacingDecoration;

import app.util.AppUtils;

import kotlin.ranges.IntRange;

import q8.BuildersKt;

import androidx.core.content.ContextCompat;

import kotlin.Pair;
import w7.SectionItem;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.ranges.RangesKt;

/**
 * Screen state is held in public fields. The selected indexes point into the lists below, and
 * buildParams reads them directly.
 */
public final class CatalogActivity extends BaseActivity {

        public String selectedFilter = "movies"; // movies / series / anime / tv

        public int genreIndex = 0, sortIndex = 0, yearIndex = 0;
        public String selectedCountry = null;
        public int studioId = 0;
        public TextView statusView;
        public PosterAdapter adapter;

        /**
         * Entry 0 has zero ids in both slots. An id of 0 adds no genre filter, so it stands for
         * "all genres".
         */
        public final List<SectionItem> genres = CollectionsKt.listOf(
                        new SectionItem("Все жанры", 0, 0),
                        new SectionItem("Боевик", 28, 10759),
                        new SectionItem("Приключения", 12, 10759),
                        new SectionItem("Комедия", 35, 35),
                        new SectionItem("Драма", 18, 18),
                        new SectionItem("Фантастика", 878, 10765),
                        new SectionItem("Фэнтези", 14, 10765),
                        new SectionItem("Триллер", 53, 10759),
                        new SectionItem("Ужасы", 27, 9648),
                        new SectionItem("Детектив", 9648, 9648),
                        new SectionItem("Криминал", 80, 80),
                        new SectionItem("Мелодрама", 10749, 10749),
                        new SectionItem("Мультфильм", 16, 16),
                        new SectionItem("Семейное", 10751, 10751),
                        new SectionItem("Документальное", 99, 99),
                        new SectionItem("История", 36, 18),
                        new SectionItem("Военное", 10752, 10768),
                        new SectionItem("Музыка", 10402, 35),
                        new SectionItem("Вестерн", 37, 37));

        public final List<Pair<String, String>> categoryTabs = CollectionsKt.listOf(
                        new Pair<>("movies", "Фильмы"),
                        new Pair<>("series", "Сериалы"),
                        new Pair<>("anime", "Аниме"),
                        new Pair<>("tv", "ТВ"));

        public final List<Pair<String, String>> sortOptions = CollectionsKt.listOf(
                        new Pair<>("popular", "Популярные"),
                        new Pair<>("rating", "По рейтингу"),
                        new Pair<>("new", "Новинки"));

        /**
         * A null range at index 0 means no date bounds. The other ranges are inclusive, so
         * "2010-е" yields 2010-01-01 through 2019-12-31.
         */
        public final List<Pair<String, IntRange>> years = CollectionsKt.listOf(
                        new Pair<>("Все годы", null),
                        new Pair<>("2026", new IntRange(2026, 2026)),
                        new Pair<>("2025", new IntRange(2025, 2025)),
                        new Pair<>("2024", new IntRange(2024, 2024)),
                        new Pair<>("2023", new IntRange(2023, 2023)),
                        new Pair<>("2022", new IntRange(2022, 2022)),
                        new Pair<>("2020–2021", new IntRange(2020, 2021)),
                        new Pair<>("2010-е", new IntRange(2010, 2019)),
                        new Pair<>("2000-е", new IntRange(2000, 2009)),
                        new Pair<>("до 2000", new IntRange(1900, 1999)));

        public final List<Pair<String, List<Pair<String, String>>>> regions = CollectionsKt.listOf(
                        new Pair<>("СНГ и соседи", CollectionsKt.listOf(
                                        new Pair<>("Россия", "RU"), new Pair<>("Казахстан", "KZ"),
                                        new Pair<>("Украина", "UA"), new Pair<>("Беларусь", "BY"),
                                        new Pair<>("Грузия", "GE"), new Pair<>("Азербайджан", "AZ"),
                                        new Pair<>("Армения", "AM"), new Pair<>("Узбекистан", "UZ"),
                                        new Pair<>("Киргизия", "KG"), new Pair<>("Молдова", "MD"))),
                        new Pair<>("Европа", CollectionsKt.listOf(
                                        new Pair<>("Великобритания", "GB"), new Pair<>("Франция", "FR"),
                                        new Pair<>("Германия", "DE"), new Pair<>("Италия", "IT"),
                                        new Pair<>("Испания", "ES"), new Pair<>("Португалия", "PT"),
                                        new Pair<>("Польша", "PL"), new Pair<>("Чехия", "CZ"),
                                        new Pair<>("Австрия", "AT"), new Pair<>("Швейцария", "CH"),
                                        new Pair<>("Бельгия", "BE"), new Pair<>("Нидерланды", "NL"),
                                        new Pair<>("Ирландия", "IE"), new Pair<>("Греция", "GR"),
                                        new Pair<>("Венгрия", "HU"), new Pair<>("Румыния", "RO"))),
                        new Pair<>("Северная Европа", CollectionsKt.listOf(
                                        new Pair<>("Швеция", "SE"), new Pair<>("Дания", "DK"),
                                        new Pair<>("Норвегия", "NO"), new Pair<>("Финляндия", "FI"))),
                        new Pair<>("Северная Америка", CollectionsKt.listOf(
                                        new Pair<>("США", "US"), new Pair<>("Канада", "CA"),
                                        new Pair<>("Мексика", "MX"))),
                        new Pair<>("Латинская Америка", CollectionsKt.listOf(
                                        new Pair<>("Бразилия", "BR"), new Pair<>("Аргентина", "AR"),
                                        new Pair<>("Перу", "PE"), new Pair<>("Чили", "CL"),
                                        new Pair<>("Колумбия", "CO"), new Pair<>("Венесуэла", "VE"),
                                        new Pair<>("Уругвай", "UY"), new Pair<>("Куба", "CU"))),
                        new Pair<>("Азия", CollectionsKt.listOf(
                                        new Pair<>("Корея", "KR"), new Pair<>("Япония", "JP"),
                                        new Pair<>("Китай", "CN"), new Pair<>("Гонконг", "HK"),
                                        new Pair<>("Тайвань", "TW"), new Pair<>("Индия", "IN"),
                                        new Pair<>("Турция", "TR"), new Pair<>("Таиланд", "TH"),
                                        new Pair<>("Филиппины", "PH"))),
                        new Pair<>("Океания и Африка", CollectionsKt.listOf(
                                        new Pair<>("Австралия", "AU"), new Pair<>("Новая Зеландия", "NZ"),
                                        new Pair<>("Египет", "EG"))));

        public final String SORT_KEY = "sort_idx";

        /** Read by helpers (ActionClickListener2, ActivityActions); the values are not used. */
        public static final int DEFAULT_SORT = 0, PAGE_SIZE = 0;

        /** The region groups under the names the country dialogs read them by. */
        public final List<Pair<String, List<Pair<String, String>>>> countryGroups = regions, countries = regions;

        /** Ключевые слова, исключаемые из каждого запроса. */
        public final String excludedKeywords = "256466,155477,325693,356759,298666,302868";

        // Пагинация и счётчик сбросов.
        public int page = 0, generation = 0;
        public boolean loading = false, endReached = false;
        /**
         * items and seenIds are only cleared together in reset, so they always describe the same
         * result set.
         */
        public final ArrayList<Object> items = new ArrayList<>();
        public final HashSet<Object> seenIds = new HashSet<>();

        @Override
        public final void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_catalog);
                AppUtils.setupBottomNav(this, ScreenType.CATALOG);
                // В портретной ориентации заголовок прячем.
                if (getResources().getConfiguration().orientation
                                == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
                        android.view.View title = findViewById(R.id.c_title);
                        if (title != null) title.setVisibility(android.view.View.GONE);
                }
                statusView = findViewById(R.id.c_status);

                RecyclerView grid = findViewById(R.id.c_grid);
                float dm = getResources().getDisplayMetrics().density;
                grid.setLayoutManager(new GridLayoutManager(this, CardLayout.getColumnCount(this)));
                grid.addItemDecoration(new SpacingDecoration((int) (10 * dm)));
                // The adapter must exist before reset() at the end, because reset calls
                // adapter.updateItems.
                adapter = new PosterAdapter(null, new CatalogCallback(this, 0)::invoke);
                adapter.useGrid = true;
                adapter.loadMoreListener = new CatalogSupplier(this, 0)::invoke;
                grid.setAdapter(adapter);

                // Каталог конкретной студии, если она передана в интенте.
                studioId = getIntent().getIntExtra("studioId", 0);
                boolean pStudioNet = getIntent().getBooleanExtra("studioNet", false);
                // A studio catalog fixes the category and hides the tabs, so the user cannot
                // switch away from it. studioNet picks series, otherwise movies.
                if (studioId > 0) {
                        selectedFilter = pStudioNet ? "series" : "movies";
                        findViewById(R.id.c_tabs).setVisibility(View.GONE);
                        TextView t = findViewById(R.id.c_title);
                        if (t != null) { String studioName = getIntent().getStringExtra("studioName");
                                t.setText(studioName == null ? "Студия" : studioName);
                                t.setVisibility(View.VISIBLE); }
                }
                // An explore tile of the home (extra "catalog_query") opens on its tab, genre and sort, as if picked.
                Bundle query = getIntent().getBundleExtra("catalog_query");
                if (query != null && "tv".equals(query.getString("type"))) selectedFilter = "series";
                for (int i = 1; query != null && i < genres.size(); i++) {
                        SectionItem g = genres.get(i);
                        if (String.valueOf(selectedFilter.equals("series") ? g.tvGenreId : g.movieGenreId).equals(query.getString("with_genres"))) {
                                genreIndex = i;
                                ((Button) findViewById(R.id.c_genre)).setText(g.title);
                                break;
                        }
                }

                setupCategoryTabs();
                // Сортировка: восстанавливаем последнюю из настроек,
                // ограничивая индекс границами списка.
                int savedSort = getSharedPreferences("alpac_catalog", MODE_PRIVATE).getInt(SORT_KEY, 0);
                // The saved index is clamped to the list bounds. A value stored when the list was
                // longer cannot then cause an out-of-range get.
                sortIndex = RangesKt.coerceIn(savedSort, 0, sortOptions.size() - 1);
                String sortBy = query == null ? null : query.getString("sort_by");
                if (sortBy != null) sortIndex = sortBy.startsWith("vote_average") ? 1 : sortBy.endsWith("date.desc") ? 2 : 0;
                ((Button) findViewById(R.id.c_sort)).setText(sortOptions.get(sortIndex).getSecond());
                ArrayList<String> sortLabels = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(sortOptions, 10));
                for (Pair<String, String> p : sortOptions) sortLabels.add(p.getSecond());
                setupFilterButton(R.id.c_sort, "Сортировка", sortLabels,
                                new CatalogSupplier(this, 1), new CatalogCallback(this, 1));
                ArrayList<String> genreLabels = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(genres, 10));
                for (SectionItem g : genres) genreLabels.add(g.title);
                setupFilterButton(R.id.c_genre, "Жанр", genreLabels,
                                new CatalogSupplier(this, 2), new CatalogCallback(this, 2));
                ArrayList<String> yearLabels = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(years, 10));
                for (Pair<String, IntRange> p : years) yearLabels.add(p.getFirst());
                setupFilterButton(R.id.c_year, "Год", yearLabels,
                                new CatalogSupplier(this, 3), new CatalogCallback(this, 3));

                // Страна
                Button countryBtn = findViewById(R.id.c_country);
                countryBtn.setOnFocusChangeListener(new FocusScaleListener(1));
                countryBtn.setOnClickListener(new ActionClickListener2(this, 1, countryBtn));

                // This runs last because the first request reads every filter and the studio
                // fields set above.
                reset();
        }

        /** Кнопка фильтра с выбором из списка подписей. */
        public final void setupFilterButton(int id, String title, ArrayList<String> labels,
                        Function0 onPick, Function1 onApply) {
                Button b = findViewById(id);
                b.setOnFocusChangeListener(new FocusScaleListener(1));
                b.setOnClickListener(new CatalogClickListener(this, title, labels, onPick, onApply, b, id));
        }

        public final void setupCategoryTabs() {
                LinearLayout row = findViewById(R.id.c_tabs);
                // The row is cleared first so this can run again without duplicating tabs. The
                // active pill reflects category at the time of the call.
                row.removeAllViews();
                float dm = getResources().getDisplayMetrics().density;
                for (Pair<String, String> tab : categoryTabs) {
                        String value = tab.getFirst();
                        String label = tab.getSecond();
                        Button b = new Button(this);
                        b.setText(label);
                        b.setTextSize(15);
                        b.setTextColor(Color.WHITE);
                        b.setAllCaps(false);
                        b.setMinWidth(0);
                        b.setMinHeight(0);
                        b.setPadding((int) (20 * dm), (int) (9 * dm), (int) (20 * dm), (int) (9 * dm));
                        b.setFocusable(true);
                        b.setBackgroundResource(selectedFilter.equals(value) ? R.drawable.bg_pill_active : R.drawable.bg_pill);
                        b.setForeground(ContextCompat.getDrawable(this, R.drawable.focus_ring_pill));
                        b.setOnFocusChangeListener(new FocusScaleListener(1));
                        b.setOnClickListener(new ActionClickListener2(this, 2, value));
                        // -2 is WRAP_CONTENT for both width and height.
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
                        lp.rightMargin = (int) (8 * dm);
                        row.addView(b, lp);
                }
        }

        /** Сброс и загрузка с начала. */
        public final void reset() {
                generation++;
                // Clearing loading lets the loadPage call below start even while a request from
                // the previous generation is still pending.
                loading = false; page = 0; endReached = false; items.clear(); seenIds.clear();
                adapter.updateItems(EmptyList.INSTANCE);
                loadPage();
        }

        /** A changed sort, genre, year or country starts the list again. */
        public final void reloadCatalog() { reset(); }

        public final void refresh() { reset(); }

        /** The country ActivityActions stores from the country dialog before it calls reload(). */
        public String selectedId = null;

        public final void reload() { selectedCountry = selectedId; reset(); }

        /** A category tab was picked: the tabs are redrawn with the new one active, then the list starts again. */
        public final void resetResults() {
                setupCategoryTabs();
                LinearLayout row = findViewById(R.id.c_tabs);
                for (int i = 0; i < categoryTabs.size(); i++) {
                        if (categoryTabs.get(i).getFirst().equals(selectedFilter)) row.getChildAt(i).requestFocus();
                }
                reset();
        }

        public final void loadResults() { loadPage(); }

        // The paging state under the names PageLoader reads it by.
        public final int getCurrentGeneration() { return generation; }

        public final int getCurrentPage() { return page; }

        public final void setCurrentPage(int p) { page = p; }

        public final ArrayList<Object> getAllItems() { return items; }

        public final HashSet<Object> getSeenKeys() { return seenIds; }

        public final void loadMore() { loadPage(); }

        public final LinkedHashMap<String, String> buildGenreMap(String type) { return buildParams(this, type); }

        /** Догрузка следующей страницы. */
        public final void loadPage() {
                // Only one page load runs at a time, and none after the end is reached.
                if (endReached || loading) return;
                loading = true;
                // page is not advanced here. The loader receives the next number p, so with page 0
                // it asks for page 1.
                final int gen = generation, p = page + 1;
                // The text is shown only for the first page. An empty string hides the status view
                // through setStatus.
                setStatus(p == 1 ? "Загрузка…" : "");

                BuildersKt.launch(ActivityScopes.getLifecycleScope(this),
                        null, new PageLoader(this, gen, p, null), 3);
        }

        /** Параметры запроса по текущим фильтрам; type — "movie" или "tv". */
        public static final LinkedHashMap<String, String> buildParams(CatalogActivity activity, String type) {
                Pair<String, String> sort = activity.sortOptions.get(activity.sortIndex);
                LinkedHashMap<String, String> params = new LinkedHashMap<>();
                params.put("without_keywords", activity.excludedKeywords);
                // Минимум оценок по умолчанию.
                params.put("vote_count.gte", "10");
                if (activity.studioId > 0) {
                        // Any type other than "tv" filters by company.
                        params.put(type.equals("tv") ? "with_networks" : "with_companies", String.valueOf(activity.studioId));
                }

                // Жанры; для аниме — анимация и японский язык оригинала
                ArrayList<Integer> genreIds = new ArrayList<>();
                if (activity.selectedFilter.equals("anime")) {
                        // Anime adds 16 before the chosen genre. With movies, anime plus Комедия
                        // gives "16,35".
                        genreIds.add(16);
                        params.put("with_original_language", "ja");
                }
                SectionItem g = activity.genres.get(activity.genreIndex);
                // Any type other than "movie" takes the tv id.
                int tmdb = ((Number) (type.equals("movie") ? g.movieGenreId : g.tvGenreId)).intValue();
                if (tmdb > 0) genreIds.add(tmdb);
                if (!genreIds.isEmpty()) {
                        // Уникальные id в порядке добавления.
                        List<Integer> uniq = CollectionsKt.toList(new LinkedHashSet<>(genreIds));
                        params.put("with_genres", CollectionsKt.joinToString(uniq, ",", "", "", -1, "...", null));
                }

                // Страна — если выбрана конкретная (иначе не фильтруем)
                String country = activity.selectedCountry;
                boolean hasCountry = country != null;
                if (country != null) params.put("with_origin_country", country);

                String dateField = type.equals("movie") ? "primary_release_date" : "first_air_date";
                IntRange yr = activity.years.get(activity.yearIndex).getSecond();
                String dateGte = yr != null ? yr.getFirst() + "-01-01" : null;
                String dateLte = yr != null ? yr.getLast() + "-12-31" : null;

                // This applies only when no year is chosen. It sets only a lower bound; the upper
                // stays open unless sorting by "new" adds one.
                if (dateGte == null && activity.selectedFilter.equals("tv")) {
                        // Для «ТВ» без выбранного года — только последние 6 месяцев.
                        java.util.Calendar cal = java.util.Calendar.getInstance();
                        cal.add(java.util.Calendar.MONTH, -6);
                        // Locale.US keeps the digits ASCII in the request value.
                        dateGte = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(cal.getTime());
                }

                switch (sort.getFirst()) {
                        case "rating":
                                params.put("sort_by", "vote_average.desc");
                                // Без выбранной страны требуем больше оценок.
                                params.put("vote_count.gte", hasCountry ? "10" : "300");
                                break;
                        case "new":
                                params.put("sort_by", dateField + ".desc");
                                params.put("vote_count.gte", "5");
                                // Не позже сегодняшнего дня
                                String todayStr = new java.text.SimpleDateFormat("yyyy-MM-dd",
                                        java.util.Locale.US).format(new java.util.Date());
                                // A plain string comparison works because zero-padded yyyy-MM-dd
                                // sorts like dates. A chosen range ending in the future, such as
                                // 2026-12-31, is cut to today, as is an open range.
                                if (dateLte == null || dateLte.compareTo(todayStr) >= 0) dateLte = todayStr;
                                break;
                        default:
                                params.put("sort_by", "popularity.desc");
                                break;
                }

                // Со страной (кроме сортировки по рейтингу) минимум оценок не задаём.
                if (hasCountry && !sort.getFirst().equals("rating")) {
                        params.remove("vote_count.gte");
                }

                // The date params are added last so both the tv six-month floor and the "new" cap
                // are already applied.
                if (dateGte != null) params.put(dateField + ".gte", dateGte);
                if (dateLte != null) params.put(dateField + ".lte", dateLte);
                return params;
        }

        /**
         * An empty string hides the view instead of leaving blank space.
         */
        public final void setStatus(String t) { statusView.setText(t); statusView.setVisibility(t.isEmpty() ? View.GONE : View.VISIBLE); }
}
