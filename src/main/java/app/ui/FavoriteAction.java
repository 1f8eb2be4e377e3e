/*
 * Coroutine body that posts one title to the backend and returns the server's boolean answer. Mode
 * 0 adds it to favorites through ApiClient.requestJson with a string map; any other mode
 * subscribes it to the calendar through ApiRequests.fetchJson with a JSONObject. create copies
 * title and mode into a fresh instance, and invoke builds one and runs invokeSuspend at once; the
 * body calls no suspend function, so the request runs to completion on the thread the coroutine is
 * dispatched to.
 */
package app.ui;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class FavoriteAction extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Boolean>, Object> {
    public final int mode;
    public final Title title;

    public FavoriteAction(Title title, Continuation completion, int mode) {
        super(2, completion);
        this.mode = mode;
        this.title = title;
    }

    @Override
    public final Continuation create(Object value, Continuation<?> completion) {
        // Any mode other than 0 becomes 1, which takes the same default branch of invokeSuspend.
        switch (mode) {
            case 0:
                return new FavoriteAction(title, completion, 0);
            default:
                return new FavoriteAction(title, completion, 1);
        }
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Boolean> completion) {
        switch (mode) {
            case 0:
                return ((FavoriteAction) create(scope, completion)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((FavoriteAction) create(scope, completion)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            int mode = this.mode;
            Title title = this.title;
            switch (mode) {
                case 0:
                    {
                        // Rethrows if the coroutine was resumed with a failure, before any request
                        // is sent.
                        ResultKt.throwOnFailure(result);
                        Map<String, String> body = new LinkedHashMap<>();
                        body.put("tmdbId", String.valueOf(title.id));
                        body.put("type", title.type);
                        body.put("title", title.title);
                        String poster = title.poster;
                        // A missing poster is sent as an empty string rather than left out.
                        body.put("poster", poster == null ? "" : poster);
                        return ApiClient.requestJson("POST", "/capi/favorites", body)
                                .optBoolean("favorited", false);
                    }
                default:
                    {
                        ResultKt.throwOnFailure(result);
                        // Any type other than exactly "movie", null included, is sent as kind
                        // "tv".
                        boolean isMovie = "movie".equals(title.type);
                        JSONObject payload = new JSONObject().put("tmdb_id", title.id)
                                .put("kind", !isMovie ? "tv" : "movie").put("title", title.title)
                                .put("track_voices", true);
                        String poster = title.poster;
                        if (poster != null) {
                            payload.put("poster_path", poster);
                        }
                        JSONObject response = ApiRequests.fetchJson("POST", "/api/calendar/subscribe", payload);
                        // A null response counts as false, as does a response without an ok field.
                        return response != null ? response.optBoolean("ok", false) : false;
                    }
            }
        } catch (Throwable t) {
            // Any throwable, checked ones included, propagates unchanged to the coroutine
            // machinery.
            throw sneakyThrow(t);
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so no ClassCastException occurs; the method never
        // returns, and its return type only lets callers write throw.
        throw (T) thrown;
    }
}
