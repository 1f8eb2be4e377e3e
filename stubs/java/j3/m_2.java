// Stand-in for RecyclerView's private DiffUtil.PostponedUpdate under the shrunk name
// MainActivity.updateRails uses: a move end seen before its other end (a = position in its own
// list, b = current position, c = removal).
package j3;

public final class m_2 {
    public final int a;
    public int b;
    public final boolean c;

    public m_2(int posInOwnerList, int currentPos, boolean removal) {
        this.a = posInOwnerList;
        this.b = currentPos;
        this.c = removal;
    }
}
