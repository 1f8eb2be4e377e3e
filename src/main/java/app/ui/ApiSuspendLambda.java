/*
 * Runs one of twelve API calls as a Kotlin coroutine body and turns the JSON reply into app model
 * objects, lists or a count. The kind field picks the branch: values 0 to 10 each have their own
 * branch, and any other value runs the last one. The coroutine runtime calls create or invoke,
 * which build a fresh instance with the same kind tied to the caller's continuation, and then
 * invokeSuspend makes the request through ApiClient, AlpacApi or ApiRequests and maps the result.
 * When the expected array is missing, the code returns an empty list or set instead of null, and
 * the calendar branches keep the unread count in ApiRequests.version.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.collections.EmptySet;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntProgressionIterator;
import kotlin.ranges.IntRange;
import kotlinx.coroutines.CoroutineScope;

import org.json.JSONArray;
import org.json.JSONObject;

// One suspend block per request; kind selects which one runs.
public final class ApiSuspendLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Set once in the constructor and read by d, invoke and invokeSuspend to pick a branch; a
     * negative value or a value above 10 always lands on the default branch.
     */
    public final int kind;

    /**
     * The arity goes to SuspendLambda unchanged; d always passes 2, matching the scope and
     * continuation arguments that invoke takes.
     */
    public ApiSuspendLambda(int arity, Continuation completion, int kind) {
        super(arity, completion);
        this.kind = kind;
    }

    /** kotlin.collections' empty map is private to its package; requests without parameters send this one. */
    private static final class EmptyMap {
        /**
         * Collections.emptyMap returns an immutable map, so a single instance serves every
         * request, and no code that receives it can add entries to it.
         */
        static final java.util.Map<String, String> INSTANCE = java.util.Collections.emptyMap();
    }

    /**
     * The coroutine runtime calls this to get a new continuation for a run; the value argument
     * (the scope) plays no part, and only completion is carried over.
     */
    @Override
    public final Continuation create(Object value, Continuation completion) {
        return d(completion, value);
    }

    /**
     * Copies this lambda onto the given completion, keeping kind so the copy runs the same branch;
     * any kind above 10 or below 0 becomes 11, which still reaches the default branch of
     * invokeSuspend, so behaviour doesn't change.
     */
    public final Continuation d(Continuation completion, Object value) {
        switch (kind) {
            case 0:
                return new ApiSuspendLambda(2, completion, 0);
            case 1:
                return new ApiSuspendLambda(2, completion, 1);
            case 2:
                return new ApiSuspendLambda(2, completion, 2);
            case 3:
                return new ApiSuspendLambda(2, completion, 3);
            case 4:
                return new ApiSuspendLambda(2, completion, 4);
            case 5:
                return new ApiSuspendLambda(2, completion, 5);
            case 6:
                return new ApiSuspendLambda(2, completion, 6);
            case 7:
                return new ApiSuspendLambda(2, completion, 7);
            case 8:
                return new ApiSuspendLambda(2, completion, 8);
            case 9:
                return new ApiSuspendLambda(2, completion, 9);
            case 10:
                return new ApiSuspendLambda(2, completion, 10);
            default:
                return new ApiSuspendLambda(2, completion, 11);
        }
    }

    /**
     * Starts a run by building a new instance through d, so this object is never resumed itself,
     * and then runs that copy's body with Unit as the first resume value.
     */
    @Override
    public final Object invoke(Object scopeArg, Object completionArg) {
        int kind = this.kind;
        CoroutineScope scope = (CoroutineScope) scopeArg;
        Continuation completion = (Continuation) completionArg;
        switch (kind) {
            case 0:
                return ((ApiSuspendLambda) d(completion, scope)).invokeSuspend(Unit.INSTANCE);
            case 1:
                return ((ApiSuspendLambda) d(completion, scope)).invokeSuspend(Unit.INSTANCE);
            case 2:
                return ((ApiSuspendLambda) d(completion, scope)).invokeSuspend(Unit.INSTANCE);
            case 3:
                return ((ApiSuspendLambda) d(completion, scope)).invokeSuspend(Unit.INSTANCE);
            case 4:
                return ((ApiSuspendLambda) d(completion, scope)).invokeSuspend(Unit.INSTANCE);
            case 5:
                return ((ApiSuspendLambda) d(completion, scope)).invokeSuspend(Unit.INSTANCE);
            case 6:
                return ((ApiSuspendLambda) d(completion, scope)).invokeSuspend(Unit.INSTANCE);
            case 7:
                return ((ApiSuspendLambda) d(completion, scope)).invokeSuspend(Unit.INSTANCE);
            // Here invokeSuspend's result is dropped and Unit is returned in its place; kind 8's
            // body also returns Unit, so callers see the same value as with the other kinds.
            case 8: {
                ApiSuspendLambda lambda = (ApiSuspendLambda) d(completion, scope);
                Unit unit = Unit.INSTANCE;
                lambda.invokeSuspend(unit);
                return unit;
            }
            case 9:
                return ((ApiSuspendLambda) d(completion, scope)).invokeSuspend(Unit.INSTANCE);
            case 10:
                return ((ApiSuspendLambda) d(completion, scope)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((ApiSuspendLambda) d(completion, scope)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Any failure from the network calls or the JSON access goes through rethrow, so callers
        // get the original Throwable, checked exceptions included, and not a wrapper.
        try {
            int kind = this.kind;
            // Only the default branch uses this; starting at 0 means a null response writes 0 into
            // ApiRequests.version.
            int unread = 0;
            switch (kind) {
                case 0: {
                    a.a_2.B(result);
                    ApiClient apiClient = ApiClient.INSTANCE;
                    // Bookmarks are fetched with the profile parameter added; if the reply has no
                    // items array, the branch falls through to the empty list below.
                    JSONArray items = ApiClient.requestJson("GET", "/capi/bookmarks", ApiClient.withProfileParam(EmptyMap.INSTANCE)).optJSONArray("items");
                    if (items != null) {
                        // The range covers indices 0 up to length minus 1; for example, a
                        // 3-element array gives 0, 1 and 2, and an empty array gives a range that
                        // ends at once, returning an empty list.
                        IntRange range = kotlin.ranges.RangesKt.until(0, items.length());
                        int capacity = x7.l_2.W(range, 10);
                        ArrayList list = new ArrayList<>(capacity);
                        Iterator iterator = range.iterator();
                        while (true) {
                            IntProgressionIterator rangeIterator = (IntProgressionIterator) iterator;
                            if (!rangeIterator.hasNext()) {
                                // This is the only way out of the loop: the filled list is
                                // returned once every index has been read.
                                return list;
                            }
                            // getJSONObject throws JSONException when an element isn't an object,
                            // which ends the whole call through rethrow and does not skip that
                            // entry.
                            JSONObject item = items.getJSONObject(rangeIterator.nextInt());
                            // optInt gives 0 for a missing or non-numeric tmdbId, so such entries
                            // are still added, with id 0.
                            int tmdbId = item.optInt("tmdbId");
                            String type = item.optString("type");
                            // optString with no fallback returns an empty string for a missing
                            // key, so these not-null checks pass even when the field is absent.
                            Intrinsics.checkNotNullExpressionValue(type, "optString(...)");
                            String title = item.optString("title");
                            Intrinsics.checkNotNullExpressionValue(title, "optString(...)");
                            ApiClient imageClient = ApiClient.INSTANCE;
                            String poster = item.optString("poster");
                            Intrinsics.checkNotNullExpressionValue(poster, "optString(...)");
                            // The poster value goes to toImageUrl even when it is an empty string;
                            // the returned URL is what the Title stores.
                            String imageUrl = ApiClient.toImageUrl(poster);
                            // Only id, type, title and image URL are filled; every other field is
                            // left null, and the last argument is passed as it stands.
                            list.add(new Title(tmdbId, type, title, null, imageUrl, null, null, null, null, null, null, null,
                                    null, 7680));
                        }
                    }
                    return EmptyList.INSTANCE;
                }
                case 1: {
                    a.a_2.B(result);
                    ApiClient apiClient = ApiClient.INSTANCE;
                    // Collections are fetched without the profile parameter, unlike bookmarks,
                    // favorites, history and settings.
                    JSONArray collections = ApiClient.requestJson("GET", "/capi/collections", EmptyMap.INSTANCE).optJSONArray("collections");
                    Object collectionList;
                    if (collections == null) {
                        collectionList = EmptyList.INSTANCE;
                    } else {
                        // Tracks ids already added so that the first collection with a given id
                        // wins; for example, ids a, b, a and empty give two entries, a then b.
                        HashSet seenIds = new HashSet<>();
                        ArrayList list = new ArrayList<>();
                        int length = collections.length();
                        for (int index = 0; index < length; index++) {
                            JSONObject collection = collections.getJSONObject(index);
                            String id = collection.optString("id");
                            Intrinsics.checkNotNull(id);
                            // The length test runs first, so an empty id is skipped and never
                            // enters the set; HashSet.add returns false for an id already present.
                            if (id.length() != 0 && seenIds.add(id)) {
                                String title = collection.optString("title");
                                Intrinsics.checkNotNullExpressionValue(title, "optString(...)");
                                String subtitle = collection.optString("subtitle");
                                // An empty subtitle is stored as null, so the UI can tell "no
                                // subtitle" apart from real text.
                                if (subtitle.length() == 0) {
                                    subtitle = null;
                                }
                                list.add(new CollectionInfo(id, title, subtitle));
                            }
                        }
                        collectionList = list;
                    }
                    return collectionList;
                }
                case 2: {
                    a.a_2.B(result);
                    ApiClient apiClient = ApiClient.INSTANCE;
                    // Same request and mapping as bookmarks, but against the favorites endpoint;
                    // it also returns the empty list when items is missing.
                    JSONArray items = ApiClient.requestJson("GET", "/capi/favorites", ApiClient.withProfileParam(EmptyMap.INSTANCE)).optJSONArray("items");
                    if (items != null) {
                        IntRange range = kotlin.ranges.RangesKt.until(0, items.length());
                        int capacity = x7.l_2.W(range, 10);
                        ArrayList list = new ArrayList<>(capacity);
                        Iterator iterator = range.iterator();
                        while (true) {
                            IntProgressionIterator rangeIterator = (IntProgressionIterator) iterator;
                            if (!rangeIterator.hasNext()) {
                                return list;
                            }
                            JSONObject item = items.getJSONObject(rangeIterator.nextInt());
                            int tmdbId = item.optInt("tmdbId");
                            String type = item.optString("type");
                            Intrinsics.checkNotNullExpressionValue(type, "optString(...)");
                            String title = item.optString("title");
                            Intrinsics.checkNotNullExpressionValue(title, "optString(...)");
                            ApiClient imageClient = ApiClient.INSTANCE;
                            String poster = item.optString("poster");
                            Intrinsics.checkNotNullExpressionValue(poster, "optString(...)");
                            String imageUrl = ApiClient.toImageUrl(poster);
                            list.add(new Title(tmdbId, type, title, null, imageUrl, null, null, null, null, null, null, null,
                                    null, 7680));
                        }
                    }
                    return EmptyList.INSTANCE;
                }
                case 3: {
                    a.a_2.B(result);
                    ApiClient apiClient = ApiClient.INSTANCE;
                    // History entries carry playback state on top of the Title fields, and each
                    // one becomes a HistoryEntry.
                    JSONArray items = ApiClient.requestJson("GET", "/capi/history", ApiClient.withProfileParam(EmptyMap.INSTANCE)).optJSONArray("items");
                    if (items != null) {
                        IntRange range = kotlin.ranges.RangesKt.until(0, items.length());
                        int capacity = x7.l_2.W(range, 10);
                        ArrayList list = new ArrayList<>(capacity);
                        Iterator iterator = range.iterator();
                        while (true) {
                            IntProgressionIterator rangeIterator = (IntProgressionIterator) iterator;
                            if (!rangeIterator.hasNext()) {
                                return list;
                            }
                            JSONObject item = items.getJSONObject(rangeIterator.nextInt());
                            int tmdbId = item.optInt("tmdbId");
                            String type = item.optString("type");
                            Intrinsics.checkNotNullExpressionValue(type, "optString(...)");
                            String title = item.optString("title");
                            Intrinsics.checkNotNullExpressionValue(title, "optString(...)");
                            ApiClient imageClient = ApiClient.INSTANCE;
                            String poster = item.optString("poster");
                            Intrinsics.checkNotNullExpressionValue(poster, "optString(...)");
                            String imageUrl = ApiClient.toImageUrl(poster);
                            // Each numeric field has an explicit default of 0, so a missing
                            // progress gives 0.0 and a missing season or episode gives 0.
                            double progress = item.optDouble("progress", 0.0);
                            double position = item.optDouble("position", 0.0);
                            int season = item.optInt("season", 0);
                            int episode = item.optInt("episode", 0);
                            // An empty watched string is kept as it is here; unlike the subtitle
                            // or the premium date, it is not turned into null.
                            String watched = item.optString("watched");
                            Intrinsics.checkNotNullExpressionValue(watched, "optString(...)");
                            int totalEpisodes = item.optInt("totalEpisodes", 0);
                            list.add(new HistoryEntry(tmdbId, type, title, imageUrl, progress, position, season, episode, watched,
                                    totalEpisodes));
                        }
                    }
                    return EmptyList.INSTANCE;
                }
                case 4: {
                    a.a_2.B(result);
                    ApiClient apiClient = ApiClient.INSTANCE;
                    // The account reply is read directly; a missing premium object leaves premium
                    // inactive and its end date null.
                    JSONObject me = ApiClient.requestJson("GET", "/capi/me", EmptyMap.INSTANCE);
                    JSONObject premium = me.optJSONObject("premium");
                    String name = me.optString("name");
                    Intrinsics.checkNotNullExpressionValue(name, "optString(...)");
                    int devices = me.optInt("devices", 0);
                    // Without a premium object, premium counts as inactive; with one, a missing
                    // active flag also counts as false.
                    boolean premiumActive = premium != null ? premium.optBoolean("active", false) : false;
                    String until;
                    String premiumUntil;
                    // optString never returns null, so in practice this reads until whenever
                    // premium is present, and an empty value is turned into null below.
                    if (premium != null && (until = premium.optString("until")) != null) {
                        premiumUntil = until.length() == 0 ? null : until;
                    } else {
                        premiumUntil = null;
                    }
                    // The mode falls back to "none" when the key is missing, and anonymous falls
                    // back to false.
                    String mode = me.optString("mode", "none");
                    Intrinsics.checkNotNullExpressionValue(mode, "optString(...)");
                    boolean anonymous = me.optBoolean("anonymous", false);
                    return new Account(name, devices, premiumActive, premiumUntil, mode, anonymous);
                }
                case 5: {
                    a.a_2.B(result);
                    ApiClient apiClient = ApiClient.INSTANCE;
                    // Profile parsing is left entirely to ApiClient.parseProfiles; this branch
                    // only supplies the reply.
                    return ApiClient.parseProfiles(ApiClient.requestJson("GET", "/capi/profiles", EmptyMap.INSTANCE));
                }
                case 6: {
                    a.a_2.B(result);
                    ApiClient apiClient = ApiClient.INSTANCE;
                    // The parsed settings are stored in ApiClient.settings and also returned, so
                    // later readers of that field see the settings from this fetch.
                    return ApiClient.settings = ApiClient.parseSettings(ApiClient.requestJson("GET", "/capi/settings", ApiClient.withProfileParam(EmptyMap.INSTANCE)));
                }
                case 7: {
                    a.a_2.B(result);
                    // Playlists come through AlpacApi instead of ApiClient; a reply with no
                    // playlists array gives an empty list.
                    JSONArray playlists = AlpacApi.getJson("/playlists").optJSONArray("playlists");
                    if (playlists != null) {
                        IntRange range = kotlin.ranges.RangesKt.until(0, playlists.length());
                        int capacity = x7.l_2.W(range, 10);
                        ArrayList list = new ArrayList<>(capacity);
                        Iterator iterator = range.iterator();
                        while (true) {
                            IntProgressionIterator rangeIterator = (IntProgressionIterator) iterator;
                            if (!rangeIterator.hasNext()) {
                                return list;
                            }
                            JSONObject playlist = playlists.getJSONObject(rangeIterator.nextInt());
                            // Missing id or name fields become empty strings in the Pair; entries
                            // are neither checked nor dropped.
                            String id = playlist.optString("id");
                            String name = playlist.optString("name");
                            list.add(new Pair(id, name));
                        }
                    }
                    return EmptyList.INSTANCE;
                }
                case 8: {
                    a.a_2.B(result);
                    ApiRequests calendarClient = ApiRequests.INSTANCE;
                    // Posts an empty JSON body and ignores the reply; the unread counter is reset
                    // only after the request returns, so if the request throws, the old count
                    // stays.
                    ApiRequests.fetchJson("POST", "/api/calendar/notifications/clear", new JSONObject());
                    ApiRequests.version = 0;
                    return Unit.INSTANCE;
                }
                case 9: {
                    Object emptyResult = EmptyList.INSTANCE;
                    a.a_2.B(result);
                    // fetchJson can return null here, and then the branch returns the empty list
                    // without touching ApiRequests.version.
                    JSONObject response = ApiRequests.fetchJson("GET", "/api/calendar/notifications", null);
                    if (response != null) {
                        // The unread count is updated before the items are read, and it keeps the
                        // current value when the key is missing; so even a reply without items
                        // changes the counter.
                        ApiRequests.version = response.optInt("unread", ApiRequests.version);
                        JSONArray items = response.optJSONArray("items");
                        if (items != null) {
                            IntRange range = kotlin.ranges.RangesKt.until(0, items.length());
                            ArrayList list = new ArrayList<>();
                            Iterator iterator = range.iterator();
                            while (true) {
                                IntProgressionIterator rangeIterator = (IntProgressionIterator) iterator;
                                if (!rangeIterator.hasNext()) {
                                    return list;
                                }
                                // optJSONObject yields null for a non-object element, and such
                                // elements are skipped rather than failing the whole call as
                                // getJSONObject would.
                                JSONObject item = items.optJSONObject(rangeIterator.nextInt());
                                MediaItem notification;
                                if (item == null) {
                                    notification = null;
                                } else {
                                    String id = item.optString("id");
                                    Intrinsics.checkNotNullExpressionValue(id, "optString(...)");
                                    String notificationKind = item.optString("kind");
                                    Intrinsics.checkNotNullExpressionValue(notificationKind, "optString(...)");
                                    int tmdbId = item.optInt("tmdb_id");
                                    // The media type falls back to "tv" when missing, and tmdb_id
                                    // falls back to 0.
                                    String mediaType = item.optString("media_type", "tv");
                                    Intrinsics.checkNotNullExpressionValue(mediaType, "optString(...)");
                                    String title = item.optString("title");
                                    Intrinsics.checkNotNullExpressionValue(title, "optString(...)");
                                    String text = item.optString("text");
                                    Intrinsics.checkNotNullExpressionValue(text, "optString(...)");
                                    String posterPath = item.optString("poster_path");
                                    Intrinsics.checkNotNull(posterPath);
                                    // An empty poster_path is stored as null, so no image is
                                    // attempted for it.
                                    String poster = posterPath.length() > 0 ? posterPath : null;
                                    String createdAt = item.optString("created_at");
                                    Intrinsics.checkNotNullExpressionValue(createdAt, "optString(...)");
                                    boolean read = item.optBoolean("read", false);
                                    notification = new MediaItem(id, notificationKind, tmdbId, mediaType, title, text, poster, createdAt, read);
                                }
                                if (notification != null) {
                                    list.add(notification);
                                }
                            }
                        }
                    }
                    // Returned when either the response or its items array is missing.
                    return emptyResult;
                }
                case 10: {
                    a.a_2.B(result);
                    // Reads the shows the user follows; each valid entry becomes a key built by
                    // ApiRequests.makeKey.
                    JSONObject response = ApiRequests.fetchJson("GET", "/api/calendar/subscriptions", null);
                    if (response != null) {
                        JSONArray shows = response.optJSONArray("shows");
                        if (shows != null) {
                            IntRange range = kotlin.ranges.RangesKt.until(0, shows.length());
                            ArrayList list = new ArrayList<>();
                            Iterator iterator = range.iterator();
                            while (true) {
                                IntProgressionIterator rangeIterator = (IntProgressionIterator) iterator;
                                if (!rangeIterator.hasNext()) {
                                    // The collected keys are passed to x7.j_2.u0, and its result
                                    // is what this branch returns.
                                    return x7.j_2.u0(list);
                                }
                                JSONObject show = shows.optJSONObject(rangeIterator.nextInt());
                                String key;
                                int tmdbId;
                                // An entry is skipped when it isn't an object or its tmdb_id is 0
                                // or negative, including a missing id, which optInt reads as 0.
                                if (show != null && (tmdbId = show.optInt("tmdb_id")) > 0) {
                                    ApiRequests calendarClient = ApiRequests.INSTANCE;
                                    // The kind falls back to "tv", so a show with id 42 and no
                                    // kind gets the same key as one that gives kind "tv"
                                    // explicitly.
                                    String showKind = show.optString("kind", "tv");
                                    Intrinsics.checkNotNullExpressionValue(showKind, "optString(...)");
                                    key = ApiRequests.makeKey(tmdbId, showKind);
                                } else {
                                    key = null;
                                }
                                if (key != null) {
                                    list.add(key);
                                }
                            }
                        }
                    }
                    // An empty set, not a list, matches the type that the filled branch returns.
                    return EmptySet.INSTANCE;
                }
                default: {
                    a.a_2.B(result);
                    // Same endpoint as kind 9, but only the unread count is read and the items are
                    // ignored.
                    JSONObject response = ApiRequests.fetchJson("GET", "/api/calendar/notifications", null);
                    if (response != null) {
                        unread = response.optInt("unread", 0);
                    }
                    // The counter is always overwritten: with the reply's unread value, or with 0
                    // when the response is null or has no unread key.
                    ApiRequests.version = unread;
                    return new Integer(unread);
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions unchanged.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T has no effect at runtime, so the original Throwable is thrown as it is;
        // the RuntimeException return type is never produced, and it only lets callers write
        // "throw rethrow(x)".
        throw (T) thrown;
    }
}
