/*
 * Implements every SessionCallback event as an empty body, so delivering any event to it has no
 * effect and never throws RemoteException. Its only state is the f3.l0_2 session it was built
 * with. Equality and hashing depend on that session alone, so two instances built around matching
 * sessions are interchangeable as keys or set members.
 */
package app.session;

import app.session.e2_2;
import app.session.f2_2;
import app.session.m_2;
import app.session.y1;

import java.util.Objects;

public final class NoOpSessionCallback implements SessionCallback
{
    public final f3.l0_2 session;

    public NoOpSessionCallback(final f3.l0_2 session) {
        super();
        this.session = session;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // Uses an exact class check rather than instanceof, then leaves the session comparison to
        // p0.z_2.a.
        if (o != null && NoOpSessionCallback.class == o.getClass()) {
            final NoOpSessionCallback noOpSessionCallback = (NoOpSessionCallback)o;
            return p0.z_2.a(this.session, noOpSessionCallback.session);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Hashes the same single field that equals compares, which keeps equal instances in the
        // same hash bucket.
        return Objects.hash(this.session);
    }

    @Override
    public final void onAvailableCommandsChanged(final int seq, final m0.u0_2 commands) {
    }

    @Override
    public final void onSessionReady(final int seq) {
    }

    @Override
    public final void onDestroyed() {
    }

    @Override
    public final void onSessionEvent(final int seq, final m_2 event) {
    }

    @Override
    public final void onPlayerStateChanged(final int seq, final e2_2 state, final boolean primary, final boolean secondary, final int code) {
    }

    @Override
    public final void onPositionDiscontinuity(final int seq, final y1 position, final m0.u0_2 commands, final boolean primary, final boolean secondary, final int code) {
    }

    @Override
    public final void onTimelineChanged(final int seq, final f2_2 details) {
    }
}
