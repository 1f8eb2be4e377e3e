/*
 * Player action that calls z0() and then c1() on the player's a, the same steps as kind 0 of g1_2.
 */
package e3;

public final class h1_2 implements p0.d_2 {
    public final boolean h;
    public final int m;

    public h1_2(int index, boolean flag) {
        this.h = flag;
        this.m = index;
    }

    @Override
    public final void accept(Object player) {
        a2_2 playerInstance = (a2_2) player;
        playerInstance.z0();
        playerInstance.a.c1();
    }
}
