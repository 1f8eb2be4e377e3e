package c1;

import app.ui.PartySession;

/**
 * Ends one echo window of a watch party (kind 23): after a remote play, pause or seek is applied,
 * the player's own events are not sent back for 2.5 s.
 */
public final class i_2 implements Runnable {
    public final PartySession session;
    public final int kind;

    public i_2(PartySession session, int kind) {
        this.session = session;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (session.attempts > 0) {
            session.attempts--;
        }
    }
}
