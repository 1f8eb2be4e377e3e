/*
 * Ranks release rip labels by a fixed best-to-worst list and flags the three lowest ones.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class ReleaseRanker {

    // Rip types from best to worst.
    public static final List ripOrder = x7.k_2.T(new String[]{"Remux", "BDRip", "WEB-DL", "WEBRip", "HDTV", "HDRip", "DVDRip", "TVRip", "TC", "TS", "CAM"});

    // Returns the best non-empty rip among the options; unknown rips rank last, none gives "".
    public static String pickBestRip(ArrayList arrayList) {
        ArrayList rips = new ArrayList<>(x7.l_2.W(arrayList, 10));
        Iterator options = arrayList.iterator();
        while (options.hasNext()) {
            rips.add(((VoiceOption) options.next()).rip);
        }
        ArrayList nonEmpty = new ArrayList<>();
        Iterator ripIterator = rips.iterator();
        while (ripIterator.hasNext()) {
            Object next = ripIterator.next();
            // Empty rip labels are dropped before ranking, so they can never win.
            if (((String) next).length() > 0) {
                nonEmpty.add(next);
            }
        }
        Iterator candidates = nonEmpty.iterator();
        Object best = candidates.hasNext() ? candidates.next() : null;
        if (best != null) {
            // A single candidate is returned without a lookup, even if it is not in ripOrder.
            if (!candidates.hasNext()) {
                return (String) best;
            }
            String bestRip = (String) best;
            k8.h_2.e(bestRip, "rip");
            List list = ripOrder;
            int bestIndex = list.indexOf(bestRip);
            if (bestIndex < 0) {
                // Unknown rips get rank 11, the list size, which places them after CAM.
                bestIndex = list.size();
            }
            do {
                Object candidate = candidates.next();
                String candidateRip = (String) candidate;
                k8.h_2.e(candidateRip, "rip");
                int candidateIndex = list.indexOf(candidateRip);
                if (candidateIndex < 0) {
                    candidateIndex = list.size();
                }
                // The strict comparison keeps the earlier option on ties. For rips WEBRip and
                // BDRip the ranks are 3 and 1, so BDRip wins.
                if (bestIndex > candidateIndex) {
                    best = candidate;
                    bestIndex = candidateIndex;
                }
            } while (candidates.hasNext());
        }
        String result = (String) best;
        return result == null ? "" : result;
    }

    public static boolean isLowQuality(String rip) {
        // Exact, case-sensitive matches on the three lowest entries of ripOrder.
        return rip.equals("CAM") || rip.equals("TS") || rip.equals("TC");
    }
}
