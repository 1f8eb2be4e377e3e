/*
 * Holds a session's connection state and writes it into a Bundle with a(token), using keys that
 * are the base-36 strings set up in the static block. The Bundle carries the stub binder, the
 * session items, both command sets, both extras Bundles, and the result of passing the merged
 * commands and token through g.
 */
package e3;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;

public final class h_2 {
    public static final String i;
    public static final String j;
    public static final String k;
    public static final String l;
    public static final String m;
    public static final String n;
    public static final String o;
    public static final String p;
    public static final String q;
    public static final String r;
    public static final String s;
    public final k_2 a;
    public final l6.k0_2 h;
    public final c2_2 b;
    public final m0.u0_2 c;
    public final m0.u0_2 d;
    public final Bundle e;
    public final Bundle f;
    public final y1 g;

    static {
        // Each key is a small int in base 36, e.g. 9 gives "9" and 11 gives "b".
        int ignored = p0.z_2.a;
        i = Integer.toString(0, 36);
        j = Integer.toString(1, 36);
        k = Integer.toString(2, 36);
        l = Integer.toString(9, 36);
        m = Integer.toString(3, 36);
        n = Integer.toString(4, 36);
        o = Integer.toString(5, 36);
        p = Integer.toString(6, 36);
        q = Integer.toString(11, 36);
        r = Integer.toString(7, 36);
        s = Integer.toString(8, 36);
        Integer.toString(10, 36);
    }

    public h_2(
            k_2 sessionStub,
            l6.k0_2 playlist,
            c2_2 sessionItems,
            m0.u0_2 playerCommands,
            m0.u0_2 sessionCommands,
            Bundle connectionExtras,
            Bundle sessionExtras,
            y1 mediaButtonPolicy) {
        this.a = sessionStub;
        this.h = playlist;
        this.b = sessionItems;
        this.c = playerCommands;
        this.d = sessionCommands;
        this.e = connectionExtras;
        this.f = sessionExtras;
        this.g = mediaButtonPolicy;
    }

    public final Bundle a(int token) {
        Bundle bundle = new Bundle();
        bundle.putInt(i, 1004001300);
        w1_2 sessionStub = (w1_2) a;
        sessionStub.getClass();
        // The cast requires a to be a w1_2, which is stored as a binder under key j.
        bundle.putBinder(j, sessionStub);
        bundle.putParcelable(k, null);
        l6.k0_2 playlist = h;
        // An empty playlist leaves key l out of the Bundle.
        if (!playlist.isEmpty()) {
            ArrayList bundles = new ArrayList<>(playlist.size());
            Iterator iterator = playlist.iterator();
            if (iterator.hasNext()) {
                t7.a_2.h(iterator.next());
                throw null;
            }
            bundle.putParcelableArrayList(l, bundles);
        }
        c2_2 sessionItems = b;
        sessionItems.getClass();
        Bundle itemsBundle = new Bundle();
        ArrayList itemBundles = new ArrayList<>();
        // Each item becomes a Bundle with its int, string and nested Bundle under b2_2's keys; the
        // list is stored under c2_2.b and the result under key m.
        Iterator itemIterator = sessionItems.a.g_3();
        while (itemIterator.hasNext()) {
            b2_2 item = (b2_2) itemIterator.next();
            item.getClass();
            Bundle itemBundle = new Bundle();
            itemBundle.putInt(b2_2.f, item.a);
            itemBundle.putString(b2_2.g, item.b);
            itemBundle.putBundle(b2_2.h, item.c);
            itemBundles.add(itemBundle);
        }
        itemsBundle.putParcelableArrayList(c2_2.b, itemBundles);
        bundle.putBundle(m, itemsBundle);
        bundle.putBundle(n, c.b());
        bundle.putBundle(o, d.b());
        bundle.putBundle(p, e);
        bundle.putBundle(q, f);
        // Merges the two command sets with f4.f_2.n and passes the result with both flags false
        // through g, then stores the output for this token under key r.
        m0.u0_2 mergedCommands = f4.f_2.n(c, d);
        bundle.putBundle(
                r,
                g.e(mergedCommands, false, false).f(token));

        bundle.putInt(s, 4);
        return bundle;
    }
}
