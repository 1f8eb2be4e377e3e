// Stand-in for RecyclerView's private DiffUtil.Diagonal under the shrunk name the home screen's
// inlined diff (MainActivity.updateRails) uses: a run of matching rows starting at old x, new y.
package j3;

public final class k_2 {
    public final int a;
    public final int b;
    public final int c;

    public k_2(int x, int y, int size) {
        this.a = x;
        this.b = y;
        this.c = size;
    }

    final int endX() {
        return a + c;
    }

    final int endY() {
        return b + c;
    }
}
