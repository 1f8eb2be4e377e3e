/*
 * Carries one of two deferred jobs in the same four Object fields. The constructor that was called
 * sets mode, and run casts the fields back to the types that constructor stored. In mode 0 it
 * edits the media list of the player reached through the holder and then passes the requesting
 * controller to that player. In mode 1 it first submits a job built from the runner's current
 * factory to the runner's guard. It then either delivers the output directly or submits a deferred
 * task, and the callback runs on every path out of the try block.
 */
package app.session;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.SparseBooleanArray;

import app.session.a2_2;
import app.session.d0_2;
import app.session.i0_2;
import app.session.s_2;
import app.session.v0_2;

import java.util.List;

// Runnable with two modes: mode 0 changes the media list of the session player,
// mode 1 runs a job right away when a network is connected and queues it otherwise
public final class CommandRunnable implements Runnable
{
    public final Object owner;
    public final int index;
    public final Object list;
    public final Object callback;
    public final int mode;

    public CommandRunnable(final a2.b_2 holder, final int index, final List list, final s_2 controller) {
        super();
        this.mode = 0;
        this.owner = holder;
        this.index = index;
        this.list = list;
        this.callback = controller;
    }

    // Mode 0: index -1 replaces the whole list, otherwise the items are inserted at index;
    // the requesting controller is notified afterwards
    @Override
    public final void run() {
        switch (this.mode) {
            default: {
                final k5.g_2 runner = (k5.g_2)this.owner;
                final e5.j_2 out = (e5.j_2)this.list;
                final int index = this.index;
                final Runnable callback = (Runnable)this.callback;
                final m5.c_2 guard = runner.f;
                try {
                    final l5.d_2 oldFactory = runner.c;
                    ((l5.h_2)guard).s(new a2.a_2(oldFactory, 16));
                    // The network is checked only after the factory job has gone to the guard, so
                    // that job is submitted whether or not a connection exists.
                    final NetworkInfo activeNetworkInfo = ((ConnectivityManager)runner.a.getSystemService("connectivity")).getActiveNetworkInfo();
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                        runner.a(out, index);
                        return;
                    }
                    ((l5.h_2)guard).s(new i0_2(runner, index, out));
                }
                catch (final m5.a_2 e) {
                    // When the guard throws m5.a_2, the output goes to runner.d.T with index + 1
                    // and false instead; for example, index 3 is passed as 4.
                    runner.d.T(out, index + 1, false);
                }
                finally {
                    // Runs in finally, so the callback fires on the early connected return, on the
                    // queued path and after the caught failure.
                    callback.run();
                }
                return;
            }
            case 0: {
                final a2.b_2 holder;
                final d0_2 player;
                final List items;
                final s_2 controller;
                holder = (a2.b_2)this.owner;
                items = (List)this.list;
                controller = (s_2)this.callback;
                player = ((v0_2)holder.p_3).g;
                final a2_2 player2 = player.s;
                final int index = this.index;
                if (index == -1) {
                    player2.b0(items);
                }
                else {
                    player2.a0(index, items);
                }
                final SparseBooleanArray sparseBooleanArray = new SparseBooleanArray();
                sparseBooleanArray.append(20, true);
                final Object baseCommands = m0.u0_2.b;
                // Reached only after either list change, so the controller is passed on once the
                // player's items are already updated.
                player.n(controller);
                return;
            }
        }
    }

    public CommandRunnable(final k5.g_2 runner, final e5.j_2 out, final int index, final Runnable callback) {
        super();
        this.mode = 1;
        this.owner = runner;
        this.list = out;
        this.index = index;
        this.callback = callback;
    }
}
