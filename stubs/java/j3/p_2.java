// Stand-in for RecyclerView's private DiffUtil diagonal comparator under the shrunk name
// MainActivity.updateRails uses: diagonals in order of their old position.
package j3;

import java.util.Comparator;

public final class p_2 {
    public static final Comparator<Object> a = (l, r) -> Integer.compare(((k_2) l).a, ((k_2) r).a);

    private p_2() {
    }
}
