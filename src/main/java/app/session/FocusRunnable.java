package app.session;

import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.ui.ProfileInfo;

import cc.valrebex.tv.ProfilesActivity;

import app.session.a2_2;
import app.session.d0_2;
import app.session.s_2;
import app.session.t_2;
import app.session.v0_2;

import java.util.Iterator;
import java.util.List;

// Runnable with two modes: mode 0 applies media items to the session player and notifies the controller,
// mode 1 moves focus on the profiles screen
public final class FocusRunnable implements Runnable
{
    /**
     * Field names fit mode 1. In mode 0, container holds the d.m_2, activity the t_2, focusFirst
     * the current-item-at-end flag and fallbackGroup the controller.
     */
    public final Object container;
    public final Object activity;
    public final boolean focusFirst;
    public final Object fallbackGroup;
    public final int mode;

    public FocusRunnable(final d.m_2 holder, final t_2 tracks, final boolean currentItemAtEnd, final s_2 listener) {
        super();
        this.mode = 0;
        this.container = holder;
        this.activity = tracks;
        this.focusFirst = currentItemAtEnd;
        this.fallbackGroup = listener;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            default: {
                final ViewGroup row = (LinearLayout)this.container;
                final ProfilesActivity profilesActivity = (ProfilesActivity)this.activity;
                final ViewGroup fallback = (LinearLayout)this.fallbackGroup;
                View target;
                // Focus the selected profile's view, or the first one when it is not in the list
                if (this.focusFirst) {
                    // Linear search for the first profile whose id equals selectedProfileId; idx
                    // becomes -1 when none matches. With ids [a, b, c] and b selected, child 1 is
                    // focused. This assumes the row's children follow the profiles list order.
                    int idx = 0;
                    final Iterator iterator = ((List)profilesActivity.profiles).iterator();
                    while (true) {
                        if (!iterator.hasNext()) {
                            idx = -1;
                            break;
                        }
                        if (((ProfileInfo)iterator.next()).id.equals(profilesActivity.selectedProfileId)) {
                            break;
                        }
                        ++idx;
                    }
                    // getChildAt returns null for an index out of range, which leads to the
                    // fallback below.
                    target = row.getChildAt(idx < 0 ? 0 : idx);
                }
                else {
                    final int flags = ProfilesActivity.flags;
                    target = null;
                }
                // If neither view exists, nothing requests focus.
                if (target == null) {
                    target = fallback.getChildAt(0);
                }
                if (target != null) {
                    target.requestFocus();
                }
                return;
            }
            case 0: {
                final t_2 iMediaSession = (t_2)this.activity;
                final s_2 controller = (s_2)this.fallbackGroup;
                final d0_2 player = ((v0_2)((d.m_2)this.container).p).g;
                final a2_2 player1 = player.s;
                f4.f_2.u(player1, iMediaSession);
                final int playbackState = player1.a();
                Label_0281: {
                    // State 1 calls b() only when G(2) holds. State 4 calls D() only when G(4)
                    // holds. Any other state does neither.
                    if (playbackState != 1) {
                        if (playbackState != 4) {
                            break Label_0281;
                        }
                        if (player1.G(4)) {
                            player1.D();
                            break Label_0281;
                        }
                    }
                    else if (player1.G(2)) {
                        player1.b();
                    }
                }
                // Runs after the state handling, only with the end flag set and G(1) true.
                if (this.focusFirst && player1.G(1)) {
                    player1.c();
                }
                final SparseBooleanArray sparseBooleanArray = new SparseBooleanArray();
                for (final int command : new int[] { 31, 2 }) {
                    p0.b_2.l(true);
                    sparseBooleanArray.append(command, true);
                }
                if (this.focusFirst) {
                    p0.b_2.l(true);
                    sparseBooleanArray.append(1, true);
                }
                final Object baseCommands = m0.u0_2.b;
                p0.b_2.l(true);
                // The controller is notified after all player changes above.
                player.n(controller);
                return;
            }
        }
    }

    public FocusRunnable(final boolean focusFirst, final LinearLayout container, final ProfilesActivity activity, final LinearLayout fallbackGroup) {
        super();
        this.mode = 1;
        this.focusFirst = focusFirst;
        this.container = container;
        this.activity = activity;
        this.fallbackGroup = fallbackGroup;
    }
}
