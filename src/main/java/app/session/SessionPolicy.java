/*
 * Builds two static command sets once, when the class loads. playerCommands is built from the
 * codes in b2_2.d. availableCommands is built from every code in m0.t0_2.b, each marked true in a
 * SparseBooleanArray. Instances only hold the session command set, player command state and extras
 * given to the constructor, and never change them.
 */
package app.session;

import android.util.SparseBooleanArray;

import app.session.b2_2;
import app.session.c2_2;

import java.util.HashSet;

public final class SessionPolicy {
    public static final c2_2 playerCommands;
    public static final m0.u0_2 availableCommands;
    public final c2_2 sessionCommands;
    public final m0.u0_2 playerCommandsState;
    public final l6.k0_2 extras;

    static {
        final HashSet s = new HashSet();
        final l6.c1_2 d = b2_2.d;
        // d.p bounds the loop, so it serves as d's element count for get(i); each boxed Integer is
        // unboxed into a new b2_2.
        for (int i = 0; i < d.p; ++i) {
            final int commandCode = (Integer)d.get(i);
            s.add(new b2_2(commandCode));
        }
        playerCommands = new c2_2(s);
        final HashSet s2 = new HashSet();
        final l6.c1_2 e = b2_2.e;
        for (int j = 0; j < e.p; ++j) {
            final int commandCode = (Integer)e.get(j);
            s2.add(new b2_2(commandCode));
        }
        for (int k = 0; k < d.p; ++k) {
            s2.add(new b2_2((Integer)d.get(k)));
        }
        new c2_2(s2);
        final SparseBooleanArray array = new SparseBooleanArray();
        final int[] codes = m0.t0_2.b;
        for (int length = codes.length, n = 0; n < length; ++n) {
            final int code = codes[n];
            p0.b_2.l(true);
            // append is fastest with rising keys, but it still stores keys that arrive out of
            // order.
            array.append(code, true);
        }
        final Object baseCommands = m0.u0_2.b;
        p0.b_2.l(true);
        final m0.u0_2 availableCommands2 = new m0.u0_2(new m0.q_2(array));
        availableCommands = availableCommands2;
    }

    public SessionPolicy(final c2_2 sessionCommands, final m0.u0_2 playerCommandsState, final l6.k0_2 extras) {
        this.sessionCommands = sessionCommands;
        this.playerCommandsState = playerCommandsState;
        this.extras = extras;
    }
}
