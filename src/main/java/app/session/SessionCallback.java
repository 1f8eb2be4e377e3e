/*
 * Lists the session events delivered to a single listener. Every event except onDestroyed carries
 * an int seq as its first argument. Each method declares RemoteException, so every caller must
 * handle a failed delivery on each call.
 */
package app.session;

import android.os.RemoteException;

import app.session.e2_2;
import app.session.f2_2;
import app.session.m_2;
import app.session.y1;

public interface SessionCallback
{
    void onAvailableCommandsChanged(final int seq, final m0.u0_2 commands) throws RemoteException;

    void onSessionReady(final int seq) throws RemoteException;

    void onDestroyed() throws RemoteException;

    void onSessionEvent(final int seq, final m_2 event) throws RemoteException;

    void onPlayerStateChanged(final int seq, final e2_2 state, final boolean primary, final boolean secondary, final int code) throws RemoteException;

    void onTimelineChanged(final int seq, final f2_2 details) throws RemoteException;

    void onPositionDiscontinuity(final int seq, final y1 position, final m0.u0_2 commands, final boolean primary, final boolean secondary, final int code) throws RemoteException;
}
