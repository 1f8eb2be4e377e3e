/*
 * Runs one of five deferred actions, chosen by the int kind with target and payload as arguments.
 * Kind 18 scrolls a ScrollView toward an anchor view, and kind 19 binds the device with a code,
 * then resets the remote status connection. Kind 20 resolves the active host before posting a
 * PrepareRunnable to the main looper, and kind 21 executes a remote-control command and then
 * pushes status. Kind 22 parses a party message and passes it to PartySession. Most branches read
 * or write static state on RemoteStatusBridge, HostResolver or PlayerSettings.
 */
package app.host;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.media3.ui.PlayerView;

import cc.valrebex.tv.PlayerActivity;

import app.ui.AlpacApi;
import app.ui.HostResolver;
import app.ui.PartyListener;
import app.ui.PartySession;
import app.ui.PlayerPosition;
import app.ui.PlayerSettings;
import app.ui.RemoteStatusBridge;
import app.ui.WebLog;

import java.util.List;
import java.util.UUID;

import org.json.JSONObject;


// kind selects which deferred action run() performs on target and payload.
public final class DispatchTask implements Runnable {
    /**
     * Selects the branch of run() (18 to 22; any other value does nothing), and
     * target and payload must have the types that branch casts to, or run() throws
     * ClassCastException.
     */
    public final int kind;
    public final Object target;
    public final Object payload;

    @Override public void run() {
        if (kind == 18) {
            // Scrolls so the anchor sits about 45% down the visible area. Example: anchor at
            // window y 900 and ScrollView at 100 give yInSv 800. With scrollY 200 and height 1000,
            // the target is 200 + 800 - 450 = 550, a move of 350, so it scrolls. A target at or
            // below zero, or a move of 24 px or less, leaves the scroll position unchanged.
            android.view.View anchor = (android.view.View) target;
            android.widget.ScrollView sv = (android.widget.ScrollView) payload;
            int loc[] = new int[2];
            anchor.getLocationInWindow(loc);
            int svLoc[] = new int[2];
            sv.getLocationInWindow(svLoc);
            int yInSv = loc[1] - svLoc[1];
            // This local int shadows the target field for the rest of the branch.
            int target = sv.getScrollY() + yInSv - (int)(sv.getHeight() * 0.45f);
            if (target > 0 && Math.abs(target - sv.getScrollY()) > 24) sv.smoothScrollTo(0, target);
        } else if (kind == 19) {
            Context ctx = (Context) target;
            String code = (String) payload;
            try {
                // The first attempt uses the stored device id; any exception from here to the end
                // of the branch is caught at the outer catch and only logged.
                String response = AlpacApi.bindDevice(ctx, code, AlpacApi.getDeviceId(ctx));
                boolean uidConflict;
                try {
                    // A response that is not valid JSON counts as no conflict.
                    uidConflict = new JSONObject(response).optBoolean("uid_conflict");
                } catch (Throwable e) {
                    uidConflict = false;
                }
                if (uidConflict) {
                    // The uid is taken by another account: generate a new one and bind again.
                    SharedPreferences prefs = ctx.getApplicationContext().getSharedPreferences("alpac_device", 0);
                    String uid = AlpacApi.formatUid(UUID.randomUUID().toString());
                    prefs.edit().putString("uid", uid).apply();
                    WebLog.logWarn("device", "uid занят другим аккаунтом — перегенерировали: ".concat(uid), null);
                    response = AlpacApi.bindDevice(ctx, code, uid);
                }
                boolean authorized;
                try {
                    // An unparseable response counts as not authorized, so the connection below is
                    // left untouched.
                    authorized = new JSONObject(response).optBoolean("authorized");
                } catch (Throwable e) {
                    authorized = false;
                }
                if (authorized) {
                    Context appContext = RemoteStatusBridge.appContext;
                    if (appContext != null) {
                        String uid = AlpacApi.getDeviceId(appContext);
                        // Reconnects only when the device id has changed or there is no socket.
                        // The old socket is closed with code 1000, the normal WebSocket closure,
                        // and the field is cleared before ensureConnected runs.
                        if (!uid.equals(RemoteStatusBridge.deviceId) || RemoteStatusBridge.client == null) {
                            RemoteStatusBridge.deviceId = uid;
                            RemoteStatusBridge.connected = false;
                            try {
                                okhttp3.WebSocket socket = RemoteStatusBridge.client;
                                if (socket != null) {
                                    socket.close(1000, null);
                                }
                            } catch (Throwable ignored) {}
                            RemoteStatusBridge.client = null;
                            RemoteStatusBridge.ensureConnected();
                        }
                    }
                }
            } catch (Throwable e) {
                WebLog.logWarn("device", "bind failed: " + e, null);
            }
        } else if (kind == 20) {
            android.content.Context ctx = (android.content.Context) target;
            j8.a_2 report = (j8.a_2) payload;
            try {
                // If resolving fails, the previous activeHost stays in place.
                HostResolver.activeHost = HostResolver.resolveHost(ctx);
            } catch (Exception e) {
                android.util.Log.w("AlpacHost", "resolve failed, keeping " + HostResolver.activeHost + ": " + e);
            }
            // Posted whether or not resolution succeeded, so preparation always runs on the main
            // thread.
            new android.os.Handler(android.os.Looper.getMainLooper()).post(new PrepareRunnable(report, 17));
        } else if (kind == 21) {
            // Remote control command, executed on the main thread.
            String cmd = (String) target;
            org.json.JSONObject p = (org.json.JSONObject) payload;
            android.os.Handler h = RemoteStatusBridge.mainHandler;
            switch (cmd) {
                // Each player command reads playerState at call time and does nothing when no
                // player state is registered.
                case "toggle":  { PlayerPosition st = RemoteStatusBridge.playerState; if (st != null && st.activity.player != null) st.activity.player.setPlayWhenReady(!st.activity.player.getPlayWhenReady()); break; }
                // Sets the volume to 0 when it is above zero, and to 1 otherwise.
                case "mute":    { PlayerPosition st = RemoteStatusBridge.playerState; if (st != null && st.activity.player != null) { st.activity.player.setVolume(st.activity.player.getVolume() > 0 ? 0f : 1f); } break; }
                // Forward and rewind pass +10 and -10 to seekBy.
                case "forward": { PlayerPosition st = RemoteStatusBridge.playerState; if (st != null) st.seekBy(10); break; }
                case "rewind":  { PlayerPosition st = RemoteStatusBridge.playerState; if (st != null) st.seekBy(-10); break; }
                // Cycles through videoZoomLevels. A zoom matching no entry within 0.001 restarts at
                // index 0, and the last entry wraps to 0. An empty list makes the modulo throw
                // ArithmeticException.
                case "fullscreen": { PlayerPosition st = RemoteStatusBridge.playerState; if (st != null) { List modes = PlayerSettings.videoZoomLevels; PlayerActivity a = st.activity; float cur = PlayerSettings.getVideoZoom(a); int idx = -1; for (int i = 0; i < modes.size(); i++) { if (Math.abs(((Number) ((kotlin.Pair) modes.get(i)).getFirst()).floatValue() - cur) < 0.001f) { idx = i; break; } } int next = (idx < 0 ? 0 : idx + 1) % modes.size(); kotlin.Pair e = (kotlin.Pair) modes.get(next); float z = ((Number) e.getFirst()).floatValue(); a.getApplicationContext().getSharedPreferences("alpac_player", 0).edit().putFloat("video_zoom", z).apply(); PlayerView pv = (PlayerView) a.findViewById(cc.valrebex.tv.R.id.player_view); if (pv != null) a.applyVideoScale(pv); android.widget.Toast.makeText(a, "Увеличение: " + e.getSecond(), android.widget.Toast.LENGTH_SHORT).show(); } break; }
                // Stop finishes the player activity itself, not just playback.
                case "stop":    { PlayerPosition st = RemoteStatusBridge.playerState; if (st != null) st.activity.finish(); break; }
                // These flags bring an existing MainActivity forward instead of stacking a new
                // one.
                case "home": { android.app.Activity a = RemoteStatusBridge.currentActivity; if (a != null) a.startActivity(new android.content.Intent(a, cc.valrebex.tv.MainActivity.class).addFlags(android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP | android.content.Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)); break; }
                case "back": RemoteStatusBridge.sendKey(android.view.KeyEvent.KEYCODE_BACK); break;
                // optString yields an empty string for a missing key, so the query extra is added
                // only for a non-empty query.
                case "search": { android.app.Activity a = RemoteStatusBridge.currentActivity; if (a != null) { android.content.Intent it = new android.content.Intent(a, cc.valrebex.tv.SearchActivity.class); String q = p.optString("query"); if (q != null && q.length() > 0) it.putExtra("query", q); a.startActivity(it); } break; }
                case "settings": { android.app.Activity a = RemoteStatusBridge.currentActivity; if (a != null) a.startActivity(new android.content.Intent(a, cc.valrebex.tv.ProfilesActivity.class)); break; }
                case "up":    RemoteStatusBridge.sendKey(android.view.KeyEvent.KEYCODE_DPAD_UP); break;
                case "down":  RemoteStatusBridge.sendKey(android.view.KeyEvent.KEYCODE_DPAD_DOWN); break;
                case "left":  RemoteStatusBridge.sendKey(android.view.KeyEvent.KEYCODE_DPAD_LEFT); break;
                case "right": RemoteStatusBridge.sendKey(android.view.KeyEvent.KEYCODE_DPAD_RIGHT); break;
                case "enter": RemoteStatusBridge.sendKey(android.view.KeyEvent.KEYCODE_DPAD_CENTER); break;
                // Does nothing here; the pushStatus call after the switch is what answers it.
                case "getstatus": break;
                // Unknown commands are logged with the command text and still fall through to
                // pushStatus.
                default: WebLog.logWarn("remote", "неизвестная команда пульта", cmd); break;
            }
            // Runs after every command, known or not, so the remote side receives the state that
            // results.
            RemoteStatusBridge.pushStatus();
        } else if (kind == 22) {
            PartySession session = (PartySession) target;
            String s = (String) payload;
            // Malformed JSON and any exception from handleMessage are swallowed without logging.
            try { PartySession.handleMessage(session, new org.json.JSONObject(s)); } catch (Throwable t) {}
        }
    }

    /**
     * Argument order is target, kind, payload, which differs from the order of the fields.
     */
    public DispatchTask(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Fixes kind at 22, so run() takes the party-message branch with session and rawJson.
     */
    public DispatchTask(PartyListener listener, PartySession session, String rawJson) {
        this.kind = 22;
        this.target = session;
        this.payload = rawJson;
    }
}
