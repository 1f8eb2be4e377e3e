/*
 * Runs one player action chosen by kind h when e(...) is called; most kinds call a single method
 * on the wrapper's session player m.g.s, and a few add checks first.
 */
package e3;

public final class h0_2 implements u0_2 {
    public final int h;
    public final v0_2 m;

    public h0_2(v0_2 playerWrapper, int kind) {
        h = kind;
        m = playerWrapper;
    }

    @Override
    public final void e(s_2 player) {
        switch (h) {
            case 0: {
                d0_2 pin = m.g;
                // Acts only when k0() is non-null; the player goes to pin.q and a result with code
                // -6 is built.
                if (pin.s.k0() != null) {
                    q5.g_2 mediaService = pin.e;
                    pin.q(player);
                    mediaService.getClass();
                    h9.l_2.p(new f2_2(-6));
                }
                return;
            }
            case 1:
                m.g.s.X();
                return;
            case 2:
                m.g.s.w0();
                return;
            case 3:
                m.g.s.U();
                return;
            case 4:
                m.g.s.S();
                return;
            case 5:
                m.g.s.b();
                return;
            case 6:
                m.g.s.y0();
                return;
            case 7: {
                d0_2 pin2 = m.g;
                a2_2 oldPlayerInstance = pin2.s;
                // When Z(oldPlayerInstance, pin2.p) holds, H handles the player; otherwise f()
                // runs only for a non-null player that allows command 1.
                if (p0.z_2.Z(oldPlayerInstance, pin2.p)) {
                    p0.z_2.H(oldPlayerInstance);
                } else if (oldPlayerInstance != null && oldPlayerInstance.G(1)) {
                    oldPlayerInstance.f();
                }
                return;
            }
            case 8:
                m.g.s.R();
                return;
            case 9:
                m.g.s.v0();
                return;
            case 10:
                // Passes true as the second argument, unlike the w1_2 path in g0_2, which passes
                // false.
                m.g.f(player, true);
                return;
            default: {
                a2_2 oldPlayerInstance2 = m.g.s;
                // Default kinds call f() only when the player exists and allows command 1.
                if (oldPlayerInstance2 != null && oldPlayerInstance2.G(1)) {
                    oldPlayerInstance2.f();
                }
                return;
            }
        }
    }

    public h0_2(v0_2 playerWrapper, m0.z0_2 listener) {
        h = 0;
        this.m = playerWrapper;
    }
}
