/*
 * Runs as a WorkManager job that calls IconManager.syncIcons with the application context. It
 * always returns a success result, so this job never asks WorkManager for a retry.
 */
package cc.valrebex.tv;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import unnamed.IconManager;
import androidx.work.ListenableWorker.Result;

/** Background worker that syncs the launcher icon state. */
public final class IconSyncWorker extends Worker {

    public IconSyncWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public final Result doWork() {
        IconManager.syncIcons(getApplicationContext());
        return Result.success();
    }
}
