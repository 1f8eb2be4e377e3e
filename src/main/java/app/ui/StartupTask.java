package app.ui;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import cc.valrebex.tv.MainActivity;
import cc.valrebex.tv.NewEpisodesWorker;

import java.io.File;
import java.util.concurrent.TimeUnit;

import app.host.DispatchTask2;
import app.lifecycle.ActivityScopes;
import app.notifications.NotificationChannelSetup;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.io.FilesKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

/**
 * Deferred startup work for {@link MainActivity}; {@link #kind} selects which part runs.
 */
public final class StartupTask implements j8.a_2 {

    public final int kind;
    public final MainActivity activity;

    public StartupTask(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    /**
     * Kind 0 uploads a crash report saved by a previous run (if at most a week old),
     * then starts the background work; any other kind only launches {@link HomeRowLoader}.
     */
    @Override
    public final Object b() {
        // Only kind 0 handles crash reports and scheduling. Every other value takes the default
        // branch.
        switch (kind) {
            case 0: {
                MainActivity activity = this.activity;
                File crashDir = activity.getApplicationContext().getFilesDir();
                // The log is renamed to .sending before it is read. A .sending file left by an
                // earlier launch is picked up again even when no new crash log exists.
                File crashLog = new File(crashDir, "last_crash.txt");
                File dispatched = new File(crashDir, "last_crash.sending");
                if (crashLog.exists() || dispatched.exists()) {
                    if (crashLog.exists()) {
                        try {
                            crashLog.renameTo(dispatched);
                        } catch (Throwable th) {
                            ResultKt.createFailure(th);
                        }
                    }
                    String content;
                    try {
                        content = FilesKt.readText(dispatched, Charsets.UTF_8);
                    } catch (Throwable th) {
                        content = null;
                    }
                    // An unreadable or blank report is deleted without being sent.
                    if (content != null && !StringsKt.isBlank(content)) {
                        // 604,800,000 ms is 7 days. Older reports are deleted instead of uploaded.
                        if (System.currentTimeMillis() - dispatched.lastModified() <= 604800000) {
                            java.util.Iterator lines = StringsKt.lines(content).iterator();
                            // The first line starting with "!" names the report category.
                            String category = null;
                            while (true) {
                                if (!lines.hasNext()) {
                                    break;
                                }
                                Object line = lines.next();
                                if (StringsKt.startsWith((String) line, "!", false)) {
                                    category = (String) line;
                                    break;
                                }
                            }
                            // Example: the line "!anr" gives category "anr". Without any "!" line
                            // the category is "crash".
                            String dispatchCategory = category != null ? StringsKt.substringAfter(category, "!", category) : "crash";
                            // The upload runs on its own thread so the activity is not held up by
                            // it.
                            Thread uploadThread = new Thread(new DispatchTask2(dispatchCategory, content, dispatched, 7));
                            uploadThread.start();
                        } else {
                            try {
                                dispatched.delete();
                            } catch (Throwable th2) {
                                ResultKt.createFailure(th2);
                            }
                        }
                    } else {
                        try {
                            dispatched.delete();
                        } catch (Throwable th3) {
                            ResultKt.createFailure(th3);
                        }
                    }
                }
                // Both loaders are given the activity's lifecycle scope.
                q8.x_2.l(ActivityScopes.lifecycleScope(activity), null, new NavBadgeTask(activity, null, 1), 3);
                q8.x_2.l(ActivityScopes.lifecycleScope(activity), null, new HomeRowLoader(activity, null), 3);
                // The server's playback advice for this device model (codecs to avoid, tunneling),
                // which the player reads; on the IO dispatcher, at most hourly.
                q8.x_2.l(ActivityScopes.lifecycleScope(activity), kotlinx.coroutines.Dispatchers.getIO(), new ApiRequestTask(2, null, 1), 2);
                // Notification channels exist only from API 26. They are set up on a separate
                // thread.
                if (Build.VERSION.SDK_INT >= 26) {
                    Context applicationContext = activity.getApplicationContext();
                    Thread channelThread = new Thread(new NotificationChannelSetup(applicationContext, 4));
                    channelThread.start();
                }
                if (Build.VERSION.SDK_INT >= 26) {
                    scheduleNewEpisodesCheck(activity.getApplicationContext());
                }
                return Unit.INSTANCE;
            }
            // Any kind other than 0 only loads the home rows again.
            default: {
                MainActivity activity = this.activity;
                q8.x_2.l(ActivityScopes.lifecycleScope(activity), null, new HomeRowLoader(activity, null), 3);
                return Unit.INSTANCE;
            }
        }
    }

    /** Called by the app's start and by the other version's home screen (BackgroundSync). */
    public static void scheduleNewEpisodesCheck(Context context) {
        // Enqueue the unique "new_episodes_check" periodic work.
        try {
            // Any failure while scheduling is only logged and does not stop the rest
            // of startup.
            // Every 6 hours, only with a network connection; an already scheduled job is
            // kept.
            TimeUnit repeatUnit = TimeUnit.HOURS;
            PeriodicWorkRequest.Builder requestBuilder = new PeriodicWorkRequest.Builder(NewEpisodesWorker.class, 6, repeatUnit);
            Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
            requestBuilder.setConstraints(constraints);
            PeriodicWorkRequest workRequest = requestBuilder.build();
            WorkManager workManager = WorkManager.getInstance(context);
            workManager.enqueueUniquePeriodicWork("new_episodes_check", ExistingPeriodicWorkPolicy.KEEP, workRequest);
        } catch (Throwable th) {
            Log.w("AlpacEpisodes", "schedule: " + th);
        }
    }
}
