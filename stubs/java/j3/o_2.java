// Stand-in for RecyclerView's private DiffUtil.Snake under the shrunk name MainActivity.updateRails
// uses: the middle snake from (a, b) to (c, d); e tells a backward snake.
package j3;

public final class o_2 {
    public int a;
    public int b;
    public int c;
    public int d;
    public boolean e;

    /** Length of the diagonal part of the snake. */
    public final int a() {
        return Math.min(c - a, d - b);
    }
}
