/*
 * Keeps a rail's title view and item list, found once by id when the holder is built so that
 * binding can reuse them.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.valrebex.tv.R;

public final class RailViewHolder extends j3.g1_2 {

    public final TextView titleView;

    /**
     * The rail's item list, a RecyclerView found in the same row view.
     */
    public final RecyclerView railList;

    public RailViewHolder(View view) {
        super(view);

        View findViewById = view.findViewById(R.id.rail_title);
        k8.h_2.d(findViewById, "findViewById(...)");
        this.titleView = (TextView) findViewById;

        View findViewById2 = view.findViewById(R.id.rail_list);
        k8.h_2.d(findViewById2, "findViewById(...)");
        this.railList = (RecyclerView) findViewById2;
    }
}
