package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.view.View;

import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * App-wide helpers the screens share: start-up, the server calls that have no class of their own,
 * device identity, the single-choice dialog and the TV focus style.
 */
public final class AlpacApi {
    public static final AlpacApi instance = new AlpacApi();

    private AlpacApi() {
    }

    // ---- start-up -------------------------------------------------------------------------

    /** The stored host and the signed-in session, so that every entry point of the app sees them. */
    public void init(Application app) {
        HostResolver.restoreHost(app);
        String token = app.getSharedPreferences("alpac_auth", 0).getString("lampac_token", "");
        android.support.v4.media.session.c_2.a_3 = token != null ? token : "";
    }


    // ---- UI helpers shared by every screen -------------------------------------------------

    public static int dp(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** TV focus style: the view takes focus and grows a little while it has it. */
    public static void applyFocusStyle(View view) {
        view.setFocusable(true);
        view.setClickable(true);
        view.setOnFocusChangeListener(new FocusScaleListener(0));
    }

    /**
     * The single-choice dialog: {@code onPick} gets the index of the picked label, through
     * {@link ResultClickListener}; an index in {@code disabled} only shows {@code lockedMessage}.
     */
    @SuppressWarnings("unchecked")
    public static void showChoiceDialog(Activity activity, String title, List<String> labels, int selected,
                                        Set<?> disabled, Object lockedMessage, Function1<? super Integer, ?> onPick) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setSingleChoiceItems(labels.toArray(new CharSequence[0]), selected, (dialog, which) ->
                        new ResultClickListener(disabled.contains(which), (String) lockedMessage, (android.app.Dialog) dialog,
                                (Function1<Integer, kotlin.Unit>) onPick, which, activity).onClick(null))
                .show();
    }


    // ---- home screen ---------------------------------------------------------------------

    /**
     * On Android 13 and later, asks once for the permission to post notifications (new episodes,
     * releases), which the home screen needs before any can show.
     */
    public static void attach(Activity activity) {
        if (android.os.Build.VERSION.SDK_INT < 33
                || activity.checkSelfPermission("android.permission.POST_NOTIFICATIONS") == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            return;
        }
        android.content.SharedPreferences prefs = activity.getApplicationContext().getSharedPreferences("alpac_push", 0);
        if (!prefs.getBoolean("permission_asked", false)) {
            prefs.edit().putBoolean("permission_asked", true).apply();
            activity.requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 0);
        }
    }

    /**
     * Registers this device for push messages: the messaging token is stored and sent to the server
     * (ActionCallback kind 2). Without a configured push service there is no token and nothing
     * happens.
     */
    public void register(Activity activity) {
        android.content.Context context = activity.getApplicationContext();
        try {
            com.google.firebase.messaging.FirebaseMessaging.getInstance().getToken()
                    .addOnSuccessListener(token -> new ActionCallback(context, 2).invoke(token));
        } catch (Throwable e) {
            android.util.Log.i("AlpacPush", "push unavailable: " + e);
        }
    }


    // ---- sign-in, device binding, remote control -----------------------------------------

    /** This device's uid (pref {@code alpac_device/uid}), made on first use. */
    public static String getDeviceId(Context context) {
        android.content.SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("alpac_device", 0);
        String uid = prefs.getString("uid", null);
        if (uid == null || uid.length() == 0) {
            uid = formatUid(java.util.UUID.randomUUID().toString());
            prefs.edit().putString("uid", uid).commit();
        }
        return uid;
    }

    /** A uid from a random UUID: "atv-" and its first 16 hex digits. */
    public static String formatUid(String uuid) {
        String hex = uuid.replace("-", "").toLowerCase(java.util.Locale.ROOT);
        return "atv-" + hex.substring(0, Math.min(16, hex.length()));
    }

    /** The name the device shows under in the account: the system device name, or maker and model. */
    public static String getDeviceName(Context context) {
        String name = null;
        try {
            name = android.provider.Settings.Global.getString(context.getContentResolver(), "device_name");
        } catch (Throwable ignored) {
        }
        if (name == null || name.trim().length() == 0) {
            name = android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
        }
        return name.trim();
    }

    /**
     * Binds this device (uid and name) to the account of {@code token}: POST /capi/device/bind.
     * Returns the answer's text ({@code authorized}, {@code uid_conflict}); throws on a non-2xx answer.
     */
    public static String bindDevice(Context context, String token, String uid) throws java.io.IOException {
        okhttp3.RequestBody body = new okhttp3.FormBody.Builder()
                .add("uid", uid)
                .add("name", getDeviceName(context))
                .build();
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(HostResolver.activeHost + "/capi/device/bind")
                .header("Cookie", "lampac_token=" + token)
                .post(body)
                .build();
        try (okhttp3.Response response = HttpClientHolder.client.newCall(request).execute()) {
            String text = response.body() != null ? response.body().string() : "";
            if (!response.isSuccessful()) {
                throw new java.io.IOException("HTTP " + response.code() + " /capi/device/bind");
            }
            return text;
        }
    }


    // ---- player --------------------------------------------------------------------------

    /** A TV device: a television UI mode or the leanback feature. */
    public static boolean isTv(Context context) {
        android.app.UiModeManager ui = (android.app.UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return ui != null && ui.getCurrentModeType() == android.content.res.Configuration.UI_MODE_TYPE_TELEVISION
                || context.getPackageManager().hasSystemFeature(android.content.pm.PackageManager.FEATURE_LEANBACK);
    }

    /** The device uid as stored (pref alpac_device/uid), "" before the device is bound. */
    public static String getUid(Context context) {
        String uid = context.getApplicationContext().getSharedPreferences("alpac_device", 0).getString("uid", "");
        return uid == null ? "" : uid;
    }

    /** The device as a person reads it: maker and model. */
    public static String getLabel(Context context) {
        return android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
    }


    // ---- IPTV ----------------------------------------------------------------------------

    /**
     * GET on the IPTV API ({@code activeHost + "/api/iptv" + path}, the path with its query) through
     * the shared client: the JSON answer. A non-2xx answer throws IOException("HTTP code path").
     */
    public static org.json.JSONObject getJson(String path) {
        return iptvRequest(new okhttp3.Request.Builder().url(HostResolver.activeHost + "/api/iptv" + path).build(), path);
    }

    /** POST of a form to the IPTV API; the JSON answer, as {@link #getJson}. */
    public static org.json.JSONObject postJson(String path, java.util.Map<String, String> params) {
        okhttp3.FormBody.Builder form = new okhttp3.FormBody.Builder();
        for (java.util.Map.Entry<String, String> e : params.entrySet()) {
            form.add(e.getKey(), e.getValue());
        }
        return iptvRequest(new okhttp3.Request.Builder().url(HostResolver.activeHost + "/api/iptv" + path)
                .post(form.build()).build(), path);
    }

    private static org.json.JSONObject iptvRequest(okhttp3.Request request, String path) {
        try (okhttp3.Response response = ((okhttp3.OkHttpClient) HttpClientHolder.client).newCall(request).execute()) {
            String text = response.body() != null ? response.body().string() : "";
            if (!response.isSuccessful()) {
                throw new java.io.IOException("HTTP " + response.code() + " " + path);
            }
            return text.trim().isEmpty() ? new org.json.JSONObject() : new org.json.JSONObject(text);
        } catch (java.io.IOException | org.json.JSONException e) {
            // Passed on as it is, undeclared, as the Kotlin callers of the API throw it.
            throw AlpacApi.<RuntimeException>iptvRethrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T iptvRethrow(Throwable e) throws T {
        throw (T) e;
    }


    // ---- video feed, rooms ---------------------------------------------------------------

    /**
     * GET of a "lite" path (the video feed and video streams) on the active host: the JSON answer;
     * a non-2xx answer throws with its status.
     */
    public static org.json.JSONObject request(String path) throws java.io.IOException, org.json.JSONException {
        okhttp3.Request request = new okhttp3.Request.Builder().url(HostResolver.activeHost + path).build();
        try (okhttp3.Response response = HttpClientHolder.client.newCall(request).execute()) {
            String text = response.body() != null ? response.body().string() : "";
            if (!response.isSuccessful()) {
                throw new java.io.IOException("HTTP " + response.code() + " " + path);
            }
            return new org.json.JSONObject(text);
        }
    }


    // ---- notifications, push, new episodes -----------------------------------------------

    /** Before a notification is posted: makes sure its channel exists. */
    public static void prepare(Context context) {
        new app.notifications.NotificationChannelSetup(context.getApplicationContext(), 4).run();
    }

    /**
     * The app's preview channel on the TV home screen, made on first use; its id is kept in the
     * preference {@code alpac_new_episodes/<prefKey>}. {@code recreate} drops a kept channel and
     * makes a new one. Returns the channel id, or -1 when the TV provider takes no channel.
     */
    public static long createChannel(Context context, String prefKey, String name, boolean recreate) {
        android.content.SharedPreferences prefs = context.getSharedPreferences("alpac_new_episodes", 0);
        long kept = prefs.getLong(prefKey, -1L);
        android.content.ContentResolver resolver = context.getContentResolver();
        if (kept >= 0 && !recreate) {
            try (android.database.Cursor cursor = resolver.query(android.media.tv.TvContract.buildChannelUri(kept),
                    new String[]{android.media.tv.TvContract.Channels._ID}, null, null, null)) {
                // Without an answer from the provider the kept id is trusted.
                if (cursor == null || cursor.moveToFirst()) {
                    return kept;
                }
            } catch (RuntimeException e) {
                return kept;
            }
        }
        if (kept >= 0) {
            try {
                resolver.delete(android.media.tv.TvContract.buildChannelUri(kept), null, null);
            } catch (RuntimeException ignored) {
            }
        }
        android.content.ContentValues values = new android.content.ContentValues();
        values.put(android.media.tv.TvContract.Channels.COLUMN_TYPE, android.media.tv.TvContract.Channels.TYPE_PREVIEW);
        values.put(android.media.tv.TvContract.Channels.COLUMN_DISPLAY_NAME, name);
        // A tap on the channel's logo opens the app.
        values.put(android.media.tv.TvContract.Channels.COLUMN_APP_LINK_INTENT_URI,
                new android.content.Intent(context, cc.valrebex.tv.MainActivity.class).toUri(android.content.Intent.URI_INTENT_SCHEME));
        android.net.Uri uri = resolver.insert(android.media.tv.TvContract.Channels.CONTENT_URI, values);
        long id = uri != null ? android.content.ContentUris.parseId(uri) : -1L;
        prefs.edit().putLong(prefKey, id).apply();
        return id;
    }

    /** Asks the system to show the preview channel on the home screen (the first ask of an app is granted). */
    public static void configureChannel(Context context, long channelId) {
        if (channelId < 0 || android.os.Build.VERSION.SDK_INT < 26) {
            return;
        }
        try {
            android.media.tv.TvContract.requestChannelBrowsable(context, channelId);
        } catch (RuntimeException e) {
            android.util.Log.w("AlpacChannels", "browsable: " + e);
        }
    }

    /** The link that opens a title's details: {@code alpac://title/<type>/<id>}, with {@code ?resume=1} to play on. */
    public static android.net.Uri buildIntentUri(String type, int id, boolean resume) {
        return android.net.Uri.parse("alpac://title/" + type + "/" + id + (resume ? "?resume=1" : ""));
    }
}
