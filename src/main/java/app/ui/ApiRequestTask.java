package app.ui;

import android.content.Context;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Three behaviours chosen by variant: 0 fetches a Telegram auth code, 1 refreshes playback advice,
 * 2 checks torrent server availability.
 */
public final class ApiRequestTask extends d8.j_2 implements j8.p_2 {
    public Object scope;
    public final int variant;

    public ApiRequestTask(int arity, kotlin.coroutines.Continuation continuation, int variant) {
        super(arity, continuation);
        this.variant = variant;
    }

    @Override
    public final kotlin.coroutines.Continuation d(kotlin.coroutines.Continuation continuation, Object obj) {
        switch (this.variant) {
            case 0:
                ApiRequestTask task = new ApiRequestTask(2, continuation, 0);
                task.scope = obj;
                return task;
            case 1:
                ApiRequestTask task2 = new ApiRequestTask(2, continuation, 1);
                task2.scope = obj;
                return task2;
            default:
                ApiRequestTask task3 = new ApiRequestTask(2, continuation, 2);
                task3.scope = obj;
                return task3;
        }
    }

    @Override
    public final Object g(Object obj, Object obj2) {
        int i = this.variant;
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) obj;
        kotlin.coroutines.Continuation continuation = (kotlin.coroutines.Continuation) obj2;
        switch (i) {
            case 0:
                return ((ApiRequestTask) d(continuation, coroutineScope)).i(w7.l_2.a);
            case 1:
                ApiRequestTask task = (ApiRequestTask) d(continuation, coroutineScope);
                kotlin.Unit unit = w7.l_2.a;
                // Variant 1 drops the body's result and always returns the unit value.
                task.i(unit);
                return unit;
            default:
                return ((ApiRequestTask) d(continuation, coroutineScope)).i(w7.l_2.a);
        }
    }

    @Override
    public final Object i(Object obj) {
        int i = this.variant;
        if (i == 0) {
            a.a_2.B(obj);
            Object obj2;
            try {
                j5.b_2 requestBuilder = new j5.b_2();
                requestBuilder.k(HostResolver.activeHost + "/tg/auth/code");
                e5.h_2 request = requestBuilder.c();
                z8.u_2 response = HttpClientHolder.client.b(request).f();
                try {
                    // An unsuccessful HTTP status yields null rather than an exception.
                    if (!response.d()) {
                        obj2 = null;
                    } else {
                        m4.n_2 responseBody = response.s;
                        k8.h_2.b(responseBody);
                        JSONObject jSONObject = new JSONObject(responseBody.s());
                        // optString returns an empty string for a missing key, so absent fields
                        // become "" and are never null.
                        String code = jSONObject.optString("code");
                        k8.h_2.d(code, "optString(...)");
                        String botName = jSONObject.optString("bot_name");
                        k8.h_2.d(botName, "optString(...)");
                        String deepLink = jSONObject.optString("deep_link");
                        k8.h_2.d(deepLink, "optString(...)");
                        obj2 = new TelegramAuthCode(code, botName, deepLink);
                    }
                } catch (Throwable th) {
                    // closes the response, keeping the original failure
                    f4.f_2.f(response, th);
                    throw th;
                }
                // Closed only after the body has been fully read.
                response.close();
            } catch (Throwable th) {
                obj2 = a.a_2.f(th);
            }
            // Results of type kotlin.Result.Failure, such as a caught failure, are reported to the caller as
            // null.
            if (!(obj2 instanceof kotlin.Result.Failure)) {
                return obj2;
            }
            return null;
        } else if (i == 1) {
            Set set = x7.t_2.h;
            kotlin.Unit unit = w7.l_2.a;
            a.a_2.B(obj);
            // Throttled to one fetch per hour (3600000 ms = 60 × 60 × 1000) since the last
            // successful parse.
            if (System.currentTimeMillis() - DeviceInfo.lastChecked >= 3600000L) {
                try {
                    // The device name is URL-encoded as UTF-8, because spaces and symbols would
                    // otherwise break the query string.
                    String str = HostResolver.activeHost + "/lite/playback-advice?platform=androidtv&device=" + URLEncoder.encode(DeviceInfo.getDeviceName(), "UTF-8");
                    z8.r_2 httpClient = HttpClientHolder.client;
                    j5.b_2 requestBuilder = new j5.b_2();
                    requestBuilder.k(str);
                    requestBuilder.g("GET", null);
                    z8.u_2 response = httpClient.b(requestBuilder.c()).f();
                    try {
                        if (response.d()) {
                            m4.n_2 responseBody = response.s;
                            String body = null;
                            if (responseBody != null) {
                                body = responseBody.s();
                            }
                            // A missing body becomes "", which the JSONObject constructor rejects;
                            // the outer catch then swallows the failure.
                            if (body == null) {
                                body = "";
                            }
                            JSONObject jSONObject2 = new JSONObject(body);
                            JSONArray optJSONArray = jSONObject2.optJSONArray("avoid_audio");
                            Set audioSet;
                            // Without an avoid_audio array the default set from x7.t_2.h is kept.
                            if (optJSONArray == null) {
                                audioSet = set;
                            } else {
                                m8.a_2 indices = x7.v_2.L(0, optJSONArray.length());
                                ArrayList audioList = new ArrayList(x7.l_2.W(indices, 10));
                                Iterator it = indices.iterator();
                                while (((m8.b_2) it).o) {
                                    String optString = optJSONArray.optString(((m8.b_2) it).nextInt());
                                    k8.h_2.d(optString, "optString(...)");
                                    // Locale.ROOT keeps lowercasing independent of the device
                                    // language, so codec names compare reliably.
                                    String lowerCase = optString.toLowerCase(Locale.ROOT);
                                    k8.h_2.d(lowerCase, "toLowerCase(...)");
                                    audioList.add(lowerCase);
                                }
                                audioSet = x7.j_2.u0(audioList);
                            }
                            DeviceInfo.enabledTypes = audioSet;
                            JSONArray optJSONArray2 = jSONObject2.optJSONArray("avoid_video");
                            if (optJSONArray2 != null) {
                                m8.a_2 indices2 = x7.v_2.L(0, optJSONArray2.length());
                                ArrayList videoList = new ArrayList(x7.l_2.W(indices2, 10));
                                Iterator it2 = indices2.iterator();
                                while (((m8.b_2) it2).o) {
                                    String optString2 = optJSONArray2.optString(((m8.b_2) it2).nextInt());
                                    k8.h_2.d(optString2, "optString(...)");
                                    String lowerCase2 = optString2.toLowerCase(Locale.ROOT);
                                    k8.h_2.d(lowerCase2, "toLowerCase(...)");
                                    videoList.add(lowerCase2);
                                }
                                set = x7.j_2.u0(videoList);
                            }
                            DeviceInfo.knownTypes = set;
                            jSONObject2.optBoolean("prefer_transcode", false);
                            // block_tunneling is stored in DeviceInfo.initialized.
                            DeviceInfo.initialized = jSONObject2.optBoolean("block_tunneling", false);
                            DeviceInfo.retryCount = jSONObject2.optInt("evidence", 0);
                            // Set only after a successful parse, so a failed or non-2xx fetch is
                            // retried on the next call instead of waiting an hour.
                            DeviceInfo.lastChecked = System.currentTimeMillis();
                            // Logs only when the advice actually restricts something.
                            if (!DeviceInfo.enabledTypes.isEmpty() || !DeviceInfo.knownTypes.isEmpty() || DeviceInfo.initialized) {
                                Set enabled2 = DeviceInfo.enabledTypes;
                                Set known2 = DeviceInfo.knownTypes;
                                // The log reports tunneling as allowed, the inverse of
                                // block_tunneling.
                                boolean z2 = !DeviceInfo.initialized;
                                int evidence = DeviceInfo.retryCount;
                                WebLog.logEvent("player", "совет по кодекам получен", "audio=" + enabled2 + " video=" + known2 + " tunneling=" + z2 + " (отчётов: " + evidence + ")");
                            }
                        }
                    } catch (Throwable th) {
                        // closes the response, keeping the original failure
                        f4.f_2.f(response, th);
                        throw th;
                    }
                    response.close();
                } catch (Throwable th) {
                    a.a_2.f(th);
                }
            }
            return unit;
        } else {
            a.a_2.B(obj);
            Context context = TorrentHelper.appContext;
            boolean z3 = false;
            // Embedded mode answers Available at once, without the cache or a network check.
            if (context != null && TorrentHelper.getTsMode(context).equals("embedded")) {
                return AvailabilityState.Available;
            }
            if (context != null && TorrentHelper.isCustomTs(context)) {
                z3 = true;
            }
            String url;
            // Without an app context the URL is built from the active host instead of the
            // TorrentHelper settings.
            if (context != null) {
                url = TorrentHelper.getTsBaseUrl(context);
            } else {
                url = android.support.v4.media.session.a_2.i(HostResolver.activeHost, "/ts");
            }
            // A custom server uses the fixed token "custom", so its cache entry never matches an
            // auth-token entry.
            String token = z3 ? "custom" : TorrentHelper.getAuthToken();
            w7.j_2 lastState = TorrentHelper.lastState;
            if (lastState != null) {
                String lastUrl = (String) lastState.h;
                String lastToken = (String) lastState.m;
                AvailabilityState cached = (AvailabilityState) lastState.o;
                // The cached state is reused only when both URL and token match the last check.
                if (k8.h_2.a(lastUrl, url) && k8.h_2.a(lastToken, token)) {
                    return cached;
                }
            }
            Object result;
            try {
                result = TorrentHelper.checkServerStatus(context, url, z3);
            } catch (Throwable th2) {
                result = a.a_2.f(th2);
            }
            // Any failure counts as Off and is cached too, so it is not rechecked until the URL or
            // token changes.
            AvailabilityState availabilityState = (AvailabilityState) (result instanceof kotlin.Result.Failure ? AvailabilityState.Off : result);
            TorrentHelper.lastState = new w7.j_2(url, token, availabilityState);
            return availabilityState;
        }
    }
}
