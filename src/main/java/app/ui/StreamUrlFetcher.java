package app.ui;

import java.net.URLEncoder;

/**
 * Coroutine body that asks the API for a channel's playback URL over a start and duration window
 * and resolves it.
 */
public final class StreamUrlFetcher extends d8.j_2 implements j8.p_2 {
    public final String channelId;
    public final long start;
    public final long duration;

    public StreamUrlFetcher(String channelId, long start, long duration, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.channelId = channelId;
        this.start = start;
        this.duration = duration;
    }

    @Override
    public final kotlin.coroutines.Continuation d(kotlin.coroutines.Continuation completion, Object value) {
        return new StreamUrlFetcher(this.channelId, this.start, this.duration, completion);
    }

    @Override
    public final Object g(Object scope, Object completion) {
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) scope;
        return ((StreamUrlFetcher) d((kotlin.coroutines.Continuation) completion, coroutineScope)).i(w7.l_2.a);
    }

    @Override
    public final Object i(Object result) {
        try {
            a.a_2.B(result);
            // channelId is URL-encoded as UTF-8, so characters like & or spaces cannot break the
            // query. A reply without "url" gives an empty string from optString, which is still
            // passed to resolveStream.
            String url = AlpacApi.getJson("/play?channel_id=" + URLEncoder.encode(this.channelId, "UTF-8") + "&start=" + this.start + "&duration=" + this.duration + "&direct=1").optString("url");
            k8.h_2.d(url, "optString(...)");
            return AlpacApi.resolveStream(url);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without wrapping them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
