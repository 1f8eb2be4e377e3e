/*
 * View holder for one row: a title plus a horizontal list of posters backed by a PosterAdapter,
 * which is given the NavigationHandler.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.valrebex.tv.AnchoredLayoutManager;
import cc.valrebex.tv.R;
import k8.Intrinsics;

public final class RailViewHolder2 extends j3.g1_2 {
    public final TextView title;
    public final PosterAdapter adapter;

    public RailViewHolder2(View view, RecyclerView.RecycledViewPool recycledPool, NavigationHandler navigationHandler) {
        super(view);
        // Both the pool and the handler must be non-null; the names in these checks are the ones
        // the exceptions report.
        Intrinsics.checkNotNullParameter(recycledPool, "pool");
        Intrinsics.checkNotNullParameter(navigationHandler, "onClick");

        this.title = (TextView) view.findViewById(R.id.rail_title);
        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rail_list);

        this.adapter = new PosterAdapter(null, navigationHandler);
        Context context = view.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");

        recyclerView.setLayoutManager(new AnchoredLayoutManager(context, 0, 48));
        // The shared RecycledViewPool lets poster views scrapped in one row be reused by every
        // other row built with the same pool.
        recyclerView.setRecycledViewPool(recycledPool);
        recyclerView.setAdapter(this.adapter);
    }
}
