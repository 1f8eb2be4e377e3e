/*
 * Stores a clock object and the ComponentName of WorkManager's SystemJobService.
 */
package app.platform;

import android.content.ComponentName;
import android.content.Context;

import androidx.work.impl.background.systemjob.SystemJobService;

import w3.n_2;
import w3.v_2;

public final class SystemJobInfoConverter {
    public static final String TAG = n_2.f("SystemJobInfoConverter");

    public final v_2 mClock;
    public final ComponentName jobServiceComponent;

    public SystemJobInfoConverter(Context context, v_2 clock) {
        mClock = clock;
        Context appContext = context.getApplicationContext();
        // Built from the application context, so any Context passed in resolves to the app's own
        // package.
        jobServiceComponent = new ComponentName(appContext, SystemJobService.class);
    }
}
