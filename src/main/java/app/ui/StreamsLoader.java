package app.ui;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import a.ResultKt;
import kotlin.coroutines.Continuation;
import d8.SuspendLambda;
import app.util.CloseableKt;
import j5.Builder;
import j8.Function2;
import k8.Intrinsics;
import okhttp3.ResponseBody;
import m8.IntProgressionIterator;
import m8.IntRange;
import n9.ByteString;
import p8.StringsKt;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Result.Failure;
import kotlin.Pair;
import w7.Unit;
import x7.CollectionsKt__IterablesKt;
import x7.EmptyList;
import x7.RangesKt;
import z8.OkHttpClient;
import okhttp3.Response;

/**
 * Coroutine body with three jobs chosen by kind. Kind 0 loads reviews, kind 1 loads streams for a
 * title, and kind 2 probes a server's echo endpoint. The three fields hold that job's inputs. For
 * kind 2, episodeLoc receives the coroutine scope in create.
 */
public final class StreamsLoader extends SuspendLambda implements Function2 {
    public final int kind;
    public final Object titleLoc;
    public final Object seasonLoc;
    public Object episodeLoc;

    public StreamsLoader(Object obj, Object obj2, Object obj3, Continuation continuation, int i) {
        super(2, continuation);
        this.kind = i;
        this.titleLoc = obj;
        this.seasonLoc = obj2;
        this.episodeLoc = obj3;
    }

    @Override
    public final Continuation create(Continuation continuation, Object obj) {
        // Builds a fresh instance from the same inputs, so each run starts from its own state.
        // Kind 2 also keeps the receiver passed as obj.
        switch (this.kind) {
            case 0:
                return new StreamsLoader((String) this.titleLoc, (String) this.seasonLoc, (String) this.episodeLoc, continuation, 0);
            case 1:
                return new StreamsLoader((Title) this.titleLoc, (Integer) this.seasonLoc, (Integer) this.episodeLoc, continuation, 1);
            default:
                StreamsLoader streamsLoader = new StreamsLoader((String) this.titleLoc, (String) this.seasonLoc, continuation);
                streamsLoader.episodeLoc = obj;
                return streamsLoader;
        }
    }

    @Override // j8.Function2
    public final Object invoke(Object obj, Object obj2) {
        int i = this.kind;
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        Continuation continuation = (Continuation) obj2;
        // Every kind does the same thing: it builds a new instance and runs it straight away with
        // Unit as the input.
        switch (i) {
            case 0:
                return ((StreamsLoader) create(continuation, coroutineScope)).invokeSuspend(Unit.INSTANCE);
            case 1:
                return ((StreamsLoader) create(continuation, coroutineScope)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((StreamsLoader) create(continuation, coroutineScope)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Checked exceptions leave through sneakyThrow unchanged, so callers see the original
        // exception type.
        try {
            switch (this.kind) {
                case 0:
                    ResultKt.throwOnFailure(obj);
                    LinkedHashMap linkedHashMap = new LinkedHashMap();
                    String str = (String) this.titleLoc;
                    // imdb_id and year are sent only when present. title is always put into the
                    // map, even when null.
                    if (str != null) {
                        linkedHashMap.put("imdb_id", str);
                    }
                    linkedHashMap.put("title", (String) this.seasonLoc);
                    String str2 = (String) this.episodeLoc;
                    if (str2 != null) {
                        linkedHashMap.put("year", str2);
                    }
                    JSONObject requestJson = ApiClient.requestJson("GET", "/capi/reviews", linkedHashMap);
                    ArrayList arrayList = new ArrayList();
                    JSONArray optJSONArray = requestJson.optJSONArray("items");
                    if (optJSONArray != null) {
                        int length = optJSONArray.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject jSONObject = optJSONArray.getJSONObject(i);
                            String optString = jSONObject.optString("content");
                            Intrinsics.checkNotNull(optString);
                            // Reviews with empty content are dropped. An empty author is replaced
                            // by a fixed placeholder name.
                            if (optString.length() != 0) {
                                String optString2 = jSONObject.optString("author");
                                if (optString2.length() == 0) {
                                    optString2 = "Аноним";
                                }
                                String optString3 = jSONObject.optString("date");
                                Intrinsics.checkNotNullExpressionValue(optString3, "optString(...)");
                                String optString4 = jSONObject.optString("sentiment");
                                Intrinsics.checkNotNullExpressionValue(optString4, "optString(...)");
                                arrayList.add(new Review(optString2, optString, optString3, optString4));
                            }
                        }
                    }
                    JSONObject optJSONObject = requestJson.optJSONObject("rating");
                    RuRating ruRating = null;
                    if (optJSONObject != null) {
                        double optDouble = optJSONObject.optDouble("value", 0.0d);
                        int optInt = optJSONObject.optInt("votes");
                        String optString5 = optJSONObject.optString("source");
                        Intrinsics.checkNotNullExpressionValue(optString5, "optString(...)");
                        // scale defaults to 5 when absent. A value of 0 or below, including a
                        // missing value, discards the rating, so the result carries null.
                        RuRating ruRating2 = new RuRating(optDouble, optInt, optString5, optJSONObject.optInt("scale", 5));
                        if (optDouble <= 0.0d) {
                            ruRating2 = null;
                        }
                        ruRating = ruRating2;
                    }
                    String optString6 = requestJson.optString("source");
                    Intrinsics.checkNotNullExpressionValue(optString6, "optString(...)");
                    return new ReviewsResult(arrayList, optString6, ruRating);
                case 1:
                    ResultKt.throwOnFailure(obj);
                    LinkedHashMap linkedHashMap2 = new LinkedHashMap();
                    Title title = (Title) this.titleLoc;
                    linkedHashMap2.put("id", String.valueOf(title.id));
                    // Only type "tv" is sent as serial=1. Any other type, null included, is sent
                    // as 0.
                    linkedHashMap2.put("serial", Intrinsics.areEqual(title.type, "tv") ? "1" : "0");
                    String str3 = title.imdb;
                    if (str3 != null) {
                        linkedHashMap2.put("imdb_id", str3);
                    }
                    linkedHashMap2.put("title", title.title);
                    String str4 = title.year;
                    if (str4 != null) {
                        linkedHashMap2.put("year", str4);
                    }
                    Integer num = (Integer) this.seasonLoc;
                    // Season and episode are added only when given, so a film request carries
                    // neither.
                    if (num != null) {
                        linkedHashMap2.put("s", String.valueOf(num.intValue()));
                    }
                    Integer num2 = (Integer) this.episodeLoc;
                    if (num2 != null) {
                        linkedHashMap2.put("e", String.valueOf(num2.intValue()));
                    }
                    JSONObject requestJson2 = ApiClient.requestJson("GET", "/capi/streams", linkedHashMap2);
                    JSONArray optJSONArray2 = requestJson2.optJSONArray("qualities");
                    List arrayList2;
                    // A missing qualities array gives an empty list. Otherwise the server's order
                    // is kept.
                    if (optJSONArray2 != null) {
                        IntRange until = RangesKt.until(0, optJSONArray2.length());
                        arrayList2 = new ArrayList(CollectionsKt__IterablesKt.collectionSizeOrDefault(until, 10));
                        Iterator iterator = until.iterator();
                        while (true) {
                            IntProgressionIterator progressionIterator = (IntProgressionIterator) iterator;
                            if (!progressionIterator.hasNext) {
                                break;
                            }
                            arrayList2.add(optJSONArray2.getString(progressionIterator.nextInt()));
                        }
                    } else {
                        arrayList2 = EmptyList.INSTANCE;
                    }
                    ArrayList arrayList3 = new ArrayList();
                    JSONArray optJSONArray3 = requestJson2.optJSONArray("voices");
                    if (optJSONArray3 != null) {
                        int length2 = optJSONArray3.length();
                        for (int i2 = 0; i2 < length2; i2++) {
                            JSONObject jSONObject2 = optJSONArray3.getJSONObject(i2);
                            // byQuality and id are required. getJSONObject or getString throws for
                            // a voice without them, and that fails the whole load.
                            JSONObject jSONObject3 = jSONObject2.getJSONObject("byQuality");
                            LinkedHashMap linkedHashMap3 = new LinkedHashMap();
                            Iterator<String> keys = jSONObject3.keys();
                            Intrinsics.checkNotNullExpressionValue(keys, "keys(...)");
                            while (keys.hasNext()) {
                                String next = keys.next();
                                linkedHashMap3.put(next, jSONObject3.getString(next));
                            }
                            ArrayList arrayList4 = new ArrayList();
                            JSONArray optJSONArray4 = jSONObject2.optJSONArray("subtitles");
                            if (optJSONArray4 != null) {
                                int length3 = optJSONArray4.length();
                                for (int i3 = 0; i3 < length3; i3++) {
                                    JSONObject jSONObject4 = optJSONArray4.getJSONObject(i3);
                                    String optString7 = jSONObject4.optString("url");
                                    Intrinsics.checkNotNull(optString7);
                                    // Subtitles with an empty or missing URL are skipped. A
                                    // missing label gets a default text.
                                    if (optString7.length() > 0) {
                                        String optString8 = jSONObject4.optString("label", "Субтитры");
                                        arrayList4.add(new Pair(optString8, optString7));
                                    }
                                }
                            }
                            String string = jSONObject2.getString("id");
                            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                            // A missing name gets a default label. Missing flags read as false,
                            // server as 0, and the string fields as "".
                            String optString9 = jSONObject2.optString("name", "Озвучка");
                            Intrinsics.checkNotNullExpressionValue(optString9, "optString(...)");
                            boolean optBoolean = jSONObject2.optBoolean("hdr");
                            boolean optBoolean2 = jSONObject2.optBoolean("dv");
                            boolean optBoolean3 = jSONObject2.optBoolean("atmos");
                            String optString10 = jSONObject2.optString("rip");
                            Intrinsics.checkNotNullExpressionValue(optString10, "optString(...)");
                            boolean optBoolean4 = jSONObject2.optBoolean("torrent");
                            int optInt2 = jSONObject2.optInt("server");
                            String optString11 = jSONObject2.optString("source");
                            Intrinsics.checkNotNullExpressionValue(optString11, "optString(...)");
                            arrayList3.add(new VoiceOption(string, optString9, linkedHashMap3, arrayList4, optBoolean, optBoolean2, optBoolean3, optString10, optBoolean4, optInt2, optString11));
                        }
                    }
                    return new AggregatedStreams(arrayList2, arrayList3);
                default:
                    ResultKt.throwOnFailure(obj);
                    CoroutineScope coroutineScope = (CoroutineScope) this.episodeLoc;
                    String str5 = (String) this.titleLoc;
                    String str6 = (String) this.seasonLoc;
                    Object result;
                    try {
                        Builder requestBuilder = new Builder();
                        TorrentHelper torrentHelper = TorrentHelper.INSTANCE;
                        // The echo path is appended to the base URL after trimTrailingSlashes.
                        requestBuilder.url(TorrentHelper.trimTrailingSlashes(str5).concat("/echo"));
                        int indexOf = StringsKt.i0(str6, ':', 0, 6);
                        // str6 holds user and password around a ':'. Credentials are sent only
                        // when the returned index is above 0, so an empty string or a leading ':'
                        // sends no header.
                        if (indexOf > 0) {
                            String substring = str6.substring(0, indexOf);
                            Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
                            String substring2 = str6.substring(indexOf + 1);
                            Intrinsics.checkNotNullExpressionValue(substring2, "substring(...)");
                            // Credentials are encoded as ISO-8859-1, then Base64. For example,
                            // "u:p" gives "Basic dTpw".
                            Charset charset = StandardCharsets.ISO_8859_1;
                            Intrinsics.checkNotNullExpressionValue(charset, "ISO_8859_1");
                            String credentials = substring + ":" + substring2;
                            Intrinsics.checkNotNullParameter(credentials, "<this>");
                            byte[] bytes = credentials.getBytes(charset);
                            Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
                            requestBuilder.header("Authorization", "Basic ".concat(new ByteString(bytes).base64()));
                        }
                        Response response = ((OkHttpClient) TorrentHelper.largeCache.getValue()).newCall(requestBuilder.build()).execute();
                        boolean matches = false;
                        try {
                            if (response.isSuccessful()) {
                                ResponseBody responseBody = response.body();
                                String string2 = responseBody != null ? responseBody.string() : null;
                                if (string2 == null) {
                                    string2 = "";
                                }
                                // A match needs a 2xx reply whose body starts with "MatriX",
                                // ignoring case. A missing body counts as empty.
                                if (StringsKt.startsWith(string2, "MatriX", true)) {
                                    matches = true;
                                }
                            }
                        } catch (Throwable th) {
                            // On an error the response is closed before rethrowing, and the outer
                            // catch turns that into false.
                            CloseableKt.closeFinally(response, th);
                            throw th;
                        }
                        response.close();
                        result = Boolean.valueOf(matches);
                    } catch (Throwable th) {
                        result = ResultKt.createFailure(th);
                    }
                    // Any failure, such as a bad URL, a network error or an unreadable body,
                    // yields false rather than an exception.
                    if (result instanceof Failure) {
                        result = Boolean.FALSE;
                    }
                    return result;
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Constructor for kind 2. episodeLoc stays null until create stores the scope in it.
     */
    public StreamsLoader(String str, String str2, Continuation continuation) {
        super(2, continuation);
        this.kind = 2;
        this.titleLoc = str;
        this.seasonLoc = str2;
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
