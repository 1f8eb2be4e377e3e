package app.ui;

import androidx.media3.datasource.HttpDataSource;
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy;
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy.LoadErrorInfo;
import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;

public final class LoadRetryPolicy extends DefaultLoadErrorHandlingPolicy {
    public final boolean aggressive;

    public LoadRetryPolicy(boolean z) {
        this.aggressive = z;
    }

    @Override
    public final int getMinimumLoadableRetryCount(int i) {
        // When aggressive, 8 is returned for every input instead of the base result.
        return this.aggressive ? 8 : super.getMinimumLoadableRetryCount(i);
    }

    @Override
    public final long getRetryDelayMsFor(LoadErrorInfo errorInfo) {
        long delayMs = super.getRetryDelayMsFor(errorInfo);
        // Results equal to this value pass through unchanged. Other delays are replaced by it only
        // for codes 400 to 499 once errorCount reaches 3.
        if (this.aggressive && delayMs != -9223372036854775807L) {
            IOException iOException = (IOException) errorInfo.exception;
            Intrinsics.checkNotNullExpressionValue(iOException, "exception");
            // HTTP 4xx responses are not retried any more after a few attempts
            if (iOException instanceof HttpDataSource.InvalidResponseCodeException) {
                int i = ((HttpDataSource.InvalidResponseCodeException) iOException).responseCode;
                if (400 <= i && i < 500 && errorInfo.errorCount >= 3) {
                    return -9223372036854775807L;
                }
            }
        }
        return delayMs;
    }
}
