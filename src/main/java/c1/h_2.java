package c1;

import android.util.Log;

import app.ui.PartyListener;
import app.ui.PartySession;

import org.json.JSONObject;

/** A watch-party frame handed from the socket thread to the main thread: parsed and applied there. */
public final class h_2 implements Runnable {
    public final PartyListener listener;
    public final PartySession session;
    public final String text;

    public h_2(PartyListener listener, PartySession session, String text) {
        this.listener = listener;
        this.session = session;
        this.text = text;
    }

    @Override
    public void run() {
        try {
            PartySession.handleMessage(session, new JSONObject(text));
        } catch (Exception e) {
            Log.w("AlpacParty", "bad frame: " + e);
        }
    }
}
