package app.ui;

import android.content.Context;

import a.ResultKt;
import kotlin.coroutines.Continuation;
import d8.SuspendLambda;
import app.util.CloseableKt;
import j5.RequestBuilder;
import j8.Function2;
import okhttp3.ResponseBody;
import n9.Buffer;
import n9.BufferedSource;
import kotlinx.coroutines.CoroutineScope;
import w7.Result;
import w7.Unit;
import z8.OkHttpClient;
import okhttp3.Response;

/**
 * Coroutine body that requests the first byteCount bytes of url, reads them and discards them. It
 * resolves to a Result holding Unit, or the failure.
 */
public final class RangeProbeJob extends SuspendLambda implements Function2 {
    public Object result;
    public final String url;
    public final long byteCount;
    public final Context context;

    public RangeProbeJob(String url, long byteCount, Context context, Continuation continuation) {
        super(2, continuation);
        this.url = url;
        this.byteCount = byteCount;
        this.context = context;
    }

    @Override // d8.SuspendLambda
    public final Continuation create(Continuation continuation, Object value) {
        RangeProbeJob rangeProbeJob = new RangeProbeJob(this.url, this.byteCount, this.context, continuation);
        rangeProbeJob.result = value;
        return rangeProbeJob;
    }

    @Override // j8.Function2
    public final Object invoke(Object scope, Object continuation) {
        return ((RangeProbeJob) create((Continuation) continuation, (CoroutineScope) scope)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // d8.SuspendLambda
    public final Object invokeSuspend(Object obj) {
        Object outcome;
        ResultKt.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.result;
        String url = this.url;
        long byteCount = this.byteCount;
        Context context = this.context;
        try {
            OkHttpClient client = (OkHttpClient) TorrentHelper.mediumCache.getValue();
            RequestBuilder builder = new RequestBuilder();
            builder.url(url);
            // HTTP byte ranges are inclusive, so byteCount 1048576 sends "bytes=0-1048575".
            builder.f("Range", "bytes=0-" + (byteCount - 1));
            TorrentHelper.applyAuth(context, builder);
            Response response = client.newCall(builder.build()).execute();
            try {
                ResponseBody body = response.body();
                BufferedSource source = body != null ? body.source() : null;
                if (source != null) {
                    // Reads and discards the requested bytes in chunks of at most 256 KiB.
                    Buffer buffer = new Buffer();
                    long remaining = byteCount;
                    // The loop stops after byteCount bytes even if the server ignores Range and
                    // sends the whole file. It stops early when the stream ends.
                    while (remaining > 0) {
                        long read = source.w(Math.min(remaining, 262144L), buffer);
                        if (read < 0) {
                            break;
                        }
                        buffer.a();
                        remaining -= read;
                    }
                }
            } catch (Throwable th) {
                CloseableKt.closeFinally(response, th);
                throw th;
            }
            response.close();
            outcome = Unit.INSTANCE;
        } catch (Throwable th) {
            // Network and read errors come back inside the Result rather than being thrown.
            outcome = ResultKt.createFailure(th);
        }
        return new Result(outcome);
    }
}
