/*
 * Decides which titles a list hides, based on two global switches: adultFilterEnabled and the
 * numeric filterMode. matchesGenreFilter checks one title's genre ids against a base set of five
 * ids, or against an extended set that also contains 10749. filterItems drops every title that
 * matches.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class GenreFilter {
    public static final GenreFilter instance = new GenreFilter();
    public static final Set<Integer> darkGenreIds = a.a_2.A(new Integer[]{27, 53, 80, 10752, 9648});
    public static final LinkedHashSet darkRomanceGenreIds;
    /**
     * volatile so that a write made on one thread is seen by readers on other threads; mode 0
     * applies no mode filter.
     */
    public static volatile int filterMode;
    public static volatile boolean adultFilterEnabled;

    static {
        // Copies the five base ids and then adds 10749, so this set always contains all of
        // darkGenreIds.
        Integer num = 10749;
        LinkedHashSet set = new LinkedHashSet(x7.v_2.v(darkGenreIds.size() + 1));
        set.addAll(darkGenreIds);
        set.add(num);
        darkRomanceGenreIds = set;
    }

    /**
     * Returns true for a title that filterItems must drop. With adultFilterEnabled, any base id
     * matches whatever the mode; otherwise the mode picks the set, and an empty genre list never
     * matches. Example: genres [10749] match in mode 6 or 12 but not in mode 3, because that id is
     * only in the extended set.
     */
    public static final boolean matchesGenreFilter(Title mediaItem) {
        List<Integer> list = mediaItem.genreIds;
        if (adultFilterEnabled && (list == null || !list.isEmpty())) {
            Iterator<Integer> it = list.iterator();
            while (it.hasNext()) {
                if (darkGenreIds.contains(Integer.valueOf(((Number) it.next()).intValue()))) {
                    return true;
                }
            }
        }
        // Modes 6 and 12 use the extended set, mode 18 hides nothing
        switch (filterMode) {
            case 0:
                break;
            case 6:
            case 12:
                if (list == null || !list.isEmpty()) {
                    Iterator<Integer> it2 = list.iterator();
                    while (it2.hasNext()) {
                        if (darkRomanceGenreIds.contains(Integer.valueOf(((Number) it2.next()).intValue()))) {
                            return true;
                        }
                    }
                    return false;
                }
                break;
            case 18:
                return false;
            default:
                if (list == null || !list.isEmpty()) {
                    Iterator<Integer> it3 = list.iterator();
                    while (it3.hasNext()) {
                        if (darkGenreIds.contains(Integer.valueOf(((Number) it3.next()).intValue()))) {
                            return true;
                        }
                    }
                    return false;
                }
                break;
        }
        return false;
    }

    public static final List<Title> filterItems(List<Title> list) {
        // With no filter active, the same list object is returned. Otherwise a new list holds the
        // non-matching titles in their original order.
        if (adultFilterEnabled || filterMode != 0) {
            ArrayList arrayList = new ArrayList();
            for (Title t : list) {
                if (!matchesGenreFilter(t)) {
                    arrayList.add(t);
                }
            }
            return arrayList;
        }
        return list;
    }
}
