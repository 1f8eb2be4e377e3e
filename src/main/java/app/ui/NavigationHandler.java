package app.ui;

import android.content.Intent;

import cc.valrebex.tv.DetailsActivity;
import cc.valrebex.tv.MainActivity;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Behaviour depends on variant; m holds the bound receiver, a MainActivity or, in the default
 * case, a q8.u0_2.
 */
public final class NavigationHandler extends k8.g_2 implements j8.l_2 {
    public final int variant;

    public NavigationHandler(int i, Object obj, Class cls, String str, String str2, int i2, int i3, int i4) {
        super(i, obj, cls, str, str2, i2, i3);
        this.variant = i4;
    }

    @Override
    public final Object a(Object obj) {
        int i = this.variant;
        Object obj2 = this.m;
        switch (i) {
            case 0:
                Title item = (Title) obj;
                k8.h_2.e(item, "p0");
                MainActivity this$0 = (MainActivity) obj2;
                Intent intent = new Intent(this$0, DetailsActivity.class);
                intent.putExtra("id", item.id);
                intent.putExtra("type", item.type);
                this$0.startActivity(intent);
                return w7.l_2.a;
            case 1:
                Title item2 = (Title) obj;
                k8.h_2.e(item2, "p0");
                MainActivity this$02 = (MainActivity) obj2;
                Intent intent2 = new Intent(this$02, DetailsActivity.class);
                intent2.putExtra("id", item2.id);
                intent2.putExtra("type", item2.type);
                // Same as the plain details launch, with autoplay requested.
                intent2.putExtra("autoplay", true);
                this$02.startActivity(intent2);
                return w7.l_2.a;
            case 2:
                Title item3 = (Title) obj;
                k8.h_2.e(item3, "p0");
                MainActivity this$03 = (MainActivity) obj2;
                Intent intent3 = new Intent(this$03, DetailsActivity.class);
                intent3.putExtra("id", item3.id);
                intent3.putExtra("type", item3.type);
                this$03.startActivity(intent3);
                return w7.l_2.a;
            case 3:
                String rowKey = (String) obj;
                k8.h_2.e(rowKey, "p0");
                MainActivity mainActivity = (MainActivity) obj2;
                // Unknown row keys match no rail spec and do nothing.
                Iterator it = mainActivity.buildRailSpecs().iterator();
                Object found;
                do {
                    if (!it.hasNext()) {
                        found = null;
                        break;
                    }
                    found = it.next();
                } while (!k8.h_2.a(((kotlin.Pair) found).getFirst(), rowKey));
                kotlin.Pair spec = (kotlin.Pair) found;
                if (spec != null) {
                    HashMap hashMap = mainActivity.cache;
                    Object orPut = hashMap.get(rowKey);
                    // Row state is created on first use, starting at page 1, not loading and not
                    // exhausted.
                    if (orPut == null) {
                        FlagsState railState = new FlagsState();
                        orPut = railState;
                        railState.page = 1;
                        railState.loading = false;
                        railState.endReached = false;
                        hashMap.put(rowKey, orPut);
                    }
                    FlagsState railState2 = (FlagsState) orPut;
                    // only one load per row at a time, and none once the row is exhausted
                    if (!railState2.loading && !railState2.endReached) {
                        // Set before the load is launched, so a second trigger that arrives
                        // meanwhile is ignored.
                        railState2.loading = true;
                        // The loader receives the shared state object stored in cache, not a copy.
                        q8.x_2.l(j0.b0_2.b(mainActivity), null, new SearchResultsLoader(railState2, mainActivity, spec, rowKey, null), 3);
                    }
                }
                return w7.l_2.a;
            default:
                ((q8.u0_2) obj2).d((Throwable) obj);
                return w7.l_2.a;
        }
    }
}
