package app.ui;

import java.util.Comparator;

/** Orders with the delegate comparator and breaks its ties by the items' values, in descending order. */
public final class TieBreakComparator implements Comparator {

    public final SortComparator delegate;

    public TieBreakComparator(SortComparator comparator) {
        this.delegate = comparator;
    }

    public final int compare(Object a, Object b) {
        int result = delegate.compare(a, b);
        // Passing b before a is what makes tie order descending. Both m values must be Comparable
        // of one type, or the compare fails.
        return result != 0
            ? result
            : w3.w_2.l((Comparable) ((w7.j_2) b).m, (Comparable) ((w7.j_2) a).m);
    }
}
