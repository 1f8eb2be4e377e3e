/*
 * Turns incoming push data messages into local notifications that open DetailsActivity, and
 * forwards refreshed push tokens. onMessageReceived reads title, text, tmdb_id, media_type and
 * kind from the data map and posts on the "alpac_releases" channel. onNewToken reloads the saved
 * "lampac_token" into the shared static c_2.a_3, then, only if it is non-empty, caches the new
 * token and launches DetailsLoader with it on an IO coroutine scope.
 */
package cc.valrebex.tv;

import a.ResultKt;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.media.session.c_2;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.ui.AlpacApi;
import app.ui.DetailsLoader;

import java.util.Map;

import kotlin.text.StringsKt;

import kotlinx.coroutines.Dispatchers;

import org.jetbrains.annotations.NotNull;

import q8.BuildersKt;

public final class AlpacPushService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(@NotNull RemoteMessage msg) {
        // The data map of the message, without the reserved keys
        Map<String, String> data = msg.getData();

        String title  = data.get("title") != null ? (String) data.get("title") : "";
        String body   = data.get("text") != null  ? (String) data.get("text")  : "";
        // A message is dropped only when both are empty; a title alone still posts, with an empty
        // body.
        if (body.isEmpty() && title.isEmpty()) return;

        String tmdbRaw = (String) data.get("tmdb_id");
        Integer parsedId = tmdbRaw != null ? StringsKt.toIntOrNull(tmdbRaw) : null;
        // A missing or non-numeric tmdb_id becomes 0, so the intent then carries id 0.
        int tmdbId    = parsedId != null ? parsedId : 0;
        String mediaType = data.get("media_type") != null ? (String) data.get("media_type") : "tv";
        String kind   = data.get("kind") != null ? (String) data.get("kind") : "episode";

        // Post only when notifications are allowed
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) return;

        AlpacApi.prepare(this);

        // Deep-link: open DetailsActivity with tmdb_id + type extras
        Intent intent = new Intent(this, DetailsActivity.class);
        intent.putExtra("id",   tmdbId);
        // Any media_type other than "movie", including unknown values, is sent as "tv".
        intent.putExtra("type", mediaType.equals("movie") ? "movie" : "tv");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_IMMUTABLE exists only from API 23, so older devices pass no extra flag.
        int piFlags = Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0;
        // The request code is the hash of kind plus id, e.g. "episode42"; a repeat key reuses the
        // PendingIntent, and FLAG_UPDATE_CURRENT refreshes its extras.
        PendingIntent pi = PendingIntent.getActivity(this, (kind + tmdbId).hashCode(),
                intent, piFlags | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "alpac_releases");
        builder.setSmallIcon(R.drawable.ic_bell);
        builder.setContentTitle(title.isEmpty() ? "ALPAC" : title);
        builder.setContentText(body);
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(body);
        builder.setStyle(style);
        builder.setPriority(0);
        builder.setAutoCancel(true);
        builder.setContentIntent(pi);
        Notification notification = builder.build();

        try {
            // Using the same key as the notification id means a repeat message replaces the
            // earlier notification instead of stacking.
            NotificationManagerCompat.from(this).notify((kind + tmdbId).hashCode(), notification);
        } catch (Throwable e) {
            // Any Throwable from notify is reported here instead of propagating out of the
            // service.
            ResultKt.report(e);
        }
    }

    @Override
    public void onNewToken(@NotNull String token) {
        // Reload the persisted token so the check below sees the current value
        SharedPreferences authPrefs = getApplicationContext()
                .getSharedPreferences("alpac_auth", Context.MODE_PRIVATE);
        String savedToken = authPrefs.getString("lampac_token", "");
        // A null stored value is normalised to "" so the length check below cannot fail.
        c_2.a_3 = savedToken != null ? savedToken : "";

        // Only send if we have a Lampac token to authenticate with
        if (c_2.a_3.length() == 0) return;

        // Cache the push token locally
        getSharedPreferences("alpac_push", MODE_PRIVATE)
                .edit().putString("fcm_token", token).apply();

        BuildersKt.launch(
                BuildersKt.newScope(Dispatchers.getIO()), null,
                new DetailsLoader(token, null, 0), 3);
    }
}
