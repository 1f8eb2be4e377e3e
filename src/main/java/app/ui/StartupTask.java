package app.ui;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import cc.valrebex.tv.MainActivity;

import java.io.File;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.host.DispatchTask2;
import app.lifecycle.ActivityScopes;
import app.notifications.NotificationChannelSetup;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptySet;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function0;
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
                            p8.c_2 lines = new p8.c_2(content);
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
                // Notification channels exist only from API 26. They are set up on a separate
                // thread.
                if (Build.VERSION.SDK_INT >= 26) {
                    Context applicationContext = activity.getApplicationContext();
                    Thread channelThread = new Thread(new NotificationChannelSetup(applicationContext, 4));
                    channelThread.start();
                }
                if (Build.VERSION.SDK_INT >= 26) {
                    // Enqueue the unique "new_episodes_check" periodic work.
                    try {
                        // Any failure while scheduling is only logged and does not stop the rest
                        // of startup.
                        TimeUnit repeatUnit = TimeUnit.HOURS;
                        k3.n_2 requestBuilder = new w3.o_2();
                        Set tags = (Build.VERSION.SDK_INT >= 24) ? CollectionsKt.toSet(new LinkedHashSet()) : EmptySet.INSTANCE;
                        w3.c_2 constraints = new w3.c_2(2, false, false, false, false, -1L, -1L, tags);
                        ((f4.o_2) requestBuilder.b).j = constraints;
                        w3.u_2 workRequest = (w3.u_2) requestBuilder.b();
                        x3.p_2 workManager = x3.p_2.T(activity.getApplicationContext());
                        new x3.k_2(workManager, "new_episodes_check", 2, Collections.singletonList(workRequest), 0).w();
                    } catch (Throwable th) {
                        Log.w("AlpacEpisodes", "schedule: " + th);
                    }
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
}
