/*
 * Coroutine body that reports viewing progress for one title to /capi/history and returns the
 * outcome wrapped in w7.h_2 instead of throwing when the request fails. create copies every field
 * into a fresh instance and keeps the passed value in scope; invoke then runs invokeSuspend
 * directly with Unit.
 */
package app.ui;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class HistorySync extends SuspendLambda implements Function2<CoroutineScope, Continuation<Object>, Object> {
    public Object scope;
    public final int tmdbId;
    public final String type;
    public final String title;
    public final String poster;
    public final double progress;
    public final double position;
    public final int season;
    public final int episode;
    public final String watched;
    public final int totalEpisodes;

    public HistorySync(int tmdbId, String type, String title, String poster, double progress, double position,
            int season, int episode, String watched, int totalEpisodes, Continuation completion) {
        super(2, completion);
        this.tmdbId = tmdbId;
        this.type = type;
        this.title = title;
        this.poster = poster;
        this.progress = progress;
        this.position = position;
        this.season = season;
        this.episode = episode;
        this.watched = watched;
        this.totalEpisodes = totalEpisodes;
    }

    @Override
    public final Continuation create(Object value, Continuation<?> completion) {
        HistorySync sync = new HistorySync(tmdbId, type, title, poster, progress, position, season, episode,
                watched, totalEpisodes, completion);
        sync.scope = value;
        return sync;
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<Object> completion) {
        return ((HistorySync) create(scope, completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Only a failure carried in from resumption is rethrown; request errors are caught below.
        ResultKt.throwOnFailure(result);
        Map<String, String> body = new LinkedHashMap<>();
        body.put("tmdbId", String.valueOf(tmdbId));
        body.put("type", type);
        body.put("title", title);
        String poster = this.poster;
        // A null poster is sent as an empty string.
        body.put("poster", poster == null ? "" : poster);
        // Doubles go through String.valueOf, so 0.5 is sent as "0.5" and 120 as "120.0".
        body.put("progress", String.valueOf(progress));
        body.put("position", String.valueOf(position));
        int season = this.season;
        // Season, episode and totalEpisodes are sent only when positive; for example, season 0
        // leaves the season key out.
        if (season > 0) {
            body.put("season", String.valueOf(season));
        }
        int episode = this.episode;
        if (episode > 0) {
            body.put("episode", String.valueOf(episode));
        }
        String watched = this.watched;
        // watched must be non-null; an empty string leaves the key out.
        if (watched.length() > 0) {
            body.put("watched", watched);
        }
        int totalEpisodes = this.totalEpisodes;
        if (totalEpisodes > 0) {
            body.put("totalEpisodes", String.valueOf(totalEpisodes));
        }
        Object response;
        try {
            response = ApiClient.requestJson("POST", "/capi/history", body);
        } catch (Throwable e) {
            // createFailure wraps the throwable in Kotlin's Result failure form, so w7.h_2
            // receives either the response or that failure object.
            response = ResultKt.createFailure(e);
        }
        return new w7.h_2(response);
    }
}
