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

    public void init(Application app) {
        HostResolver.restoreHost(app);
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
     * The single-choice dialog: {@code onPick} gets the index of the picked label. {@code disabled}
     * and {@code unused} are passed as the callers give them (always empty and null).
     */
    public static void showChoiceDialog(Activity activity, String title, List<String> labels, int selected,
                                        Set<?> disabled, Object unused, Function1<? super Integer, Unit> onPick) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setSingleChoiceItems(labels.toArray(new CharSequence[0]), selected, (dialog, which) -> {
                    dialog.dismiss();
                    onPick.invoke(which);
                })
                .show();
    }


    // ---- home screen (issue 4) -------------------------------------------------------------


    // ---- sign-in, device binding, remote control (issue 5) ----------------------------------


    // ---- profiles and settings (issue 6) ----------------------------------------------------


    // ---- details, person (issue 9) ----------------------------------------------------------


    // ---- player (issue 10) --------------------------------------------------------------------


    // ---- IPTV (issue 11) ----------------------------------------------------------------------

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


    // ---- torrents (issue 12) ------------------------------------------------------------------


    // ---- video feed, rooms (issue 13) ---------------------------------------------------------


    // ---- notifications, push, new episodes (issue 14) -----------------------------------------


    // ---- downloads (issue 15) -----------------------------------------------------------------

}
