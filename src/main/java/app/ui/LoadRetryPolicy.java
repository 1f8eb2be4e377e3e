package app.ui;

import b3.f_2;
import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;

public final class LoadRetryPolicy extends q5.g_2 {
    public final boolean aggressive;

    public LoadRetryPolicy(boolean z) {
        this.aggressive = z;
    }

    @Override
    public final int E(int i) {
        // When aggressive, 8 is returned for every input instead of the base result.
        return this.aggressive ? 8 : super.E(i);
    }

    @Override
    public final long G(f_2 errorInfo) {
        long delayMs = super.G(errorInfo);
        // Results equal to this value pass through unchanged. Other delays are replaced by it only
        // for codes 400 to 499 once h reaches 3.
        if (this.aggressive && delayMs != -9223372036854775807L) {
            IOException iOException = (IOException) errorInfo.m;
            Intrinsics.checkNotNullExpressionValue(iOException, "exception");
            // HTTP 4xx responses are not retried any more after a few attempts
            if (iOException instanceof s0.y_2) {
                int i = ((s0.y_2) iOException).p;
                if (400 <= i && i < 500 && errorInfo.h >= 3) {
                    return -9223372036854775807L;
                }
            }
        }
        return delayMs;
    }
}
