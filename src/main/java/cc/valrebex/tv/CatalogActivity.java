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

import j8.ActionCallback;
import j8.ActionCallback2;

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

import m8.YearRange;

import q8.BuildersKt;

import r.DrawableResources;

import w7.Pair2;
import w7.SectionItem;

import x7.Collections2;
import x7.CollectionsKt;
import x7.EmptyList;
import x7.IterableUtils;
import x7.RangeUtils;

/**
 * Screen state is held in public fields. The selected indexes point into the lists below, and
 * buildParams reads them directly.
 */
public final class CatalogActivity extends BaseActivity {

        public String category = "movies"; // movies / series / anime / tv

        public int genreIndex = 0, sortIndex = 0, yearIndex = 0;
        public String country = null;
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

        public final List<Pair2<String, String>> categoryTabs = CollectionsKt.listOf(
                        new Pair2<>("movies", "Фильмы"),
                        new Pair2<>("series", "Сериалы"),
                        new Pair2<>("anime", "Аниме"),
                        new Pair2<>("tv", "ТВ"));

        public final List<Pair2<String, String>> sortOptions = CollectionsKt.listOf(
                        new Pair2<>("popular", "Популярные"),
                        new Pair2<>("rating", "По рейтингу"),
                        new Pair2<>("new", "Новинки"));

        /**
         * A null range at index 0 means no date bounds. The other ranges are inclusive, so
         * "2010-е" yields 2010-01-01 through 2019-12-31.
         */
        public final List<Pair2<String, YearRange>> years = CollectionsKt.listOf(
                        new Pair2<>("Все годы", null),
                        new Pair2<>("2026", new YearRange(2026, 2026, 1)),
                        new Pair2<>("2025", new YearRange(2025, 2025, 1)),
                        new Pair2<>("2024", new YearRange(2024, 2024, 1)),
                        new Pair2<>("2023", new YearRange(2023, 2023, 1)),
                        new Pair2<>("2022", new YearRange(2022, 2022, 1)),
                        new Pair2<>("2020–2021", new YearRange(2020, 2021, 1)),
                        new Pair2<>("2010-е", new YearRange(2010, 2019, 1)),
                        new Pair2<>("2000-е", new YearRange(2000, 2009, 1)),
                        new Pair2<>("до 2000", new YearRange(1900, 1999, 1)));

        public final List<Pair2<String, List<Pair2<String, String>>>> regions = CollectionsKt.listOf(
                        new Pair2<>("СНГ и соседи", CollectionsKt.listOf(
                                        new Pair2<>("Россия", "RU"), new Pair2<>("Казахстан", "KZ"),
                                        new Pair2<>("Украина", "UA"), new Pair2<>("Беларусь", "BY"),
                                        new Pair2<>("Грузия", "GE"), new Pair2<>("Азербайджан", "AZ"),
                                        new Pair2<>("Армения", "AM"), new Pair2<>("Узбекистан", "UZ"),
                                        new Pair2<>("Киргизия", "KG"), new Pair2<>("Молдова", "MD"))),
                        new Pair2<>("Европа", CollectionsKt.listOf(
                                        new Pair2<>("Великобритания", "GB"), new Pair2<>("Франция", "FR"),
                                        new Pair2<>("Германия", "DE"), new Pair2<>("Италия", "IT"),
                                        new Pair2<>("Испания", "ES"), new Pair2<>("Португалия", "PT"),
                                        new Pair2<>("Польша", "PL"), new Pair2<>("Чехия", "CZ"),
                                        new Pair2<>("Австрия", "AT"), new Pair2<>("Швейцария", "CH"),
                                        new Pair2<>("Бельгия", "BE"), new Pair2<>("Нидерланды", "NL"),
                                        new Pair2<>("Ирландия", "IE"), new Pair2<>("Греция", "GR"),
                                        new Pair2<>("Венгрия", "HU"), new Pair2<>("Румыния", "RO"))),
                        new Pair2<>("Северная Европа", CollectionsKt.listOf(
                                        new Pair2<>("Швеция", "SE"), new Pair2<>("Дания", "DK"),
                                        new Pair2<>("Норвегия", "NO"), new Pair2<>("Финляндия", "FI"))),
                        new Pair2<>("Северная Америка", CollectionsKt.listOf(
                                        new Pair2<>("США", "US"), new Pair2<>("Канада", "CA"),
                                        new Pair2<>("Мексика", "MX"))),
                        new Pair2<>("Латинская Америка", CollectionsKt.listOf(
                                        new Pair2<>("Бразилия", "BR"), new Pair2<>("Аргентина", "AR"),
                                        new Pair2<>("Перу", "PE"), new Pair2<>("Чили", "CL"),
                                        new Pair2<>("Колумбия", "CO"), new Pair2<>("Венесуэла", "VE"),
                                        new Pair2<>("Уругвай", "UY"), new Pair2<>("Куба", "CU"))),
                        new Pair2<>("Азия", CollectionsKt.listOf(
                                        new Pair2<>("Корея", "KR"), new Pair2<>("Япония", "JP"),
                                        new Pair2<>("Китай", "CN"), new Pair2<>("Гонконг", "HK"),
                                        new Pair2<>("Тайвань", "TW"), new Pair2<>("Индия", "IN"),
                                        new Pair2<>("Турция", "TR"), new Pair2<>("Таиланд", "TH"),
                                        new Pair2<>("Филиппины", "PH"))),
                        new Pair2<>("Океания и Африка", CollectionsKt.listOf(
                                        new Pair2<>("Австралия", "AU"), new Pair2<>("Новая Зеландия", "NZ"),
                                        new Pair2<>("Египет", "EG"))));

        public final String SORT_KEY = "sort_idx";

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
                adapter = new PosterAdapter(null, new CatalogCallback(this, 0));
                adapter.useGrid = true;
                adapter.onLoadMore = new CatalogSupplier(this, 0);
                grid.setAdapter(adapter);

                // Каталог конкретной студии, если она передана в интенте.
                studioId = getIntent().getIntExtra("studioId", 0);
                boolean pStudioNet = getIntent().getBooleanExtra("studioNet", false);
                // A studio catalog fixes the category and hides the tabs, so the user cannot
                // switch away from it. studioNet picks series, otherwise movies.
                if (studioId > 0) {
                        category = pStudioNet ? "series" : "movies";
                        findViewById(R.id.c_tabs).setVisibility(View.GONE);
                        TextView t = findViewById(R.id.c_title);
                        if (t != null) { String studioName = getIntent().getStringExtra("studioName");
                                t.setText(studioName == null ? "Студия" : studioName);
                                t.setVisibility(View.VISIBLE); }
                }

                setupCategoryTabs();
                // Сортировка: восстанавливаем последнюю из настроек,
                // ограничивая индекс границами списка.
                int savedSort = getSharedPreferences("alpac_catalog", MODE_PRIVATE).getInt(SORT_KEY, 0);
                // The saved index is clamped to the list bounds. A value stored when the list was
                // longer cannot then cause an out-of-range get.
                sortIndex = RangeUtils.coerceIn(savedSort, 0, sortOptions.size() - 1);
                ((Button) findViewById(R.id.c_sort)).setText(sortOptions.get(sortIndex).second);
                ArrayList<String> sortLabels = new ArrayList<>(Collections2.collectionSizeOrDefault(sortOptions, 10));
                for (Pair2<String, String> p : sortOptions) sortLabels.add(p.second);
                setupFilterButton(R.id.c_sort, "Сортировка", sortLabels,
                                new CatalogSupplier(this, 1), new CatalogCallback(this, 1));
                ArrayList<String> genreLabels = new ArrayList<>(Collections2.collectionSizeOrDefault(genres, 10));
                for (SectionItem g : genres) genreLabels.add(g.title);
                setupFilterButton(R.id.c_genre, "Жанр", genreLabels,
                                new CatalogSupplier(this, 2), new CatalogCallback(this, 2));
                ArrayList<String> yearLabels = new ArrayList<>(Collections2.collectionSizeOrDefault(years, 10));
                for (Pair2<String, YearRange> p : years) yearLabels.add(p.first);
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
                        ActionCallback onPick, ActionCallback2 onApply) {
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
                for (Pair2<String, String> tab : categoryTabs) {
                        String value = tab.first;
                        String label = tab.second;
                        Button b = new Button(this);
                        b.setText(label);
                        b.setTextSize(15);
                        b.setTextColor(Color.WHITE);
                        b.setAllCaps(false);
                        b.setMinWidth(0);
                        b.setMinHeight(0);
                        b.setPadding((int) (20 * dm), (int) (9 * dm), (int) (20 * dm), (int) (9 * dm));
                        b.setFocusable(true);
                        b.setBackgroundResource(category.equals(value) ? R.drawable.bg_pill_active : R.drawable.bg_pill);
                        b.setForeground(DrawableResources.getDrawable(this, R.drawable.focus_ring_pill));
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
                Pair2<String, String> sort = activity.sortOptions.get(activity.sortIndex);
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
                if (activity.category.equals("anime")) {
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
                        List<Integer> uniq = IterableUtils.toList(new LinkedHashSet<>(genreIds));
                        params.put("with_genres", IterableUtils.joinToString(uniq, ",", null, null, null, 62));
                }

                // Страна — если выбрана конкретная (иначе не фильтруем)
                String country = activity.country;
                boolean hasCountry = country != null;
                if (country != null) params.put("with_origin_country", country);

                String dateField = type.equals("movie") ? "primary_release_date" : "first_air_date";
                YearRange yr = activity.years.get(activity.yearIndex).second;
                String dateGte = yr != null ? yr.first + "-01-01" : null;
                String dateLte = yr != null ? yr.last + "-12-31" : null;

                // This applies only when no year is chosen. It sets only a lower bound; the upper
                // stays open unless sorting by "new" adds one.
                if (dateGte == null && activity.category.equals("tv")) {
                        // Для «ТВ» без выбранного года — только последние 6 месяцев.
                        java.util.Calendar cal = java.util.Calendar.getInstance();
                        cal.add(java.util.Calendar.MONTH, -6);
                        // Locale.US keeps the digits ASCII in the request value.
                        dateGte = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(cal.getTime());
                }

                switch (sort.first) {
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
                if (hasCountry && !sort.first.equals("rating")) {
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
