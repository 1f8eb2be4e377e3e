/*
 * Records an uncaught exception through AppUtils.reportCrash, then passes the same thread and
 * throwable on to the handler that was installed before, so that handler still runs.
 */
package app.ui;

import android.content.Context;

import app.util.AppUtils;

import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;

public final class CrashReporter implements Thread.UncaughtExceptionHandler {
    public final Context context;
    public final Thread.UncaughtExceptionHandler previousHandler;

    public CrashReporter(Thread.UncaughtExceptionHandler uncaughtExceptionHandler, Context context) {
        this.previousHandler = uncaughtExceptionHandler;
        this.context = context;
    }

    @Override // java.lang.Thread.UncaughtExceptionHandler
    public final void uncaughtException(Thread thread, Throwable throwable) {
        Context context = this.context;
        // Any failure while reporting is swallowed so that the previous handler is still called.
        // This includes a null context, thread or throwable rejected by the checks.
        try {
            Intrinsics.checkNotNull(context);
            Intrinsics.checkNotNull(thread);
            Intrinsics.checkNotNull(throwable);
            AppUtils.reportCrash(context, thread, throwable);
        } catch (Throwable error) {
            ResultKt.createFailure(error);
        }
        // A null previous handler means nothing else runs after the report.
        Thread.UncaughtExceptionHandler uncaughtExceptionHandler = this.previousHandler;
        if (uncaughtExceptionHandler != null) {
            uncaughtExceptionHandler.uncaughtException(thread, throwable);
        }
    }
}
