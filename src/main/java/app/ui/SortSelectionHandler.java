/*
 * Selection callback for a catalog filter button. It forwards the chosen index to the delegate,
 * sets the button text from labels, then asks CatalogActivity to reload the catalog.
 */
package app.ui;

import android.widget.Button;

import cc.valrebex.tv.CatalogActivity;
import cc.valrebex.tv.R;

import java.util.ArrayList;

public final class SortSelectionHandler implements kotlin.jvm.functions.Function1<Integer, kotlin.Unit> {
    public final Button button;
    public final CatalogActivity activity;
    public final kotlin.jvm.functions.Function1 delegate;
    public final ArrayList labels;
    public final String defaultLabel;
    public final int viewId;

    public SortSelectionHandler(kotlin.jvm.functions.Function1 delegate, Button button, int i, String str, ArrayList arrayList, CatalogActivity catalogActivity) {
        this.delegate = delegate;
        this.button = button;
        this.viewId = i;
        this.defaultLabel = str;
        this.labels = arrayList;
        this.activity = catalogActivity;
    }

    @Override
    public final kotlin.Unit invoke(Integer obj) {
        Integer selected = (Integer) obj;
        int index = selected;
        // The delegate runs first, so its change is in place before reloadCatalog reads the state.
        this.delegate.invoke(selected);
        // The first entry shows the button's own label, except on the sort button.
        CharSequence label = index == 0 && this.viewId != R.id.c_sort ? this.defaultLabel : (CharSequence) this.labels.get(index);
        this.button.setText(label);
        this.activity.reloadCatalog();
        return kotlin.Unit.INSTANCE;
    }
}
