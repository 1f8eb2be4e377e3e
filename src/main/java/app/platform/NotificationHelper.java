/*
 * Creates and looks up the app's notification channels, builds notifications and
 * picture-in-picture params, and also holds some JobInfo, bitmap decoding and java.time helpers.
 * Each channel id appears in its create method and again in its lookup, so the two must stay
 * identical. Creating a channel only builds the object, and it must be registered with
 * NotificationManager before a lookup finds it.
 */
package app.platform;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.job.JobInfo;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;

import cc.valrebex.tv.PlayerActivity;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

public abstract class NotificationHelper {
    public static void noOp() {}

    public static NotificationChannel createDownloadsChannel() {
        // Low importance shows download progress without sound; the second argument is the label
        // users see in settings.
        return new NotificationChannel("alpac_downloads", "Загрузки", NotificationManager.IMPORTANCE_LOW);
    }

    public static NotificationChannel createReleasesChannel() {
        return new NotificationChannel("alpac_releases", "Новинки по подпискам", NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static NotificationChannel getDownloadsChannel(NotificationManager nm) {
        // NotificationManager returns null when no channel with this id has been registered.
        return nm.getNotificationChannel("alpac_downloads");
    }

    public static NotificationChannel getReleasesChannel(NotificationManager nm) {
        return nm.getNotificationChannel("alpac_releases");
    }

    public static NotificationChannel createFallbackChannel(String name) {
        // The caller supplies the visible name; importance is default, unlike the low-importance
        // downloads channel.
        return new NotificationChannel(
            "fcm_fallback_notification_channel", name, NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static void setChannelDescription(NotificationChannel ch) {
        ch.setDescription("Новые серии, выход фильмов и новые озвучки");
    }

    public static NotificationChannel getFallbackChannel(NotificationManager nm) {
        return nm.getNotificationChannel("fcm_fallback_notification_channel");
    }

    public static Notification.Builder newDownloadsBuilder(Context context) {
        // Posts to the downloads channel id; from Android 8 a notification is not shown unless
        // that channel has been registered.
        return new Notification.Builder(context, "alpac_downloads");
    }

    public static void setBatteryNotLowRequired(JobInfo.Builder builder, boolean required) {
        builder.setRequiresBatteryNotLow(required);
    }

    public static void setStorageNotLowRequired(JobInfo.Builder builder, boolean required) {
        builder.setRequiresStorageNotLow(required);
    }

    public static void setPreferredColorSpace(BitmapFactory.Options opts, ColorSpace cs) {
        opts.inPreferredColorSpace = cs;
    }

    public static void requireStorageNotLow(JobInfo.Builder builder) {
        builder.setRequiresStorageNotLow(true);
    }

    public static PendingIntent createForegroundPendingIntent(PlayerActivity activity, Intent pip, int flags) {
        // Request code 0 is fixed, so calls whose intents match under Intent.filterEquals share
        // one PendingIntent, and the flags decide whether its extras are replaced.
        return PendingIntent.getForegroundService(activity, 0, pip, flags);
    }

    public static PictureInPictureParams.Builder newPipParamsBuilder() {
        return new PictureInPictureParams.Builder();
    }

    public static String formatIsoDate(LocalDateTime startTime) {
        // Keeps only the year-month-day part; the time of day is dropped.
        return startTime.format(DateTimeFormatter.ISO_LOCAL_DATE);
    }

    public static OffsetDateTime toUtcOffset(Instant instant) {
        // Same instant, expressed with a zero offset.
        return instant.atOffset(ZoneOffset.UTC);
    }
}
