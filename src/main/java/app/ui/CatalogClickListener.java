/*
 * Click handler for a catalog button: each click reads the currently selected index and opens a
 * choice dialog titled with title over items, with that index preselected. A SortSelectionHandler
 * built from the same activity, button, position and callback handles the pick.
 */
package app.ui;

import android.view.View;
import android.widget.Button;

import cc.valrebex.tv.CatalogActivity;

import java.util.ArrayList;

public final class CatalogClickListener implements View.OnClickListener {
    public final CatalogActivity activity;
    public final String title;
    public final ArrayList items;
    public final kotlin.jvm.functions.Function0 currentIndex;
    public final kotlin.jvm.functions.Function1 onResult;
    public final Button button;
    public final int position;

    public CatalogClickListener(CatalogActivity activity, String title, ArrayList items, kotlin.jvm.functions.Function0 currentIndex, kotlin.jvm.functions.Function1 onResult, Button button, int position) {
        this.activity = activity;
        this.title = title;
        this.items = items;
        this.currentIndex = currentIndex;
        this.onResult = onResult;
        this.button = button;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        // currentIndex is invoked on every click rather than read once, so the dialog shows the
        // selection as it stands at click time.
        int selected = ((Number) this.currentIndex.invoke()).intValue();
        SortSelectionHandler handler = new SortSelectionHandler(this.onResult, this.button, this.position, this.title, this.items, this.activity);
        AlpacApi.showChoiceDialog(this.activity, this.title, this.items, selected, x7.t_2.h, null, handler);
    }
}
