package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.ui.RailViewHolder3;
import app.ui.RowAdapter;
import cc.valrebex.tv.AnchoredLayoutManager;
import cc.valrebex.tv.R;
import kotlin.Pair;

/**
 * The IPTV screen's sections: one rail per (title, channels) pair, its channel cards bound by
 * RowAdapter (kind 0) with the screen's click and long-click actions. The rails share one pool of
 * recycled cards.
 */
public final class ChannelSectionAdapter extends j3.h0_2 {
    public final List sections;
    public final j8.l_2 onClick;
    public final j8.l_2 onLongClick;
    public final RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();

    public ChannelSectionAdapter(List sections, j8.l_2 onClick, j8.l_2 onLongClick) {
        this.sections = sections;
        this.onClick = onClick;
        this.onLongClick = onLongClick;
    }

    @Override
    public final int a() {
        return sections.size();
    }

    @Override
    public final void d(j3.g1_2 holder, int position) {
        RailViewHolder3 rail = (RailViewHolder3) holder;
        Pair section = (Pair) sections.get(position);
        rail.title.setText((String) section.getFirst());
        rail.list.setAdapter(new RowAdapter((List) section.getSecond(), onClick, onLongClick));
    }

    @Override
    public final j3.g1_2 e(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_rail, parent, false);
        RailViewHolder3 rail = new RailViewHolder3(view);
        Context context = parent.getContext();
        rail.list.setLayoutManager(new AnchoredLayoutManager(context, 0, 48));
        rail.list.setRecycledViewPool(pool);
        return rail;
    }
}
