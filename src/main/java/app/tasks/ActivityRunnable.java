package app.tasks;

import app.ui.HostResolver;
import app.ui.HttpClientHolder;
import app.ui.WebLog;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Background jobs of a screen, chosen by kind. Kind 20 (sign-out): revokes the session token
 * {@code payload} on the server (POST /tg/auth/logout), so it stops working for every device.
 */
public final class ActivityRunnable implements Runnable {
    public final Object target;
    public final int kind;
    public final Object payload;

    public ActivityRunnable(Object target, int kind, Object payload) {
        this.target = target;
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public void run() {
        if (kind == 20) {
            String token = (String) payload;
            Request request = new Request.Builder()
                    .url(HostResolver.activeHost + "/tg/auth/logout")
                    .header("Cookie", "lampac_token=" + token)
                    .post(new FormBody.Builder().build())
                    .build();
            // A failed revoke is only logged: the token is cleared on this device either way.
            try (Response response = HttpClientHolder.client.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    WebLog.logWarn("auth", "logout: HTTP " + response.code(), null);
                }
            } catch (Throwable e) {
                WebLog.logWarn("auth", "logout failed: " + e, null);
            }
        }
    }
}
