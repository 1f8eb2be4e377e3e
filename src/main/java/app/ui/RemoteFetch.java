package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

// Coroutine body shared by three tasks, picked by state:
// 0 deletes a history entry, 1 loads a discover page, 2 looks up the IMDb id.
public final class RemoteFetch extends d8.j_2 implements j8.p_2 {

    public Object payload;

    public final int state;

    public final int number;

    public final String mediaType;

    @Override
    public final kotlin.coroutines.Continuation d(kotlin.coroutines.Continuation continuation, Object obj) {
        // Each call builds a fresh instance with the same state, number and mediaType. States 0
        // and 2 keep obj as payload, but state 1 carries over this instance's query map and
        // ignores obj.
        switch (state) {
            case 0:
                RemoteFetch deleteTask = new RemoteFetch(number, mediaType, continuation);
                deleteTask.payload = obj;
                return deleteTask;
            case 1:
                return new RemoteFetch(number, continuation, mediaType, (Map) payload);
            default:
                RemoteFetch lookupTask = new RemoteFetch(mediaType, number, continuation);
                lookupTask.payload = obj;
                return lookupTask;
        }
    }

    @Override
    public final Object g(Object obj, Object obj2) {
        int kind = state;
        kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) obj;
        kotlin.coroutines.Continuation continuation = (kotlin.coroutines.Continuation) obj2;
        switch (kind) {
            case 0:
                // All three branches do the same thing: build a fresh instance through d, then run
                // its body with w7.l_2.a.
                return ((RemoteFetch) d(continuation, scope)).i(w7.l_2.a);
            case 1:
                return ((RemoteFetch) d(continuation, scope)).i(w7.l_2.a);
            default:
                return ((RemoteFetch) d(continuation, scope)).i(w7.l_2.a);
        }
    }

    @Override
    public final Object i(Object obj) {
        try {
            int kind = state;
            int id = number;
            String type = mediaType;
            switch (kind) {
                case 0: {
                    a.a_2.B(obj);
                    kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) payload;
                    String tmdbId = String.valueOf(id);
                    // The id is sent as a string. For example, number 550 with type "movie" gives
                    // tmdbId "550" and type "movie".
                    LinkedHashMap body = x7.v_2.u(new kotlin.Pair("tmdbId", tmdbId), new kotlin.Pair("type", type));
                    Object response;
                    try {
                        // Anything thrown by the request is handed to a.a_2.f, so this branch
                        // returns a w7.h_2 rather than propagating the error.
                        response = ApiClient.request("POST", "/capi/history/delete", ApiClient.encodeBody(body));
                    } catch (Throwable th) {
                        response = a.a_2.f(th);
                    }
                    return new w7.h_2(response);
                }
                case 1: {
                    Object query = payload;
                    a.a_2.B(obj);
                    // Page 1 sends the query map unchanged, and only higher pages add a "page"
                    // entry. For example, number 3 adds page "3".
                    if (id > 1) {
                        String page = String.valueOf(id);
                        query = x7.v_2.z((Map) query, new kotlin.Pair("page", page));
                    }
                    w7.i_2 client = TmdbApi.client;
                    JSONArray results = TmdbApi.request("/discover/".concat(type), (Map) query).optJSONArray("results");
                    // optJSONArray gives null when "results" is missing or not an array, so an odd
                    // response yields an empty list.
                    if (results == null) {
                        results = new JSONArray();
                    }
                    m8.a_2 range = x7.v_2.L(0, results.length());
                    ArrayList items = new ArrayList<>(x7.l_2.W(range, 10));
                    Iterator it = range.iterator();
                    while (true) {
                        m8.b_2 rangeIterator = (m8.b_2) it;
                        if (!rangeIterator.o) {
                            // Items come back in the same order as the results array, each parsed
                            // with the request's type.
                            return items;
                        }
                        int index = rangeIterator.nextInt();
                        w7.i_2 itemClient = TmdbApi.client;
                        JSONObject item = results.getJSONObject(index);
                        k8.h_2.d(item, "getJSONObject(...)");
                        items.add(TmdbApi.parseItem(item, type));
                    }
                }
                default: {
                    a.a_2.B(obj);
                    kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) payload;
                    Object imdbId;
                    try {
                        w7.i_2 client = TmdbApi.client;
                        // For example, type "tv" and id 1399 request "/tv/1399/external_ids". The
                        // value is read from the "imdb_id" key.
                        imdbId = TmdbApi.stringOrNull(TmdbApi.request("/" + type + "/" + id + "/external_ids", x7.s_2.h), "imdb_id");
                    } catch (Throwable th) {
                        imdbId = a.a_2.f(th);
                    }
                    // A kotlin.Result.Failure value, such as the one produced from a caught throwable, becomes
                    // null. Any other value is returned unchanged.
                    return imdbId instanceof kotlin.Result.Failure ? null : imdbId;
                }
            }
        } catch (Throwable thrown) {
            // Checked exceptions such as JSONException leave through sneakyThrow unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * State 1: the id is the page number and map is the base discover query.
     */
    public RemoteFetch(int id, kotlin.coroutines.Continuation continuation, String type, Map map) {
        super(2, continuation);
        state = 1;
        number = id;
        payload = map;
        mediaType = type;
    }

    /**
     * State 0. The payload is set afterwards by d. Note that the argument order (int, String) is
     * what selects this overload.
     */
    public RemoteFetch(int id, String type, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        state = 0;
        number = id;
        mediaType = type;
    }

    /**
     * State 2. The argument order (String, int) is what separates this overload from the delete
     * one, so swapping arguments changes the task.
     */
    public RemoteFetch(String type, int id, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        state = 2;
        mediaType = type;
        number = id;
    }

    // Rethrows checked exceptions (e.g. JSONException) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
