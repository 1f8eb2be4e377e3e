// Stand-in for RecyclerView's BatchingListUpdateCallback under the shrunk name
// MainActivity.updateRails uses (the library's fields are package-private, and the inlined replay
// grows insert and remove runs through them): b = pending event type (0 none, 1 insert, 2 remove,
// 3 change), c = its position, d = its count.
package j3;

import androidx.recyclerview.widget.ListUpdateCallback;

public final class b_2 {
    public final ListUpdateCallback a;
    public int b = 0;
    public int c = -1;
    public int d = -1;
    public Object e = null;

    public b_2(ListUpdateCallback wrapped) {
        this.a = wrapped;
    }

    /** Sends the pending run, if any. */
    public final void a() {
        if (b == 0) {
            return;
        }
        switch (b) {
            case 1:
                a.onInserted(c, d);
                break;
            case 2:
                a.onRemoved(c, d);
                break;
            default:
                a.onChanged(c, d, e);
                break;
        }
        e = null;
        b = 0;
    }

    /** A change of count rows at position; joins the pending change run when they touch. */
    public final void b(int position, int count, Object payload) {
        if (b == 3 && position <= c + d && position + count >= c && e == payload) {
            int previousEnd = c + d;
            c = Math.min(position, c);
            d = Math.max(previousEnd, position + count) - c;
            return;
        }
        a();
        c = position;
        d = count;
        e = payload;
        b = 3;
    }

    /** A move; moves are never joined. */
    public final void c(int from, int to) {
        a();
        a.onMoved(from, to);
    }
}
