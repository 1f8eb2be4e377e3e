// Stand-in for RecyclerView's DiffUtil.DiffResult (its constructor and fields are private) under the
// shrunk name MainActivity.updateRails uses. It adds the edge diagonals, marks each old (forward) and
// new (backward) row as unchanged (1), changed (2), moved-changed (4) or moved (8) with the matching
// position in the upper bits, as DiffUtil does with move detection on; updateRails replays it.
package j3;

import androidx.recyclerview.widget.DiffUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class l_2 {
    /** Old list size. */
    public final int a;
    /** New list size. */
    public final int b;
    /** Old row statuses. */
    public final int[] c;
    /** New row statuses. */
    public final int[] d;
    private final List<Object> diagonals;
    private final DiffUtil.Callback callback;

    public l_2(DiffUtil.Callback callback, List diagonals, int[] oldStatuses, int[] newStatuses) {
        this.callback = callback;
        this.diagonals = diagonals;
        this.c = oldStatuses;
        this.d = newStatuses;
        Arrays.fill(oldStatuses, 0);
        Arrays.fill(newStatuses, 0);
        this.a = callback.getOldListSize();
        this.b = callback.getNewListSize();
        k_2 first = diagonals.isEmpty() ? null : (k_2) diagonals.get(0);
        if (first == null || first.a != 0 || first.b != 0) {
            diagonals.add(0, new k_2(0, 0, 0));
        }
        diagonals.add(new k_2(a, b, 0));
        for (Object o : diagonals) {
            k_2 diagonal = (k_2) o;
            for (int offset = 0; offset < diagonal.c; offset++) {
                int x = diagonal.a + offset;
                int y = diagonal.b + offset;
                int flag = callback.areContentsTheSame(x, y) ? 1 : 2;
                c[x] = (y << 4) | flag;
                d[y] = (x << 4) | flag;
            }
        }
        int x = 0;
        for (Object o : diagonals) {
            k_2 diagonal = (k_2) o;
            while (x < diagonal.a) {
                if (c[x] == 0) {
                    findMatchingAddition(x);
                }
                x++;
            }
            x = diagonal.endX();
        }
    }

    private void findMatchingAddition(int x) {
        int y = 0;
        for (Object o : diagonals) {
            k_2 diagonal = (k_2) o;
            while (y < diagonal.b) {
                if (d[y] == 0 && callback.areItemsTheSame(x, y)) {
                    int flag = callback.areContentsTheSame(x, y) ? 8 : 4;
                    c[x] = (y << 4) | flag;
                    d[y] = (x << 4) | flag;
                    return;
                }
                y++;
            }
            y = diagonal.endY();
        }
    }

    /**
     * Takes the postponed update of the other end of a move out of the queue and shifts the ones
     * queued after it by the row just removed or added.
     */
    public static m_2 b(Collection postponed, int posInOwnerList, boolean removal) {
        m_2 found = null;
        Iterator it = postponed.iterator();
        while (it.hasNext()) {
            m_2 update = (m_2) it.next();
            if (update.a == posInOwnerList && update.c == removal) {
                found = update;
                it.remove();
                break;
            }
        }
        while (it.hasNext()) {
            m_2 update = (m_2) it.next();
            update.b += removal ? -1 : 1;
        }
        return found;
    }
}
