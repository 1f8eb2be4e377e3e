/*
 * Runs one of sixteen remote requests as a Kotlin suspend lambda over a coroutine scope. caseIndex
 * picks the request, and the single string argument serves as an id, code, PIN, token, query or
 * source. invoke builds a fresh copy through d and runs its invokeSuspend body, which calls
 * ApiClient, AlpacApi, ApiRequests or TmdbApiKt. The body then maps the JSON reply into app
 * objects, lists, booleans, strings or Unit. Cases 5 and 11 also change static state on ApiClient
 * or ApiRequests, and any throwable leaves invokeSuspend unchanged through rethrow.
 */
package app.ui;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import collections.Collections2;
import kotlin.collections.EmptyList;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import intrinsics.Intrinsics;
import kotlin.ranges.IntProgressionIterator;
import kotlin.ranges.IntRange;
import result.ResultKt;
import kotlinx.coroutines.CoroutineScope;
import suspend.SuspendLambda;
import text.StringExtensions;
import text.StringsKt;
import kotlin.Pair;
import kotlin.Unit;

/**
 * Coroutine body for one remote call; {@link #caseIndex} selects the request made with {@link #argument}.
 */
public final class RemoteCall2 extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * The single input for whichever request caseIndex picks. Only case 11 and the default branch
     * test it for null.
     */
    public final String argument;
    /**
     * Values 0 to 14 select their own branch and any other value runs the default YouTube feed
     * branch. When d copies an instance, it turns every value outside 0 to 14 into 15.
     */
    public final int caseIndex;

    public RemoteCall2(String argument, Continuation continuation, int caseIndex) {
        // The 2 passed up is the lambda's arity, matching Function2's scope and continuation
        // parameters.
        super(2, continuation);
        this.caseIndex = caseIndex;
        this.argument = argument;
    }

    /**
     * Makes a new instance with the same argument and caseIndex bound to the given continuation.
     * The scope value is not stored, so each launch runs on its own object.
     */
    @Override
    public final Continuation d(Continuation continuation, Object value) {
        switch (this.caseIndex) {
            case 0:
                return new RemoteCall2(this.argument, continuation, 0);
            case 1:
                return new RemoteCall2(this.argument, continuation, 1);
            case 2:
                return new RemoteCall2(this.argument, continuation, 2);
            case 3:
                return new RemoteCall2(this.argument, continuation, 3);
            case 4:
                return new RemoteCall2(this.argument, continuation, 4);
            case 5:
                return new RemoteCall2(this.argument, continuation, 5);
            case 6:
                return new RemoteCall2(this.argument, continuation, 6);
            case 7:
                return new RemoteCall2(this.argument, continuation, 7);
            case 8:
                return new RemoteCall2(this.argument, continuation, 8);
            case 9:
                return new RemoteCall2(this.argument, continuation, 9);
            case 10:
                return new RemoteCall2(this.argument, continuation, 10);
            case 11:
                return new RemoteCall2(this.argument, continuation, 11);
            case 12:
                return new RemoteCall2(this.argument, continuation, 12);
            case 13:
                return new RemoteCall2(this.argument, continuation, 13);
            case 14:
                return new RemoteCall2(this.argument, continuation, 14);
            default:
                return new RemoteCall2(this.argument, continuation, 15);
        }
    }

    /**
     * Casts the scope to CoroutineScope and the continuation to Continuation, builds a fresh copy
     * through d, and starts it with Unit as the incoming result. Every case returns
     * invokeSuspend's value except 11, which returns Unit itself; that branch's body also ends
     * with Unit.
     */
    @Override
    public final Object invoke(Object scope, Object continuation) {
        switch (this.caseIndex) {
            case 0:
                return ((RemoteCall2) d((Continuation) continuation, (CoroutineScope) scope)).invokeSuspend(Unit.INSTANCE);
            case 1:
                return ((RemoteCall2) d((Continuation) continuation, (CoroutineScope) scope)).invokeSuspend(Unit.INSTANCE);
            case 2:
                return ((RemoteCall2) d((Continuation) continuation, (CoroutineScope) scope)).invokeSuspend(Unit.INSTANCE);
            case 3:
                return ((RemoteCall2) d((Continuation) continuation, (CoroutineScope) scope)).invokeSuspend(Unit.INSTANCE);
            case 4:
                return ((RemoteCall2) d((Continuation) continuation, (CoroutineScope) scope)).invokeSuspend(Unit.INSTANCE);
            case 5:
                return ((RemoteCall2) d((Continuation) continuation, (CoroutineScope) scope)).invokeSuspend(Unit.INSTANCE);
            case 6:
                return ((RemoteCall2) d((Continuation) continuation, (CoroutineScope) scope)).invokeSuspend(Unit.INSTANCE);
            case 7:
                return ((RemoteCall2) d((Continuation) continuation, (CoroutineScope) scope)).invokeSuspend(Unit.INSTANCE);
            case 8:
                return ((RemoteCall2) d((Continuation) continuation, (CoroutineScope) scope)).invokeSuspend(Unit.INSTANCE);
            case 9:
                return ((RemoteCall2) d((Continuation) continuation, (CoroutineScope) scope)).invokeSuspend(Unit.INSTANCE);
            case 10:
                return ((RemoteCall2) d((Continuation) continuation, (CoroutineScope) scope)).invokeSuspend(Unit.INSTANCE);
            case 11:
                RemoteCall2 remoteCall2 = (RemoteCall2) d((Continuation) continuation, (CoroutineScope) scope);
                Unit unit = Unit.INSTANCE;
                remoteCall2.invokeSuspend(unit);
                return unit;
            case 12:
                return ((RemoteCall2) d((Continuation) continuation, (CoroutineScope) scope)).invokeSuspend(Unit.INSTANCE);
            case 13:
                return ((RemoteCall2) d((Continuation) continuation, (CoroutineScope) scope)).invokeSuspend(Unit.INSTANCE);
            case 14:
                return ((RemoteCall2) d((Continuation) continuation, (CoroutineScope) scope)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((RemoteCall2) d((Continuation) continuation, (CoroutineScope) scope)).invokeSuspend(Unit.INSTANCE);
        }
    }

    /**
     * Each branch first calls throwOnFailure, which rethrows when the coroutine was resumed with a
     * failure. It then sends its request and converts the reply. No branch suspends, so every
     * result is returned directly.
     */
    @Override
    public final Object invokeSuspend(Object result) {
        // Every throwable from a branch goes to rethrow unchanged. That includes the checked
        // UnsupportedEncodingException declared by URLEncoder.encode and JSON errors from
        // getJSONObject.
        try {
            switch (this.caseIndex) {
                case 0: {
                    ResultKt.throwOnFailure(result);
                    ApiClient apiClient = ApiClient.INSTANCE;
                    // Awards for one IMDb id. The reply carries an items array plus wins and noms
                    // totals.
                    JSONObject response = ApiClient.requestJson("GET", "/capi/awards", Collections2.mapOf(new Pair("imdb_id", this.argument)));
                    ArrayList awardList = new ArrayList();
                    JSONArray items = response.optJSONArray("items");
                    if (items != null) {
                        int length = items.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject item = items.getJSONObject(i);
                            String title = item.optString("title");
                            Intrinsics.checkNotNull(title);
                            // Entries with an empty title are skipped. year falls back to 0 and
                            // won to false when absent.
                            if (title.length() != 0) {
                                int year = item.optInt("year", 0);
                                boolean won = item.optBoolean("won");
                                String key = item.optString("key");
                                Intrinsics.checkNotNullExpressionValue(key, "optString(...)");
                                String awardedFor = item.optString("for");
                                Intrinsics.checkNotNullExpressionValue(awardedFor, "optString(...)");
                                awardList.add(new Award(title, year, won, key, awardedFor));
                            }
                        }
                    }
                    // The totals are read from the reply rather than counted from awardList, and
                    // both default to 0. awardList stays empty when items is missing.
                    int wins = response.optInt("wins", 0);
                    int nominations = response.optInt("noms", 0);
                    return new AwardsResult(awardList, wins, nominations);
                }
                case 1: {
                    ResultKt.throwOnFailure(result);
                    ApiClient apiClient = ApiClient.INSTANCE;
                    // Members of one collection by id. A reply without items returns the shared
                    // empty list.
                    JSONArray items = ApiClient.requestJson("GET", "/capi/collection", Collections2.mapOf(new Pair("id", this.argument))).optJSONArray("items");
                    if (items == null) {
                        return EmptyList.INSTANCE;
                    }
                    HashSet seen = new HashSet();
                    ArrayList itemList = new ArrayList();
                    int length = items.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject item = items.getJSONObject(i);
                        int id = item.optInt("id");
                        String type = item.optString("type");
                        // An item is kept only when its id is positive, its type is movie or tv,
                        // and seen.add succeeds. optInt gives 0 for a missing id, so such items
                        // drop out. Keys look like "movie:42", so a second movie 42 is skipped
                        // while tv 42 is still kept.
                        if (id > 0 && (Intrinsics.areEqual(type, "movie") || Intrinsics.areEqual(type, "tv")) && seen.add(type + ":" + id)) {
                            String title = item.optString("title");
                            Intrinsics.checkNotNullExpressionValue(title, "optString(...)");
                            String year = item.optString("year");
                            // An empty year is stored as null rather than as an empty string.
                            String yearOrNull = year.length() == 0 ? null : year;
                            ApiClient client = ApiClient.INSTANCE;
                            String poster = item.optString("poster");
                            Intrinsics.checkNotNullExpressionValue(poster, "optString(...)");
                            String posterUrl = ApiClient.posterUrl(poster);
                            Double rating = Double.valueOf(item.optDouble("rating", 0.0));
                            // A rating of 0 or below is stored as null, and so is the 0.0 default
                            // used when rating is missing.
                            Double ratingOrNull = rating.doubleValue() > 0.0 ? rating : null;
                            itemList.add(new Title(id, type, title, yearOrNull, posterUrl, null, ratingOrNull, null, null, null, null, null, null, 7680));
                        }
                    }
                    return itemList;
                }
                case 2: {
                    ResultKt.throwOnFailure(result);
                    ApiClient apiClient = ApiClient.INSTANCE;
                    // Deletes the profile with this id and returns whatever ApiClient.parseResult
                    // makes of the reply.
                    return ApiClient.parseResult(ApiClient.requestJson("POST", "/capi/profiles/delete", Collections2.mapOf(new Pair("id", this.argument))));
                }
                case 3: {
                    ResultKt.throwOnFailure(result);
                    ApiClient apiClient = ApiClient.INSTANCE;
                    // Locale.ROOT upper-cases the code the same way under every device locale, so
                    // "ab3k" is sent as "AB3K".
                    String upperCase = this.argument.toUpperCase(Locale.ROOT);
                    Intrinsics.checkNotNullExpressionValue(upperCase, "toUpperCase(...)");
                    JSONObject room = ApiClient.requestJson("GET", "/capi/room/get", Collections2.mapOf(new Pair("code", upperCase)));
                    // The room reply is turned into the returned object by ApiClient.parseParty.
                    return ApiClient.parseParty(room);
                }
                case 4: {
                    ResultKt.throwOnFailure(result);
                    ApiClient apiClient = ApiClient.INSTANCE;
                    JSONObject response = ApiClient.requestJson("GET", "/capi/probe", Collections2.mapOf(new Pair("src", this.argument)));
                    // The summary object is returned only when ok is true. A false or missing ok,
                    // or a missing summary, gives null.
                    return response.optBoolean("ok") ? response.optJSONObject("summary") : null;
                }
                case 5: {
                    ResultKt.throwOnFailure(result);
                    ApiClient apiClient = ApiClient.INSTANCE;
                    // Static state changes before the request goes out: the active profile id is
                    // set, the cached profiles are cleared and lastStatusCode is incremented.
                    // These changes remain even if the POST then throws.
                    ApiClient.activeProfileId = this.argument;
                    ApiClient.profiles = null;
                    ApiClient.lastStatusCode++;
                    return ApiClient.parseResult(ApiClient.requestJson("POST", "/capi/profiles/active", Collections2.mapOf(new Pair("id", this.argument))));
                }
                case 6: {
                    ResultKt.throwOnFailure(result);
                    ApiClient apiClient = ApiClient.INSTANCE;
                    String url = ApiClient.requestJson("GET", "/capi/transcode-url", Collections2.mapOf(new Pair("src", this.argument))).optString("url");
                    // An empty or missing url is returned as null.
                    return url.length() != 0 ? url : null;
                }
                case 7: {
                    ResultKt.throwOnFailure(result);
                    ApiClient apiClient = ApiClient.INSTANCE;
                    // The PIN map goes through ApiClient.prepareParams before posting. The answer
                    // is the reply's ok flag, false when absent.
                    return Boolean.valueOf(ApiClient.requestJson("POST", "/capi/parental/verify", ApiClient.prepareParams(Collections2.mapOf(new Pair("pin", this.argument)))).optBoolean("ok", false));
                }
                case 8: {
                    ResultKt.throwOnFailure(result);
                    String playlistId = this.argument;
                    ArrayList channelList = new ArrayList();
                    int page = 1;
                    // Fetches channels 1000 per page, starting at page 1. With full pages of 1000
                    // the size reaches 10000 after ten pages, and this check then ends the loop.
                    while (channelList.size() < 10000) {
                        // The playlist id is URL-encoded as UTF-8 before it goes into the query
                        // string.
                        JSONObject pageJson = AlpacApi.getJson("/channels?playlist_id=" + URLEncoder.encode(playlistId, "UTF-8") + "&page=" + page + "&limit=1000");
                        JSONArray channels = pageJson.optJSONArray("channels");
                        // A missing or empty channels array ends paging with what was collected so
                        // far.
                        if (channels == null || channels.length() == 0) {
                            break;
                        }
                        int length = channels.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject channel = channels.getJSONObject(i);
                            String id = channel.optString("id");
                            Intrinsics.checkNotNullExpressionValue(id, "optString(...)");
                            String name = channel.optString("name");
                            Intrinsics.checkNotNullExpressionValue(name, "optString(...)");
                            String logo = channel.optString("logo");
                            if (logo.length() == 0) {
                                // An empty logo, and below it an empty quality, becomes null. The
                                // other text fields stay as empty strings.
                                logo = null;
                            }
                            String group = channel.optString("group");
                            Intrinsics.checkNotNullExpressionValue(group, "optString(...)");
                            String quality = channel.optString("quality");
                            if (quality.length() == 0) {
                                quality = null;
                            }
                            String tvgId = channel.optString("tvg_id");
                            Intrinsics.checkNotNullExpressionValue(tvgId, "optString(...)");
                            JSONObject catchup = channel.optJSONObject("catchup");
                            // Catch-up days come from the nested catchup object, and are 0 when
                            // there is none.
                            channelList.add(new Channel(id, name, logo, group, quality, tvgId, catchup != null ? catchup.optInt("days") : 0));
                        }
                        // Stops once the collected count reaches the reply's total or a page holds
                        // fewer than 1000 items. A missing total reads as 0, which ends the loop
                        // after the first page. For example, a total of 2500 gives pages of 1000,
                        // 1000 and 500, and the check stops at 2500.
                        if (channelList.size() >= pageJson.optInt("total") || channels.length() < 1000) {
                            break;
                        }
                        page++;
                    }
                    return channelList;
                }
                case 9: {
                    ResultKt.throwOnFailure(result);
                    // Requests a direct play URL for the channel and passes it to
                    // ApiClient.resolveUrl. A missing url reaches that call as an empty string.
                    String url = AlpacApi.getJson("/play?channel_id=" + URLEncoder.encode(this.argument, "UTF-8") + "&direct=1").optString("url");
                    Intrinsics.checkNotNullExpressionValue(url, "optString(...)");
                    return ApiClient.resolveUrl(url);
                }
                case 10: {
                    ResultKt.throwOnFailure(result);
                    // The timeline for one channel. A missing programs array returns the shared
                    // empty list.
                    JSONArray programs = AlpacApi.getJson("/epg/timeline?channel_id=" + URLEncoder.encode(this.argument, "UTF-8")).optJSONArray("programs");
                    if (programs != null) {
                        // Indexes run from 0 up to, but not including, the array length.
                        IntRange range = Collections2.until(0, programs.length());
                        ArrayList programList = new ArrayList();
                        Iterator it = range.iterator();
                        while (true) {
                            IntProgressionIterator intIterator = (IntProgressionIterator) it;
                            if (!intIterator.hasNext()) {
                                return programList;
                            }
                            JSONObject program = programs.getJSONObject(intIterator.nextInt());
                            String title = program.optString("title");
                            EpgProgram epgProgram;
                            // Programs without a title become null and are skipped below. Start
                            // and stop go through parseTime, which yields 0 for unreadable values.
                            if (title.length() == 0) {
                                epgProgram = null;
                            } else {
                                String start = program.optString("start");
                                Intrinsics.checkNotNullExpressionValue(start, "optString(...)");
                                long startTime = parseTime(start);
                                String stop = program.optString("stop");
                                Intrinsics.checkNotNullExpressionValue(stop, "optString(...)");
                                epgProgram = new EpgProgram(startTime, parseTime(stop), title);
                            }
                            if (epgProgram != null) {
                                programList.add(epgProgram);
                            }
                        }
                    }
                    return EmptyList.INSTANCE;
                }
                case 11: {
                    ResultKt.throwOnFailure(result);
                    JSONObject body = new JSONObject();
                    String id = this.argument;
                    // With a null argument the body stays empty and the counter below is reset to
                    // 0.
                    if (id != null) {
                        body.put("id", id);
                    }
                    // The reply is not read; only the local counter is updated after the call.
                    ApiRequests.fetchJson("POST", "/api/calendar/notifications/read", body);
                    // Marking all as read clears the counter, a single one decrements it.
                    int unread;
                    // For example, version 3 with an id becomes 2, while version 0 would become -1
                    // and is held at 0.
                    if (this.argument == null || (unread = ApiRequests.version - 1) < 0) {
                        unread = 0;
                    }
                    ApiRequests.version = unread;
                    return Unit.INSTANCE;
                }
                case 12: {
                    ResultKt.throwOnFailure(result);
                    String token = this.argument;
                    // Registration runs only when both the token and a static session string read
                    // from another class are non-empty. Otherwise FALSE is returned without any
                    // request.
                    if (token.length() != 0) {
                        ApiRequests calendarApi = ApiRequests.INSTANCE;
                        String session = android.support.v4.media.session.c_2.a_3;
                        if ((session.length() == 0 ? "" : session).length() != 0) {
                            JSONObject response = ApiRequests.fetchJson("POST", "/api/calendar/push/register", new JSONObject().put("token", token).put("platform", "android"));
                            // A null reply from fetchJson counts as false, as does a missing ok.
                            return response != null ? response.optBoolean("ok", false) : false;
                        }
                    }
                    return Boolean.FALSE;
                }
                case 13: {
                    ResultKt.throwOnFailure(result);
                    String token = this.argument;
                    Boolean unregistered;
                    // An empty token returns false without contacting the server.
                    if (token.length() == 0) {
                        unregistered = Boolean.FALSE;
                    } else {
                        ApiRequests calendarApi = ApiRequests.INSTANCE;
                        JSONObject response = ApiRequests.fetchJson("POST", "/api/calendar/push/unregister", new JSONObject().put("token", token));
                        unregistered = response != null ? response.optBoolean("ok", false) : false;
                    }
                    return unregistered;
                }
                case 14: {
                    ResultKt.throwOnFailure(result);
                    Object coroutineDispatcherHolder = TmdbApiKt.highResEnabled;
                    // Multi-type search through TmdbApiKt. A missing results array is treated as
                    // empty, giving an empty list.
                    JSONArray results = TmdbApiKt.getJson("/search/multi", Collections2.mutableMapOf(new Pair("query", this.argument))).optJSONArray("results");
                    if (results == null) {
                        results = new JSONArray();
                    }
                    ArrayList movieList = new ArrayList();
                    int length = results.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject item = results.getJSONObject(i);
                        String mediaType = item.optString("media_type");
                        // Only movie and tv results are parsed and kept. Every other media_type is
                        // dropped.
                        if (Intrinsics.areEqual(mediaType, "movie") || Intrinsics.areEqual(mediaType, "tv")) {
                            movieList.add(TmdbApiKt.parseMovie(item, mediaType));
                        }
                    }
                    return movieList;
                }
                default: {
                    ResultKt.throwOnFailure(result);
                    String query = this.argument;
                    String search;
                    // A null query becomes an empty string and any other query is trimmed, so "
                    // cats " searches for "cats".
                    if (query != null) {
                        search = StringsKt.trim(query).toString();
                    } else {
                        search = null;
                    }
                    if (search == null) {
                        search = "";
                    }
                    // An empty search uses the plain feed path, and a non-empty one is URL-encoded
                    // as UTF-8 for the search path. A reply without categories returns the shared
                    // empty list.
                    JSONArray categories = ApiClient.requestJson("GET", search.length() == 0 ? "/lite/youtube/feed" : android.support.v4.media.session.a_2.w("/lite/youtube/feed?search=", URLEncoder.encode(search, "UTF-8")), java.util.Collections.emptyMap()).optJSONArray("categories");
                    if (categories == null) {
                        return EmptyList.INSTANCE;
                    }
                    ArrayList categoryList = new ArrayList();
                    int length = categories.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject category = categories.getJSONObject(i);
                        JSONArray videos = category.optJSONArray("results");
                        if (videos != null) {
                            ArrayList videoList = new ArrayList();
                            int videoCount = videos.length();
                            for (int j = 0; j < videoCount; j++) {
                                JSONObject video = videos.getJSONObject(j);
                                String videoId = video.optString("video_id");
                                // The id falls back to the youtube field when video_id is empty.
                                // The video is skipped when both are empty.
                                if (videoId.length() == 0) {
                                    videoId = video.optString("youtube");
                                }
                                Intrinsics.checkNotNull(videoId);
                                if (videoId.length() != 0) {
                                    String title = video.optString("title");
                                    Intrinsics.checkNotNullExpressionValue(title, "optString(...)");
                                    String img = video.optString("img");
                                    if (img != null && img.length() != 0) {
                                        // Relative image paths are served from the app's own server.
                                        if (!StringExtensions.startsWith(img, "http", false)) {
                                            String baseUrl = HostResolver.activeHost;
                                            img = android.support.v4.media.session.a_2.i(HostResolver.activeHost, img);
                                        }
                                    } else {
                                        // A missing or empty img is stored as null.
                                        img = null;
                                    }
                                    String channel = video.optString("channel");
                                    Intrinsics.checkNotNullExpressionValue(channel, "optString(...)");
                                    String duration = video.optString("duration");
                                    Intrinsics.checkNotNullExpressionValue(duration, "optString(...)");
                                    String views = video.optString("views");
                                    Intrinsics.checkNotNullExpressionValue(views, "optString(...)");
                                    String published = video.optString("published");
                                    Intrinsics.checkNotNullExpressionValue(published, "optString(...)");
                                    videoList.add(new YtVideo(videoId, title, img, channel, duration, views, published));
                                }
                            }
                            // A category is added only when at least one of its videos had an id,
                            // so empty rows are left out.
                            if (!videoList.isEmpty()) {
                                String categoryTitle = category.optString("title");
                                Intrinsics.checkNotNullExpressionValue(categoryTitle, "optString(...)");
                                categoryList.add(new YtRow(categoryTitle, videoList));
                            }
                        }
                    }
                    return categoryList;
                }
            }
        } catch (Throwable thrown) {
            // Through rethrow, callers see the original exception, not a wrapper. Its
            // RuntimeException return type only lets this line be written as a throw.
            throw rethrow(thrown);
        }
    }

    /** An EPG time: epoch seconds, as a number or an ISO-8601 date and time; 0 when unreadable. */
    private static long parseTime(String value) {
        try {
            // A plain number is taken as epoch seconds after trimming, so " 12345 " gives 12345.
            return Long.parseLong(value.trim());
        } catch (NumberFormatException notNumber) {
            try {
                // Otherwise the text must be an ISO-8601 date-time with an offset. Text without an
                // offset fails to parse and, like any other parse error, yields 0.
                return java.time.OffsetDateTime.parse(value.trim()).toEpochSecond();
            } catch (RuntimeException notDate) {
                return 0L;
            }
        }
    }

    /** Rethrows {@code thrown} unchanged without declaring checked exceptions. */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so nothing is checked at run time. The original
        // throwable propagates even when it is a checked exception.
        throw (T) thrown;
    }
}
