package app.ui;

import android.app.ActivityManager;
import android.app.UiModeManager;
import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.support.v4.media.session.c_2;
import android.util.DisplayMetrics;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import a.ResultKt;
import kotlin.coroutines.Continuation;
import d8.SuspendLambda;
import app.util.CloseableKt;
import j5.RequestBuilder;
import j8.Function2;
import k8.Intrinsics;
import okhttp3.ResponseBody;
import p8.StringsKt;
import playback.diagnostics.MediaUtils;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Result.Failure;
import kotlin.Pair;
import w7.Unit;
import z8.MediaType;
import okhttp3.Response;

/**
 * Coroutine body that sends an incident report as JSON: the reason, the note, a device snapshot
 * and a copy of the recent log, POSTed to the active host's /lite/incident. It resolves to the
 * returned "id" string, or null.
 */
public final class IncidentReportJob extends SuspendLambda implements Function2 {
    public Object result;
    public final String reason;
    public final String note;
    public final Context context;

    public IncidentReportJob(String reason, String note, Context context, Continuation continuation) {
        super(2, continuation);
        this.reason = reason;
        this.note = note;
        this.context = context;
    }

    @Override // d8.SuspendLambda
    public final Continuation create(Continuation continuation, Object value) {
        // Each start gets a fresh instance with the same captured arguments. The value passed in
        // is kept in result and read back as the CoroutineScope.
        IncidentReportJob incidentReportJob = new IncidentReportJob(this.reason, this.note, this.context, continuation);
        incidentReportJob.result = value;
        return incidentReportJob;
    }

    @Override // j8.Function2
    public final Object invoke(Object scope, Object continuation) {
        return ((IncidentReportJob) create((Continuation) continuation, (CoroutineScope) scope)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // d8.SuspendLambda
    public final Object invokeSuspend(Object obj) {
        try {
            ResultKt.throwOnFailure(obj);
            CoroutineScope coroutineScope = (CoroutineScope) this.result;
            JSONObject payload = new JSONObject();
            payload.put("sid", WebLog.sessionTag);
            payload.put("reason", this.reason);
            payload.put("note", StringsKt.z0(500, this.note));
            Context context = this.context;
            MediaType mediaType = ApiConstants.jsonMediaType;
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            Object systemService = context.getSystemService("activity");
            ActivityManager activityManager = systemService instanceof ActivityManager ? (ActivityManager) systemService : null;
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            // If the service is missing or getMemoryInfo throws, memoryInfo keeps its zero
            // defaults. The report then shows 0 MB of RAM and low_ram false rather than failing.
            if (activityManager != null) {
                try {
                    activityManager.getMemoryInfo(memoryInfo);
                } catch (Throwable e) {
                    ResultKt.createFailure(e);
                }
            }
            JSONObject deviceInfo = new JSONObject();
            deviceInfo.put("ts", System.currentTimeMillis());
            // "platform" comes from AlpacApi.isTv, while "is_tv" further down checks the UI mode
            // directly. The two can disagree.
            deviceInfo.put("platform", AlpacApi.isTv(context) ? "androidtv-native" : "android-native");
            deviceInfo.put("app_version", "1.0.9");
            deviceInfo.put("app_build", 109);
            deviceInfo.put("uid", AlpacApi.getUid(context));
            deviceInfo.put("label", AlpacApi.getLabel(context));
            deviceInfo.put("manufacturer", Build.MANUFACTURER);
            deviceInfo.put("model", Build.MODEL);
            deviceInfo.put("device", Build.DEVICE);
            deviceInfo.put("product", Build.PRODUCT);
            deviceInfo.put("android", Build.VERSION.RELEASE);
            deviceInfo.put("sdk", Build.VERSION.SDK_INT);
            deviceInfo.put("build_fingerprint", Build.FINGERPRINT);
            JSONArray abis = new JSONArray();
            String[] supportedAbis = Build.SUPPORTED_ABIS;
            Intrinsics.checkNotNullExpressionValue(supportedAbis, "SUPPORTED_ABIS");
            for (String abi : supportedAbis) {
                abis.put(abi);
            }
            deviceInfo.put("abis", abis);
            Object systemService2 = context.getSystemService("uimode");
            UiModeManager uiModeManager = systemService2 instanceof UiModeManager ? (UiModeManager) systemService2 : null;
            // Mode type 4 is UiModeManager.UI_MODE_TYPE_TELEVISION.
            deviceInfo.put("is_tv", uiModeManager != null && uiModeManager.getCurrentModeType() == 4);
            deviceInfo.put("screen_w", displayMetrics.widthPixels);
            deviceInfo.put("screen_h", displayMetrics.heightPixels);
            deviceInfo.put("density", Float.valueOf(displayMetrics.density));
            deviceInfo.put("dpi", displayMetrics.densityDpi);
            // Integer division from bytes to MiB, so 4294967296 bytes reports as 4096 and any
            // remainder is dropped.
            deviceInfo.put("ram_total_mb", memoryInfo.totalMem / 1048576);
            deviceInfo.put("ram_avail_mb", memoryInfo.availMem / 1048576);
            deviceInfo.put("low_ram", memoryInfo.lowMemory);
            deviceInfo.put("lite_mode", LiteMode.getCachedLiteMode());
            // Checks for each codec whether a decoder supports its MIME type.
            JSONObject codecs = new JSONObject();
            Pair[] codecTypes = {new Pair("ac3", "audio/ac3"), new Pair("eac3", "audio/eac3"), new Pair("dts", "audio/vnd.dts"), new Pair("truehd", "audio/true-hd"), new Pair("opus", "audio/opus"), new Pair("h264", "video/avc"), new Pair("hevc", "video/hevc"), new Pair("av1", "video/av01"), new Pair("vp9", "video/x-vnd.on2.vp9")};
            // The bound 9 must stay equal to codecTypes.length. Adding a pair without raising it
            // leaves the new codec unchecked.
            for (int index = 0; index < 9; index++) {
                Pair pair = codecTypes[index];
                String name = (String) pair.getFirst();
                String mimeType = (String) pair.getSecond();
                Object supported;
                try {
                    // Only decoders count: encoders are skipped. The first decoder listing the
                    // MIME type ends the search with TRUE, and running out of codecs gives FALSE.
                    MediaCodecInfo[] codecInfos = new MediaCodecList(0).getCodecInfos();
                    Intrinsics.checkNotNullExpressionValue(codecInfos, "getCodecInfos(...)");
                    int length = codecInfos.length;
                    int codecIndex = 0;
                    search:
                    while (true) {
                        if (codecIndex < length) {
                            MediaCodecInfo mediaCodecInfo = codecInfos[codecIndex];
                            if (!mediaCodecInfo.isEncoder()) {
                                String[] supportedTypes = mediaCodecInfo.getSupportedTypes();
                                Intrinsics.checkNotNullExpressionValue(supportedTypes, "getSupportedTypes(...)");
                                int typeCount = supportedTypes.length;
                                for (int typeIndex = 0; typeIndex < typeCount; typeIndex++) {
                                    if (p8.q_2.W(supportedTypes[typeIndex], mimeType)) {
                                        supported = Boolean.TRUE;
                                        break search;
                                    }
                                }
                            }
                            codecIndex++;
                        } else {
                            supported = Boolean.FALSE;
                            break;
                        }
                    }
                } catch (Throwable e) {
                    supported = ResultKt.createFailure(e);
                }
                // A failed codec query is reported as false, so one bad lookup does not drop the
                // whole report.
                Boolean fallback = Boolean.FALSE;
                codecs.put(name, ((Boolean) (supported instanceof Failure ? fallback : supported)).booleanValue());
            }
            deviceInfo.put("codecs", codecs);
            JSONObject mediaStats = MediaUtils.lastStatsJson;
            // The "media" key appears only after MediaUtils has stored stats.
            if (mediaStats != null) {
                deviceInfo.put("media", mediaStats);
            }
            deviceInfo.put("host", HostResolver.activeHost);
            deviceInfo.put("signed_in", c_2.a_3.length() > 0);
            deviceInfo.put("sid", WebLog.sessionTag);
            payload.put("device", deviceInfo);
            JSONArray logs;
            // The log is copied while holding WebLog.lock, so code that changes recentLog under
            // the same lock cannot alter it mid-copy.
            synchronized (WebLog.lock) {
                logs = new JSONArray();
                Iterator iterator = WebLog.recentLog.iterator();
                while (iterator.hasNext()) {
                    logs.put((JSONObject) iterator.next());
                }
            }
            payload.put("logs", logs);
            Object id;
            try {
                RequestBuilder builder = new RequestBuilder();
                builder.url(HostResolver.activeHost + "/lite/incident");
                String body = payload.toString();
                Intrinsics.checkNotNullExpressionValue(body, "toString(...)");
                builder.method("POST", r6.b_2.h(body, ApiConstants.jsonMediaType));
                String token = c_2.a_3;
                if (token.length() == 0) {
                    token = "";
                }
                // The session cookie is sent only when a token is present. Without one the report
                // still goes out, just without the cookie.
                if (token.length() > 0) {
                    builder.f("Cookie", "lampac_token=" + token);
                }
                builder.f("User-Agent", WebLog.userAgent);
                Response response = HttpClientHolder.client.newCall(builder.build()).execute();
                try {
                    if (response.isSuccessful()) {
                        ResponseBody responseBody = response.body();
                        String text = responseBody != null ? responseBody.string() : null;
                        // An empty or missing body makes new JSONObject("") throw, which is caught
                        // below and gives null. A missing or empty "id" also gives null.
                        String incidentId = new JSONObject(text == null ? "" : text).optString("id");
                        if (incidentId.length() == 0) {
                            incidentId = null;
                        }
                        id = incidentId;
                    } else {
                        id = null;
                    }
                } catch (Throwable e) {
                    // The response is closed on both the success and the error path.
                    CloseableKt.closeFinally(response, e);
                    throw e;
                }
                response.close();
            } catch (Throwable e) {
                id = ResultKt.createFailure(e);
            }
            // Any failure caught in the request block is turned into a null result for the caller.
            return id instanceof Failure ? null : id;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // Rethrows checked exceptions (such as those from org.json) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
