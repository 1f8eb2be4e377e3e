package app.ui;

import android.os.Handler;

import app.host.DispatchTask;
import reconnect.ReconnectTask;

import org.json.JSONArray;
import org.json.JSONObject;

/** Remote control socket listener. */
public final class RemoteSocketListener extends w3.w_2 {
    /**
     * On open, the device announces its id with a registryevent and then pushes its current
     * status.
     */
    @Override public final void H(z8.y_2 ws, z8.u_2 resp) {
        Handler h = RemoteStatusBridge.mainHandler;
        RemoteStatusBridge.sendEvent(ws, "registryevent", new org.json.JSONArray().put(RemoteStatusBridge.deviceId));
        RemoteStatusBridge.pushStatus();
    }
    @Override public final void G(z8.y_2 ws, String t) {
        Handler h = RemoteStatusBridge.mainHandler;
        // Frames that are not valid JSON are dropped without a reply.
        Object parsedResult; try { parsedResult = new JSONObject(t); } catch (Throwable err) { parsedResult = a.a_2.f(err); }
        JSONObject parsed = (parsedResult instanceof kotlin.Result.Failure) ? null : (JSONObject) parsedResult;
        if (parsed == null) return;
        if (!k8.h_2.a(parsed.optString("method"), "event")) return;
        JSONArray args = parsed.optJSONArray("args");
        if (args == null) return;
        String topic = args.optString(1);
        if (!p8.q_2.b0(topic, "remote:", false)) return;
        String cmd = p8.i_2.p0(topic, "remote:");
        // The "status" command is ignored here.
        if (cmd.equals("status")) return;
        // payload is args[2]; an empty or unparsable one becomes an empty object
        Object bodyResult;
        try {
            String bodyStr = args.optString(2);
            bodyResult = (bodyStr == null || bodyStr.length() == 0) ? new JSONObject() : new JSONObject(bodyStr);
        } catch (Throwable err) {
            bodyResult = a.a_2.f(err);
        }
        JSONObject body = (bodyResult instanceof kotlin.Result.Failure) ? new JSONObject() : (JSONObject) bodyResult;
        // Commands run on the main thread, because this callback is not called on it.
        RemoteStatusBridge.mainHandler.post(new DispatchTask(cmd, 21, body));
    }
    @Override public final void D(m9.g_2 ws, Exception err) {
        Handler h = RemoteStatusBridge.mainHandler;
        // The client is cleared on both failure and close. A reconnect is scheduled after 5 s only
        // while connected is false.
        RemoteStatusBridge.client = null;
        if (RemoteStatusBridge.connected) return;
        RemoteStatusBridge.mainHandler.postDelayed(new ReconnectTask(1), 5000L);
    }
    @Override public final void C(String reason, m9.g_2 ws) {
        Handler h = RemoteStatusBridge.mainHandler;
        RemoteStatusBridge.client = null;
        if (RemoteStatusBridge.connected) return;
        RemoteStatusBridge.mainHandler.postDelayed(new ReconnectTask(1), 5000L);
    }
}
