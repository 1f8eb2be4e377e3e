/*
 * Socket callbacks for a watch-party session: opening the connection sends a hello, incoming text
 * is handed to the session's main-looper handler, and failures are only logged.
 */
package app.ui;

import android.util.Log;

import org.json.JSONObject;

public final class PartyListener extends w3.w_2 {
    public final PartySession session;

    public PartyListener(PartySession partySession) {
        this.session = partySession;
    }

    @Override
    public final void D(m9.g_2 webSocket, Exception error) {
        Log.w("AlpacParty", "ws failure: " + error);
        WebLog.logWarn("party", "ws оборвался", error.getMessage());
    }

    @Override
    public final void G(z8.y_2 webSocket, String text) {
        PartySession partySession = this.session;
        // Processing is posted rather than done here, so it runs on the main looper, where
        // handleMessage can touch the player and its views.
        partySession.handler.post(new c1.h_2(this, partySession, text));
    }

    @Override
    public final void H(z8.y_2 webSocket, z8.u_2 response) {
        try {
            // peers is sent as 0 here; the session's send adds its own id as src before the text
            // goes out.
            JSONObject hello = new JSONObject().put("type", "hello").put("nick", this.session.nick).put("peers", 0);
            this.session.send(hello);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
