/*
 * Keeps a watch party in step over a socket. buildMessage stamps the local position and the send
 * time, send adds this session's random id, and handleMessage applies messages from other peers to
 * the player. Incoming position messages are corrected by their delivery delay, and they move
 * playback only when the drift is large or the peer asked to seek. These paths share the
 * main-looper handler, the peer count shown on the badge and the counter that each applied change
 * bumps.
 */
package app.ui;

import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.valrebex.tv.PlayerActivity;
import cc.valrebex.tv.R;

import k8.h_2;

import org.json.JSONObject;

import java.util.UUID;

public final class PartySession {
    /**
     * Incremented by each scheduleRetry call.
     */
    public int attempts;
    public boolean active;
    public final String nick;
    public final PlayerPosition host;
    public final Handler handler;
    /**
     * Random per instance and added as src to each outgoing message, so handleMessage can drop
     * echoes of this session's own messages.
     */
    public final String sessionId;
    public int peers;
    public final c9.d_2 heartbeatTask;
    public m9.g_2 websocket;

    public PartySession(String wsUrl, String nick, PlayerPosition host) {
        this.nick = nick;
        this.host = host;
        this.handler = new Handler(Looper.getMainLooper());
        String uuid = UUID.randomUUID().toString();
        this.sessionId = uuid;
        // Counts this device, so a fresh session shows one peer until a hello, roster or bye
        // message says otherwise.
        this.peers = 1;
        this.heartbeatTask = new c9.d_2(this, 13);
    }

    public static final void handleMessage(PartySession session, JSONObject json) {
        PlayerPosition host = session.host;
        PlayerActivity activity = host.activity;
        // Messages sent by this session itself are ignored.
        if (h_2.a(json.optString("src"), session.sessionId)) {
            return;
        }
        String type = json.optString("type");
        if (type == null) {
            return;
        }
        int peers;
        switch (type) {
            case "episode": {
                session.scheduleRetry();
                int season = json.optInt("season");
                int episode = json.optInt("episode");
                // Only a TV title switches, and only for positive season and episode numbers that
                // differ from the current ones; for example, season 2 episode 5 arriving while 2/5
                // plays is ignored.
                if (h_2.a(activity.mediaType, "tv") && season > 0 && episode > 0 && (season != activity.season || episode != activity.episode)) {
                    ((ProgressBar) activity.findViewById(R.id.player_progress)).setVisibility(0);
                    q8.x_2.l(j0.b0_2.b(activity), null, new EpisodeStarter(activity, false, season, episode, null), 3);
                }
                return;
            }
            case "roster":
                // A missing peers value keeps the current count, so the badge is redrawn with an
                // unchanged number.
                peers = json.optInt("peers", session.peers);
                session.peers = peers;
                activity.showWatchPartyBadge(peers);
                return;
            case "bye":
                peers = json.optInt("peers", session.peers);
                session.peers = peers;
                activity.showWatchPartyBadge(peers);
                return;
            case "chat": {
                String sender = json.optString("nick");
                // A blank nick is shown as a generic guest label.
                if (sender.length() == 0) {
                    sender = "Гость";
                }
                String text = json.optString("text");
                PlayerTask hideChat = activity.clearTask;
                Handler handler = activity.handler;
                // Empty text shows nothing and leaves any visible chat line untouched.
                if (text.length() == 0) {
                    return;
                }
                TextView textView = (TextView) activity.findViewById(R.id.party_chat);
                textView.setText(sender + ": " + text);
                textView.setVisibility(0);
                // Cancelling the pending hide first restarts the 6-second timer on each message,
                // so an older message's timer cannot hide a newer line early.
                handler.removeCallbacks(hideChat);
                handler.postDelayed(hideChat, 6000L);
                return;
            }
            case "play":
                break;
            case "seek":
                break;
            case "time":
                break;
            case "hello":
                peers = json.optInt("peers", session.peers);
                session.peers = peers;
                activity.showWatchPartyBadge(peers);
                return;
            case "pause":
                break;
            default:
                return;
        }
        // The sender's position is shifted by the (non-negative) delivery delay.
        double delay = (System.currentTimeMillis() - json.optLong("sentAt", System.currentTimeMillis())) / 1000.0;
        double lag = delay < 0.0 ? 0.0 : delay;
        double target = json.optDouble("t", 0.0) + lag;
        double driftMs = Math.abs(host.getPosition() - target) * 1000;
        switch (type) {
            case "play": {
                // Beyond 2 s of drift the player jumps to the target before resuming; smaller gaps
                // just resume from the current position.
                if (driftMs > 2000.0) {
                    session.scheduleRetry();
                    host.setPosition(target);
                }
                session.scheduleRetry();
                androidx.media3.exoplayer.ExoPlayer player = activity.player;
                if (player != null) {
                    player.setPlayWhenReady(true);
                    return;
                }
                return;
            }
            // An explicit seek always moves the player, whatever the drift.
            case "seek":
                session.scheduleRetry();
                host.setPosition(target);
                return;
            case "time":
                // Periodic time updates correct only drift over 2000 ms, so being 1.8 s off is
                // left alone.
                if (!(driftMs > 2000.0)) {
                    return;
                }
                session.scheduleRetry();
                host.setPosition(target);
                return;
            case "pause": {
                session.scheduleRetry();
                androidx.media3.exoplayer.ExoPlayer player = activity.player;
                if (player != null) {
                    player.setPlayWhenReady(false);
                    return;
                }
                return;
            }
            default:
                return;
        }
    }

    /**
     * Does nothing until a websocket is set. It writes src into the caller's JSON object before
     * serialising, and any thrown error is passed to a.a_2.f instead of reaching the caller.
     */
    public final void send(JSONObject json) {
        try {
            m9.g_2 socket = this.websocket;
            if (socket != null) {
                String text = json.put("src", this.sessionId).toString();
                socket.i(text);
                return;
            }
            return;
        } catch (Throwable th) {
            a.a_2.f(th);
            return;
        }
    }

    /**
     * Each call posts a separate task 2.5 s later; earlier pending tasks are not removed.
     */
    public final void scheduleRetry() {
        this.attempts++;
        c1.i_2 task = new c1.i_2(this, 23);
        this.handler.postDelayed(task, 2500L);
    }

    public final JSONObject buildMessage(String type) {
        try {
            // t and sentAt are the fields that handleMessage on the receiving side uses to compute
            // its lag-adjusted target.
            JSONObject put = new JSONObject().put("type", type).put("t", this.host.getPosition()).put("sentAt", System.currentTimeMillis());
            return put;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
