// Stand-in for RecyclerView's private DiffUtil.Range under the shrunk name MainActivity.updateRails
// uses: old rows [a, b) against new rows [c, d).
package j3;

public final class n_2 {
    public int a;
    public int b;
    public int c;
    public int d;

    /** Size of the new side. */
    public final int a() {
        return d - c;
    }

    /** Size of the old side. */
    public final int b() {
        return b - a;
    }
}
