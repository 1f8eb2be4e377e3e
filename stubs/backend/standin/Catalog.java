// Stand-in of the app's server (for runs and tests): the catalogue data set and the movie-DB answers computed from it.
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import static standin.Json.dbl;
import static standin.Json.list;
import static standin.Json.map;
import static standin.Json.num;
import static standin.Json.obj;
import static standin.Json.str;

/** Titles are the data set's maps, with relative dates ("-30d") made absolute at load. */
final class Catalog {
    static final int PAGE = 20;

    final Map<String, Object> data;
    final Map<String, Object> media;
    final List<Map<String, Object>> titles = new ArrayList<>();
    final LocalDate today = LocalDate.now();

    @SuppressWarnings("unchecked")
    Catalog(Path dir) throws IOException {
        data = Json.parseObject(Files.readString(dir.resolve("catalog.json"), StandardCharsets.UTF_8));
        media = Json.parseObject(Files.readString(dir.resolve("media.json"), StandardCharsets.UTF_8));
        for (Object o : list(data, "titles")) {
            Map<String, Object> t = (Map<String, Object>) o;
            t.put("date", date(str(t, "date")));
            for (Object s : list(t, "seasons")) ((Map<String, Object>) s).put("date", date(str(s, "date")));
            titles.add(t);
        }
    }

    private String date(String d) {
        if (d.matches("[+-]\\d+d")) return today.plusDays(Long.parseLong(d.substring(0, d.length() - 1).replace("+", ""))).toString();
        return d;
    }

    Map<String, Object> title(String type, long id) {
        for (Map<String, Object> t : titles) if (num(t, "id") == id && str(t, "type").equals(type)) return t;
        return null;
    }

    Map<String, Object> titleById(long id) {
        for (Map<String, Object> t : titles) if (num(t, "id") == id) return t;
        return null;
    }

    Map<String, Object> titleByImdb(String imdb) {
        for (Map<String, Object> t : titles) if (str(t, "imdb").equalsIgnoreCase(imdb)) return t;
        return null;
    }

    static boolean isTv(Map<String, Object> t) { return str(t, "type").equals("tv"); }

    static String poster(Map<String, Object> t) { return "/p" + num(t, "id") + ".jpg"; }

    static String year(Map<String, Object> t) { String d = str(t, "date"); return d.length() >= 4 ? d.substring(0, 4) : ""; }

    String personName(long id) { return str(map(map(data, "people"), String.valueOf(id)), "name"); }

    // ---- episodes ---------------------------------------------------------------------------

    /** Air date of episode e (1-based) of a season: one a week from the season's date. */
    static LocalDate airDate(Object season, int e) { return LocalDate.parse(str(season, "date")).plusDays(7L * (e - 1)); }

    Object season(Map<String, Object> t, int n) {
        List<Object> s = list(t, "seasons");
        return n >= 1 && n <= s.size() ? s.get(n - 1) : null;
    }

    /** True when the title is a film out by today, or the episode exists and has aired. */
    boolean released(Map<String, Object> t, int s, int e) {
        if (!isTv(t)) return !LocalDate.parse(str(t, "date")).isAfter(today);
        Object season = season(t, s);
        if (season == null || e < 1 || e > list(season, "episodes").size()) return false;
        return !airDate(season, e).isAfter(today);
    }

    private Map<String, Object> episode(Map<String, Object> t, int s, int e) {
        Object season = season(t, s);
        List<?> ep = (List<?>) list(season, "episodes").get(e - 1);
        return obj("id", num(t, "id") * 1000 + s * 100 + e, "season_number", s, "episode_number", e,
                "name", ep.get(0), "overview", ep.get(1), "runtime", ep.get(2), "air_date", airDate(season, e).toString(),
                "still_path", "/s" + num(t, "id") + "_" + s + "_" + e + ".jpg", "vote_average", dbl(t, "rating"), "vote_count", num(t, "votes") / 20,
                "show_id", num(t, "id"), "episode_type", e == list(season, "episodes").size() ? "finale" : "standard");
    }

    // ---- list items -----------------------------------------------------------------------

    Map<String, Object> item(Map<String, Object> t, boolean mediaType) {
        boolean tv = isTv(t);
        Map<String, Object> m = obj("id", num(t, "id"), tv ? "name" : "title", str(t, "title"),
                tv ? "original_name" : "original_title", str(t, "orig"), tv ? "first_air_date" : "release_date", str(t, "date"),
                "poster_path", poster(t), "backdrop_path", "/b" + num(t, "id") + ".jpg", "vote_average", dbl(t, "rating"),
                "vote_count", num(t, "votes"), "popularity", dbl(t, "pop"), "overview", str(t, "overview"),
                "genre_ids", list(t, "genres"), "original_language", str(t, "lang"), "adult", false);
        if (tv) m.put("origin_country", list(t, "countries"));
        else m.put("video", false);
        if (mediaType) m.put("media_type", str(t, "type"));
        return m;
    }

    static Map<String, Object> page(List<?> all, Map<String, String> q, Object dates) {
        int page = Math.max(1, (int) num(q, "page"));
        List<Object> results = new ArrayList<>(all.subList(Math.min(all.size(), (page - 1) * PAGE), Math.min(all.size(), page * PAGE)));
        Map<String, Object> m = obj("page", page, "results", results, "total_pages", Math.max(1, (all.size() + PAGE - 1) / PAGE),
                "total_results", all.size());
        if (dates != null) m.put("dates", dates);
        return m;
    }

    private List<Object> items(List<Map<String, Object>> ts, boolean mediaType) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> t : ts) out.add(item(t, mediaType));
        return out;
    }

    private List<Map<String, Object>> select(String type, Predicate<Map<String, Object>> p, Comparator<Map<String, Object>> order) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> t : titles) if ((type.equals("all") || str(t, "type").equals(type)) && p.test(t)) out.add(t);
        out.sort(order);
        return out;
    }

    /** Genre ids the movie DB uses for series (the short ones are shared with films). */
    static final List<String> TV_GENRES = List.of("10759", "16", "35", "80", "99", "18", "10751", "10762", "9648", "10765", "10768", "37");

    static final Comparator<Map<String, Object>> POPULAR = Comparator.comparingDouble(t -> -dbl(t, "pop"));

    /** Trending: popularity weighed down by the years since release. */
    private double trend(Map<String, Object> t) {
        LocalDate d = LocalDate.parse(str(t, "date"));
        double years = Math.max(0, (today.toEpochDay() - d.toEpochDay()) / 365.0);
        return d.isAfter(today) ? 0 : dbl(t, "pop") / (1 + years);
    }

    // ---- routes ---------------------------------------------------------------------------

    /** Answers a `/tmdb/api/3` path; null means 404. */
    Object tmdb(String path, Map<String, String> q) {
        String[] p = path.replaceAll("^/+|/+$", "").split("/");
        String type = p.length > 1 ? p[1] : "";
        LocalDate lo;
        switch (p[0]) {
            case "discover":
                return page(items(discover(type, q), false), q, null);
            case "trending":
                return page(items(select(type, t -> trend(t) > 0, Comparator.comparingDouble(t -> -trend(t))), true), q, null);
            case "search":
                return search(type, q);
            case "genre":
                List<Object> gs = new ArrayList<>();
                for (Map.Entry<String, Object> g : map(data, "genres").entrySet())
                    if (type.equals("tv") ? TV_GENRES.contains(g.getKey()) : !TV_GENRES.contains(g.getKey()) || g.getKey().length() < 5)
                        gs.add(obj("id", Long.parseLong(g.getKey()), "name", g.getValue()));
                return obj("genres", gs);
            case "person":
                return p.length > 1 ? person(Long.parseLong(p[1]), p.length > 2 ? p[2] : null, q) : null;
            case "movie":
            case "tv":
                break;
            default:
                return null;
        }
        type = p[0];
        if (p.length < 2) return null;
        String sub = p[1];
        final String tp = type;
        switch (sub) {
            case "popular":
                return page(items(select(type, t -> !LocalDate.parse(str(t, "date")).isAfter(today), POPULAR), false), q, null);
            case "top_rated":
                return page(items(select(type, t -> num(t, "votes") >= 300, Comparator.comparingDouble(t -> -dbl(t, "rating"))), false), q, null);
            case "now_playing":
                lo = today.minusDays(90);
                final LocalDate from = lo;
                return page(items(select(type, t -> inRange(str(t, "date"), from, today), POPULAR), false), q,
                        obj("minimum", lo.toString(), "maximum", today.toString()));
            case "upcoming":
                lo = today.minusDays(21);
                final LocalDate from2 = lo;
                return page(items(select(type, t -> inRange(str(t, "date"), from2, today.plusYears(1)), POPULAR), false), q,
                        obj("minimum", lo.toString(), "maximum", today.plusYears(1).toString()));
            case "on_the_air":
            case "airing_today":
                int days = sub.equals("on_the_air") ? 7 : 0;
                return page(items(select(type, t -> airsWithin(t, days), POPULAR), false), q, null);
            default:
                break;
        }
        long id;
        try {
            id = Long.parseLong(sub);
        } catch (NumberFormatException e) {
            return null;
        }
        Map<String, Object> t = title(tp, id);
        if (t == null) return null;
        if (p.length >= 4 && p[2].equals("season")) {
            int sn = Integer.parseInt(p[3]);
            Object season = season(t, sn);
            if (season == null) return null;
            if (p.length >= 6 && p[4].equals("episode")) {
                int en = Integer.parseInt(p[5]);
                return en >= 1 && en <= list(season, "episodes").size() ? episode(t, sn, en) : null;
            }
            List<Object> eps = new ArrayList<>();
            for (int e = 1; e <= list(season, "episodes").size(); e++) eps.add(episode(t, sn, e));
            Map<String, Object> s = seasonInfo(t, sn);
            s.put("episodes", eps);
            return s;
        }
        if (p.length >= 3) return part(t, p[2]);
        Map<String, Object> d = details(t);
        for (String a : q.getOrDefault("append_to_response", "").split(",")) {
            Object v = a.isBlank() ? null : part(t, a.trim());
            if (v != null) d.put(a.trim(), v);
        }
        return d;
    }

    private static boolean inRange(String d, LocalDate lo, LocalDate hi) {
        LocalDate x = LocalDate.parse(d);
        return !x.isBefore(lo) && !x.isAfter(hi);
    }

    private boolean airsWithin(Map<String, Object> t, int days) {
        List<Object> ss = list(t, "seasons");
        for (int s = 1; s <= ss.size(); s++)
            for (int e = 1; e <= list(ss.get(s - 1), "episodes").size(); e++) {
                LocalDate a = airDate(ss.get(s - 1), e);
                if (!a.isBefore(today) && !a.isAfter(today.plusDays(days))) return true;
            }
        return false;
    }

    /** TMDB-style lists: "a,b" means all of them, "a|b" any of them. */
    private static boolean matches(String want, List<?> have) {
        if (want == null || want.isBlank()) return true;
        List<String> hv = new ArrayList<>();
        for (Object h : have) hv.add(String.valueOf(h).toLowerCase(Locale.ROOT));
        for (String all : want.split(",")) {
            boolean any = false;
            for (String one : all.split("\\|")) any |= hv.contains(one.trim().toLowerCase(Locale.ROOT));
            if (!any) return false;
        }
        return true;
    }

    private static boolean none(String unwanted, List<?> have) {
        if (unwanted == null || unwanted.isBlank()) return true;
        for (String u : unwanted.split("[,|]")) for (Object h : have) if (String.valueOf(h).equals(u.trim())) return false;
        return true;
    }

    private static boolean dateOk(String d, Map<String, String> q, String key) {
        String gte = q.get(key + ".gte"), lte = q.get(key + ".lte");
        return (gte == null || gte.isEmpty() || d.compareTo(gte) >= 0) && (lte == null || lte.isEmpty() || d.compareTo(lte) <= 0);
    }

    private static boolean numOk(double v, Map<String, String> q, String key) {
        String gte = q.get(key + ".gte"), lte = q.get(key + ".lte");
        return (gte == null || gte.isEmpty() || v >= Double.parseDouble(gte)) && (lte == null || lte.isEmpty() || v <= Double.parseDouble(lte));
    }

    List<Map<String, Object>> discover(String type, Map<String, String> q) {
        String dateKey = type.equals("tv") ? "first_air_date" : "primary_release_date";
        String year = q.getOrDefault(type.equals("tv") ? "first_air_date_year" : "primary_release_year", q.get("year"));
        Predicate<Map<String, Object>> p = t -> {
            List<Object> people = new ArrayList<>();
            for (Object c : list(t, "cast")) people.add(((List<?>) c).get(0));
            for (Object c : list(t, "crew")) people.add(((List<?>) c).get(0));
            String d = str(t, "date");
            return matches(q.get("with_genres"), list(t, "genres")) && none(q.get("without_genres"), list(t, "genres"))
                    && matches(q.get("with_companies"), list(t, "companies")) && matches(q.get("with_networks"), list(t, "networks"))
                    && matches(q.get("with_watch_providers"), list(t, "providers"))
                    && matches(q.get("with_original_language"), List.of(str(t, "lang")))
                    && matches(q.get("with_origin_country"), list(t, "countries"))
                    && matches(q.get("with_people"), people) && matches(q.get("with_cast"), people) && matches(q.get("with_crew"), people)
                    && numOk(num(t, "votes"), q, "vote_count") && numOk(dbl(t, "rating"), q, "vote_average")
                    && numOk(num(t, "runtime"), q, "with_runtime")
                    && dateOk(d, q, dateKey) && dateOk(d, q, "release_date") && dateOk(d, q, "air_date")
                    && (year == null || year.isEmpty() || d.startsWith(year));
        };
        String[] sort = q.getOrDefault("sort_by", "popularity.desc").split("\\.");
        Comparator<Map<String, Object>> c;
        switch (sort[0]) {
            case "vote_average": c = Comparator.comparingDouble(t -> dbl(t, "rating")); break;
            case "vote_count": c = Comparator.comparingLong(t -> num(t, "votes")); break;
            case "revenue": c = Comparator.comparingLong(t -> num(t, "revenue")); break;
            case "primary_release_date": case "release_date": case "first_air_date":
                c = Comparator.comparing(t -> str(t, "date")); break;
            case "original_title": case "original_name": c = Comparator.comparing(t -> str(t, "orig")); break;
            case "title": case "name": c = Comparator.comparing(t -> str(t, "title")); break;
            default: c = Comparator.comparingDouble(t -> dbl(t, "pop"));
        }
        if (sort.length < 2 || !sort[1].equals("asc")) c = c.reversed();
        return select(type, p, c.thenComparing(POPULAR));
    }

    private Object search(String type, Map<String, String> q) {
        String query = q.getOrDefault("query", "").trim().toLowerCase(Locale.ROOT);
        List<Object> out = new ArrayList<>();
        if (query.isEmpty()) return page(out, q, null);
        boolean multi = type.equals("multi");
        if (!type.equals("person"))
            for (Map<String, Object> t : select(multi ? "all" : type, t -> (str(t, "title") + "\n" + str(t, "orig")).toLowerCase(Locale.ROOT).contains(query), POPULAR))
                out.add(item(t, multi));
        if (multi || type.equals("person"))
            for (Map.Entry<String, Object> e : map(data, "people").entrySet())
                if (str(e.getValue(), "name").toLowerCase(Locale.ROOT).contains(query)) {
                    Map<String, Object> m = personItem(Long.parseLong(e.getKey()));
                    if (multi) m.put("media_type", "person");
                    out.add(m);
                }
        return page(out, q, null);
    }

    private Map<String, Object> personItem(long id) {
        Object p = map(map(data, "people"), String.valueOf(id));
        List<Object> known = new ArrayList<>();
        for (Map<String, Object> t : titles) if (credited(t, id) != null && known.size() < 3) known.add(item(t, true));
        return obj("id", id, "name", str(p, "name"), "profile_path", "/h" + id + ".jpg", "known_for_department", str(p, "dept"),
                "popularity", dbl(p, "pop"), "gender", num(p, "g"), "adult", false, "known_for", known);
    }

    /** The cast or crew entry of a person in a title, or null. */
    private static List<?> credited(Map<String, Object> t, long person) {
        for (String k : new String[]{"cast", "crew"})
            for (Object c : list(t, k)) if (((Number) ((List<?>) c).get(0)).longValue() == person) return (List<?>) c;
        return null;
    }

    Map<String, Object> details(Map<String, Object> t) {
        Map<String, Object> d = item(t, false);
        boolean tv = isTv(t);
        List<Object> genres = new ArrayList<>();
        for (Object g : list(t, "genres")) genres.add(obj("id", g, "name", str(map(data, "genres"), String.valueOf(g))));
        d.remove("genre_ids");
        d.put("genres", genres);
        List<Object> countries = new ArrayList<>();
        for (Object c : list(t, "countries")) countries.add(obj("iso_3166_1", c, "name", str(map(data, "countries"), (String) c)));
        d.put("production_countries", countries);
        d.put("production_companies", companies(t, "companies", "companies"));
        d.put("tagline", str(t, "tagline"));
        d.put("status", tv ? str(t, "status") : LocalDate.parse(str(t, "date")).isAfter(today) ? "Post Production" : "Released");
        d.put("spoken_languages", List.of(obj("iso_639_1", str(t, "lang"), "name", str(t, "lang"))));
        d.put("homepage", "");
        if (!tv) {
            d.put("runtime", num(t, "runtime"));
            d.put("budget", num(t, "budget"));
            d.put("revenue", num(t, "revenue"));
            d.put("imdb_id", str(t, "imdb"));
            return d;
        }
        d.put("episode_run_time", List.of(num(t, "runtime")));
        d.put("networks", companies(t, "networks", "networks"));
        List<Object> creators = new ArrayList<>();
        for (Object c : list(t, "created_by")) creators.add(obj("id", c, "name", personName(((Number) c).longValue()), "profile_path", "/h" + c + ".jpg"));
        d.put("created_by", creators);
        List<Object> seasons = new ArrayList<>();
        Map<String, Object> last = null, next = null;
        int episodes = 0;
        for (int s = 1; s <= list(t, "seasons").size(); s++) {
            seasons.add(seasonInfo(t, s));
            int n = list(season(t, s), "episodes").size();
            episodes += n;
            for (int e = 1; e <= n; e++) {
                if (released(t, s, e)) last = episode(t, s, e);
                else if (next == null) next = episode(t, s, e);
            }
        }
        d.put("seasons", seasons);
        d.put("number_of_seasons", seasons.size());
        d.put("number_of_episodes", episodes);
        d.put("last_episode_to_air", last);
        d.put("next_episode_to_air", next);
        d.put("last_air_date", last == null ? null : last.get("air_date"));
        d.put("in_production", !str(t, "status").equals("Ended"));
        return d;
    }

    private List<Object> companies(Map<String, Object> t, String key, String table) {
        List<Object> out = new ArrayList<>();
        for (Object c : list(t, key)) {
            List<?> v = (List<?>) map(data, table).get(String.valueOf(c));
            if (v != null) out.add(obj("id", c, "name", v.get(0), "origin_country", v.get(1), "logo_path", "/l" + c + ".png"));
        }
        return out;
    }

    private Map<String, Object> seasonInfo(Map<String, Object> t, int s) {
        Object season = season(t, s);
        return obj("id", num(t, "id") * 100 + s, "season_number", s, "name", "Сезон " + s, "air_date", str(season, "date"),
                "episode_count", list(season, "episodes").size(), "poster_path", "/p" + num(t, "id") + "_" + s + ".jpg",
                "overview", "", "vote_average", dbl(t, "rating"));
    }

    /** One append_to_response part (or sub-path) of a title; null for an unknown part. */
    Object part(Map<String, Object> t, String name) {
        long id = num(t, "id");
        switch (name) {
            case "credits": {
                List<Object> cast = new ArrayList<>(), crew = new ArrayList<>();
                int order = 0;
                for (Object c : list(t, "cast")) {
                    long pid = ((Number) ((List<?>) c).get(0)).longValue();
                    Object p = map(map(data, "people"), String.valueOf(pid));
                    cast.add(obj("id", pid, "name", str(p, "name"), "character", ((List<?>) c).get(1), "profile_path", "/h" + pid + ".jpg",
                            "order", order++, "gender", num(p, "g"), "known_for_department", str(p, "dept"), "credit_id", id + "c" + pid));
                }
                for (Object c : list(t, "crew")) {
                    long pid = ((Number) ((List<?>) c).get(0)).longValue();
                    String job = (String) ((List<?>) c).get(1);
                    crew.add(obj("id", pid, "name", personName(pid), "job", job, "department", job.equals("Director") ? "Directing" : "Writing",
                            "profile_path", "/h" + pid + ".jpg", "credit_id", id + "j" + pid));
                }
                return obj("id", id, "cast", cast, "crew", crew);
            }
            case "videos": {
                List<Object> vs = new ArrayList<>();
                for (Object v : list(t, "videos")) {
                    List<?> l = (List<?>) v;
                    vs.add(obj("iso_639_1", "ru", "iso_3166_1", "RU", "name", l.get(0), "type", l.get(1), "key", l.get(2), "site", "YouTube",
                            "size", 1080, "official", true, "published_at", str(t, "date") + "T00:00:00.000Z", "id", "v" + l.get(2)));
                }
                return obj("id", id, "results", vs);
            }
            case "similar":
            case "recommendations": {
                List<Object> g = list(t, "genres");
                List<Map<String, Object>> sim = select(str(t, "type"), o -> o != t && shared(o, g) > 0,
                        Comparator.<Map<String, Object>>comparingInt(o -> -shared(o, g)).thenComparing(POPULAR));
                return obj("page", 1, "results", items(sim, false), "total_pages", 1, "total_results", sim.size());
            }
            case "external_ids":
                return obj("id", id, "imdb_id", str(t, "imdb"), "wikidata_id", null, "facebook_id", null, "instagram_id", null, "twitter_id", null);
            case "content_ratings": {
                List<Object> rs = new ArrayList<>();
                for (Map.Entry<String, Object> c : map(t, "cert").entrySet()) rs.add(obj("iso_3166_1", c.getKey(), "rating", c.getValue(), "descriptors", List.of()));
                return obj("id", id, "results", rs);
            }
            case "release_dates": {
                List<Object> rs = new ArrayList<>();
                for (Map.Entry<String, Object> c : map(t, "cert").entrySet())
                    rs.add(obj("iso_3166_1", c.getKey(), "release_dates", List.of(obj("certification", c.getValue(), "iso_639_1", "", "note", "",
                            "release_date", str(t, "date") + "T00:00:00.000Z", "type", 3))));
                return obj("id", id, "results", rs);
            }
            case "images":
                return obj("id", id, "backdrops", List.of(obj("file_path", "/b" + id + ".jpg", "width", 1280, "height", 720, "aspect_ratio", 1.778)),
                        "posters", List.of(obj("file_path", poster(t), "width", 500, "height", 750, "aspect_ratio", 0.667)), "logos", List.of());
            case "keywords":
                return obj("id", id, isTv(t) ? "results" : "keywords", List.of());
            default:
                return null;
        }
    }

    private static int shared(Map<String, Object> t, List<Object> genres) {
        int n = 0;
        for (Object g : list(t, "genres")) if (genres.contains(g)) n++;
        return n;
    }

    private Object person(long id, String sub, Map<String, String> q) {
        Object p = map(data, "people").get(String.valueOf(id));
        if (p == null) return null;
        Map<String, Object> d = personItem(id);
        d.remove("known_for");
        d.put("biography", str(p, "bio"));
        d.put("birthday", str(p, "born"));
        d.put("deathday", null);
        d.put("place_of_birth", str(p, "place"));
        d.put("imdb_id", String.format("nm9%06d", id));
        d.put("also_known_as", List.of());
        Map<String, Object> credits = combinedCredits(id);
        if ("combined_credits".equals(sub)) return credits;
        if ("external_ids".equals(sub)) return obj("id", id, "imdb_id", d.get("imdb_id"));
        if (sub != null) return null;
        if (q.getOrDefault("append_to_response", "").contains("combined_credits")) d.put("combined_credits", credits);
        return d;
    }

    private Map<String, Object> combinedCredits(long id) {
        List<Object> cast = new ArrayList<>(), crew = new ArrayList<>();
        for (Map<String, Object> t : titles) {
            for (Object c : list(t, "cast"))
                if (((Number) ((List<?>) c).get(0)).longValue() == id) {
                    Map<String, Object> m = item(t, true);
                    m.put("character", ((List<?>) c).get(1));
                    m.put("credit_id", num(t, "id") + "c" + id);
                    cast.add(m);
                }
            for (Object c : list(t, "crew"))
                if (((Number) ((List<?>) c).get(0)).longValue() == id) {
                    Map<String, Object> m = item(t, true);
                    m.put("job", ((List<?>) c).get(1));
                    m.put("department", "Director".equals(((List<?>) c).get(1)) ? "Directing" : "Writing");
                    m.put("credit_id", num(t, "id") + "j" + id);
                    crew.add(m);
                }
        }
        return obj("id", id, "cast", cast, "crew", crew);
    }

    // ---- library answers that read the catalogue ------------------------------------------------

    /** Awards of the title with this imdb id: items, wins, noms. */
    Map<String, Object> awards(String imdb) {
        Map<String, Object> t = titleByImdb(imdb);
        List<Object> items = new ArrayList<>();
        int wins = 0;
        if (t != null)
            for (Object a : list(t, "awards")) {
                List<?> l = (List<?>) a;
                boolean won = Boolean.TRUE.equals(l.get(3));
                if (won) wins++;
                items.add(obj("key", l.get(0), "title", l.get(1), "year", l.get(2), "won", won, "for", l.get(4)));
            }
        return obj("items", items, "wins", wins, "noms", items.size() - wins);
    }

    /** Reviews by imdb id, else by title (and year); the rating is the vote average on a 5 scale. */
    Map<String, Object> reviews(Map<String, String> q) {
        Map<String, Object> t = titleByImdb(q.getOrDefault("imdb_id", ""));
        if (t == null)
            for (Map<String, Object> o : titles)
                if ((str(o, "title").equalsIgnoreCase(q.getOrDefault("title", "")) || str(o, "orig").equalsIgnoreCase(q.getOrDefault("title", "")))
                        && (q.getOrDefault("year", "").isEmpty() || year(o).equals(q.get("year")))) t = o;
        List<Object> items = new ArrayList<>();
        if (t == null) return obj("items", items, "source", "");
        for (Object r : list(t, "reviews")) {
            List<?> l = (List<?>) r;
            items.add(obj("author", l.get(0), "date", l.get(1), "sentiment", l.get(2), "content", l.get(3)));
        }
        Object rating = num(t, "votes") == 0 ? null : obj("value", Math.round(dbl(t, "rating") * 5) / 10.0, "votes", num(t, "votes"), "source", "Зрители", "scale", 5);
        return obj("items", items, "rating", rating, "source", "Зрители");
    }

    Map<String, Object> collections() {
        List<Object> out = new ArrayList<>();
        for (Object c : list(data, "collections")) out.add(obj("id", str(c, "id"), "title", str(c, "title"), "subtitle", str(c, "subtitle")));
        return obj("collections", out);
    }

    /** Items of a collection; null for an unknown id. */
    Map<String, Object> collection(String id) {
        for (Object c : list(data, "collections"))
            if (str(c, "id").equals(id)) {
                List<Object> items = new ArrayList<>();
                for (Object i : list(c, "items")) {
                    Map<String, Object> t = titleById(((Number) i).longValue());
                    items.add(obj("id", num(t, "id"), "type", str(t, "type"), "title", str(t, "title"), "year", year(t),
                            "poster", poster(t), "rating", dbl(t, "rating")));
                }
                return obj("items", items);
            }
        return null;
    }

    /** Voice ids of a title: listed, or by original language (Russian: original only). */
    List<Object> voices(Map<String, Object> t) {
        if (t.containsKey("voices")) return list(t, "voices");
        return new ArrayList<>(str(t, "lang").equals("ru") ? List.of("o") : List.of("d", "m", "o"));
    }

    List<Object> qualities(Map<String, Object> t) {
        return t.containsKey("q") ? list(t, "q") : new ArrayList<>(List.of("1080p", "720p", "480p"));
    }

    /** Titles whose names contain every word of the query (for torrent and video search). */
    static boolean wordsIn(String query, String text) {
        String lower = text.toLowerCase(Locale.ROOT);
        for (String w : query.toLowerCase(Locale.ROOT).split("[\\s.,:;!?()\\[\\]/|-]+")) if (!w.isEmpty() && !lower.contains(w)) return false;
        return true;
    }

    static Map<String, Object> copy(Map<String, Object> m) { return new LinkedHashMap<>(m); }
}
