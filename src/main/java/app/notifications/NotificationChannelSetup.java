package app.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import app.platform.NotificationHelper;

/**
 * Creates the app's notification channels (kind 4, at start and before a notification is posted):
 * downloads (silent) and releases (new episodes, films and voice-overs of the titles the account
 * follows). Creating a channel that exists changes nothing.
 */
public final class NotificationChannelSetup implements Runnable {
    public final Context context;
    public final int kind;

    public NotificationChannelSetup(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (Build.VERSION.SDK_INT < 26) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        manager.createNotificationChannel(NotificationHelper.createDownloadsChannel());
        NotificationChannel releases = NotificationHelper.createReleasesChannel();
        NotificationHelper.setChannelDescription(releases);
        manager.createNotificationChannel(releases);
    }
}
