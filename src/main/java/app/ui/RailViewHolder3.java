/*
 * Holds the title text and the nested RecyclerView of one rail row, looked up once when the holder
 * is created so binding code can reuse them.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.valrebex.tv.R;
import j3.ViewHolderBase;
import k8.Intrinsics;

public final class RailViewHolder3 extends ViewHolderBase {
    public final RecyclerView list;
    public final TextView title;

    public RailViewHolder3(View view) {
        super(view);
        // The layout must contain rail_title and rail_list, or the null check throws here.
        View titleView = view.findViewById(R.id.rail_title);
        Intrinsics.checkNotNullExpressionValue(titleView, "findViewById(...)");
        this.title = (TextView) titleView;
        View listView = view.findViewById(R.id.rail_list);
        Intrinsics.checkNotNullExpressionValue(listView, "findViewById(...)");
        this.list = (RecyclerView) listView;
    }
}
