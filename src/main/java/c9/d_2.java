package c9;

import app.ui.PartySession;

/**
 * The watch party's heartbeat (kind 13): while the session is active it sends the position every
 * 5 s, so the others correct a drift over 2 s.
 */
public final class d_2 implements Runnable {
    public final PartySession session;
    public final int kind;

    public d_2(PartySession session, int kind) {
        this.session = session;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (!session.active) {
            return;
        }
        session.send(session.buildMessage("time"));
        session.handler.postDelayed(this, 5000L);
    }
}
