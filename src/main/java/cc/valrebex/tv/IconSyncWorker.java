package cc.valrebex.tv;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import unnamed.IconManager;
import unnamed.SuccessResult;

/** Background worker that syncs the launcher icon state. */
public final class IconSyncWorker extends Worker {

    public IconSyncWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public final SuccessResult doWork() {
        // Runs the sync and returns a success result every time.
        IconManager.syncIcons(a);
        return new SuccessResult();
    }
}
