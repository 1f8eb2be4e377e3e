/*
 * Turns a settings string into the set of provider keys it names, drawn only from the fixed
 * three-key providers list. providerNames maps each key to a display label.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import k8.Intrinsics;
import p8.StringsKt;
import kotlin.Pair;
import x7.EmptySet;

public abstract class ProviderFilter {
    public static final List providers = x7.k_2.T(new String[]{"tmdb", "cub", "trakt"});
    public static final Object providerNames = x7.v_2.x(new Pair("tmdb", "TMDB"), new Pair("cub", "CUB"), new Pair("trakt", "Trakt"));

    public static Set parseProviders(String str) {
        List list = providers;
        String string = StringsKt.B0(str == null ? "" : str).toString();
        Locale locale = Locale.ROOT;
        String lowerCase = string.toLowerCase(locale);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        // After B0 and lowercasing with Locale.ROOT, input that is null (handled as ""), empty or
        // "all" selects every provider, and "none" selects none.
        if (lowerCase.equals("") || lowerCase.equals("all")) {
            return x7.j_2.u0(list);
        }
        if (!lowerCase.equals("none")) {
            // Otherwise each piece t0 gives for the "," delimiter goes through B0. Only pieces
            // exactly equal to a providers entry are kept, so input naming no known key gives an
            // empty result.
            Iterable parts = StringsKt.t0(lowerCase, new String[]{","});
            ArrayList trimmed = new ArrayList(x7.l_2.W(parts, 10));
            Iterator it = parts.iterator();
            while (it.hasNext()) {
                trimmed.add(StringsKt.B0((String) it.next()).toString());
            }
            ArrayList known = new ArrayList();
            Iterator it2 = trimmed.iterator();
            while (it2.hasNext()) {
                Object next = it2.next();
                if (list.contains((String) next)) {
                    known.add(next);
                }
            }
            return x7.j_2.u0(known);
        }
        return EmptySet.INSTANCE;
    }
}
