package app.ui;

import app.tasks.PagedListTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TmdbApiKt {
    public static final w7.i_2 highResEnabled = new w7.i_2(new LazyInitializers(2));

    /**
     * Reads both movie and TV records: the date comes from release_date or first_air_date, and the
     * name from title or name.
     */
    public static final Title parseMovie(JSONObject jSONObject, String str) throws JSONException {
        String str2 = optNonBlank(jSONObject, "release_date");
        if (str2 == null) {
            str2 = optNonBlank(jSONObject, "first_air_date");
            if (str2 == null) {
                str2 = "";
            }
        }
        // genre_ids (plain ints) wins over genres (objects carrying "id"). When neither is
        // present, x7.r_2.h is used.
        JSONArray ids = jSONObject.optJSONArray("genre_ids");
        List genreIds;
        if (ids != null) {
            m8.a_2 indices = x7.v_2.L(0, ids.length());
            ArrayList arrayList = new ArrayList<>(x7.l_2.W(indices, 10));
            m8.b_2 it = (m8.b_2) indices.iterator();
            while (it.o) {
                arrayList.add(Integer.valueOf(ids.optInt(it.nextInt())));
            }
            genreIds = arrayList;
        } else {
            JSONArray genres = jSONObject.optJSONArray("genres");
            if (genres != null) {
                m8.a_2 indices2 = x7.v_2.L(0, genres.length());
                ArrayList arrayList2 = new ArrayList<>(x7.l_2.W(indices2, 10));
                m8.b_2 it2 = (m8.b_2) indices2.iterator();
                while (it2.o) {
                    arrayList2.add(Integer.valueOf(genres.getJSONObject(it2.nextInt()).optInt("id")));
                }
                genreIds = arrayList2;
            } else {
                genreIds = x7.r_2.h;
            }
        }
        // id is the only required field. A missing id throws JSONException.
        int i = jSONObject.getInt("id");
        String str4 = optNonBlank(jSONObject, "title");
        if (str4 == null) {
            str4 = optNonBlank(jSONObject, "name");
            if (str4 == null) {
                str4 = "";
            }
        }
        // The year is the first four characters of the date, e.g. "2019-05-01" gives "2019". An
        // empty or shorter date gives null.
        String substring = str2.length() >= 4 ? str2.substring(0, 4) : null;
        String posterPath = optNonBlank(jSONObject, "poster_path");
        boolean liteMode = LiteMode.getCachedLiteMode();
        // Poster size is w185 in lite mode, w500 with high resolution, otherwise w342. Backdrop
        // size is w1280 only when not lite and high resolution is on, otherwise w780.
        String str7 = imageUrl(posterPath, liteMode ? "w185" : ((Boolean) highResEnabled.getValue()).booleanValue() ? "w500" : "w342");
        String str13 = imageUrl(optNonBlank(jSONObject, "backdrop_path"),
                !LiteMode.getCachedLiteMode() && ((Boolean) highResEnabled.getValue()).booleanValue() ? "w1280" : "w780");
        // A missing or JSON-null vote_average gives null, not 0.
        Double dObj = jSONObject.has("vote_average") && !jSONObject.isNull("vote_average")
                ? Double.valueOf(jSONObject.getDouble("vote_average")) : null;
        String overview = optNonBlank(jSONObject, "overview");
        String originalTitle = optNonBlank(jSONObject, "original_title");
        String str40 = originalTitle == null ? optNonBlank(jSONObject, "original_name") : originalTitle;
        return new Title(i, str, str4, substring, str7, str13, dObj, overview, null, null, genreIds, str40, null, 4608);
    }

    public static Object fetchJson(int page, kotlin.coroutines.Continuation continuation, String path, Map params) {
        return q8.x_2.t(q8.f0_2.b, new JsonFetchTask(page, null, path, params), continuation);
    }

    /**
     * "language" goes in first and the caller's map is applied after it. A caller-supplied
     * "language" replaces the value but keeps its first place in the query.
     */
    public static JSONObject getJson(String str, Map map) throws IOException, JSONException {
        LinkedHashMap extendedMap = new LinkedHashMap<>();
        extendedMap.put("language", "ru-RU");
        extendedMap.putAll(map);
        Set entries = extendedMap.entrySet();
        String query = x7.j_2.i0(entries, "&", null, null, new Mappers(3), 30);
        j5.b_2 builder = new j5.b_2();
        builder.k(android.support.v4.media.session.a_2.i(ServerConfig.baseUrl, "/tmdb/api/3") + str + "?" + query);
        builder.g("GET", null);
        e5.h_2 request = builder.c();
        z8.u_2 response = HttpClientHolder.client.b(request).f();
        JSONObject jsonObject;
        try {
            m4.n_2 body = response.s;
            k8.h_2.b(body);
            jsonObject = new JSONObject(body.s());
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                f4.f_2.f(response, e);
            }
        }
        response.close();
        return jsonObject;
    }

    public static String imageUrl(String str, String str2) {
        // A null or empty path gives null. Otherwise the size and path are appended, e.g. "w342"
        // with "/x.jpg" ends in "/w342/x.jpg".
        if (str != null && str.length() != 0) {
            return android.support.v4.media.session.a_2.i(ServerConfig.baseUrl, "/tmdb/img/t/p") + "/" + str2 + str;
        }
        return null;
    }

    public static Object fetchPagedList(String path, String mediaType, int page, d8.j_2 continuation) {
        return q8.x_2.t(q8.f0_2.b, new PagedListTask(page, null, path, mediaType), continuation);
    }

    /**
     * Returns null for a missing key, JSON null, or "". Whitespace-only strings are returned as
     * they are.
     */
    public static String optNonBlank(JSONObject jSONObject, String str) {
        if (jSONObject.has(str) && !jSONObject.isNull(str)) {
            String value = jSONObject.optString(str, "");
            if (value.length() != 0) {
                return value;
            }
        }
        return null;
    }

    public static Object fetchTrending(String str, int i, d8.j_2 continuation) {
        // str is used both in the path and as the mediaType.
        return fetchPagedList(android.support.v4.media.session.a_2.j("/trending/", str, "/week"), str, i, continuation);
    }
}
