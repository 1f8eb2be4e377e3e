/*
 * Callback holding two indices that either notifies a listener through I(from, to) or acts on a
 * player, where kind 0 calls c1() and any other kind moves one media item.
 */
package e3;

public final class g1_2 implements p0.d_2, p0.h_2 {
    public final int h;
    public final int m;
    public final int o;

    public g1_2(int fromIndex, int toIndex, int kind) {
        h = kind;
        m = fromIndex;
        o = toIndex;
    }

    @Override
    public void a(Object listener) {
        int to = this.o;
        ((m0.w0_2) listener).I(m, to);
    }

    @Override
    public void accept(Object player) {
        int kind = this.h;
        a2_2 playerInstance = (a2_2) player;
        switch (kind) {
            case 0:
                playerInstance.z0();
                playerInstance.a.c1();
                return;
            default: {
                playerInstance.z0();
                w0.x_2 playerController = playerInstance.a;
                int mediaItemIndex = this.m;
                int newIndex = this.o;
                // A move onto the same index is skipped; otherwise the single-item range from
                // mediaItemIndex to mediaItemIndex + 1 moves to newIndex.
                if (mediaItemIndex != newIndex) {
                    playerController.J0(mediaItemIndex, mediaItemIndex + 1, newIndex);
                }
                return;
            }
        }
    }
}
