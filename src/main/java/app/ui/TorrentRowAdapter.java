/*
 * RecyclerView adapter over a mutable TorrentItem list that inflates row_torrent views with a
 * focus style and scale effect and fills them on bind. The meta line is built from optional parts
 * (tracker, year, voices, bitrate, date), each added only when present and joined with a dot
 * separator. A row click goes to an ActionClickListener2 built with this adapter, 16 and the item.
 */
package app.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.valrebex.tv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds torrent rows: a title, a meta line, a quality badge, the size and seeder/leecher counts.
 * The runtime field feeds the bitrate label of every row.
 */
public final class TorrentRowAdapter extends RecyclerView.Adapter<CardViewHolder> {
    /**
     * Runtime in minutes, passed with each item's size to TorrentHelper.formatBitrate, so a change shows only after the
     * rows are rebound.
     */
    public int runtime;
    public final TorrentsListener callback;
    /**
     * Filled from outside, and getItemCount reads its size, so after changing it the usual
     * RecyclerView notify calls are needed to refresh rows.
     */
    public final ArrayList<TorrentItem> items;

    public TorrentRowAdapter(TorrentsListener callback) {
        this.callback = callback;
        items = new ArrayList<>();
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(CardViewHolder holder, int position) {
        TorrentItem item = items.get(position);
        int seeders = item.sid;
        int height = item.quality;
        long size = item.size;
        View view = holder.itemView;
        ((TextView) view.findViewById(R.id.tr_title)).setText(item.title);
        List<String> parts = new ArrayList<>();
        String source = item.tracker;
        // tracker must be non-null; an empty tracker is left out.
        if (source.length() > 0) {
            parts.add(source);
        }
        int year = item.year;
        if (year > 0) {
            parts.add(String.valueOf(year));
        }
        List<String> voices = (List<String>) item.voices;
        if (!voices.isEmpty()) {
            // at most the first two entries
            parts.add(TextUtils.join(", ", voices.subList(0, Math.min(2, voices.size()))));
        }
        // formatBitrate may return null, and then no bitrate part is shown.
        String bitrate = TorrentHelper.formatBitrate(runtime, size);
        if (bitrate != null) {
            parts.add(bitrate);
        }
        String date = item.createTime;
        // shown only when at least ten characters are there, cut to ten
        if (date.length() >= 10) {
            parts.add(date.substring(0, 10));
        }
        // An empty parts list joins to an empty string, which switches the label to the fixed
        // fallback text below.
        String meta = TextUtils.join("  \u00b7  ", parts);
        ((TextView) view.findViewById(R.id.tr_meta))
                .setText(meta.length() == 0 ? "\ud83e\uddf2 \u0422\u043e\u0440\u0440\u0435\u043d\u0442"
                : "\ud83e\uddf2  ".concat(meta));
        TextView qualityView = (TextView) view.findViewById(R.id.tr_quality);
        String quality = null;
        // Checked from the top: 2160 and up is 4K, 1080 to 2159 FHD, 720 to 1079 HD, 1 to 719 SD,
        // so 1440 shows FHD; 0 or less hides the badge.
        if (height >= 2160) {
            quality = "4K";
        } else if (height >= 1080) {
            quality = "FHD";
        } else if (height >= 720) {
            quality = "HD";
        } else if (height > 0) {
            quality = "SD";
        }
        qualityView.setText(quality != null ? quality : "");
        qualityView.setVisibility(quality != null ? View.VISIBLE : View.GONE);
        // Only a 4K badge gets its own color; every other height uses -1.
        qualityView.setTextColor(height >= 2160 ? -605101 : -1);
        ((TextView) view.findViewById(R.id.tr_size)).setText(TorrentHelper.formatSize(size));
        TextView seedersView = (TextView) view.findViewById(R.id.tr_sid);
        seedersView.setText("\u25b2 " + seeders);
        // Three colors by seeder count: one for 0, one for 1 to 5 and one for more than 5, so 5
        // seeders take the middle branch.
        seedersView.setTextColor(seeders == 0 ? -2065798 : seeders > 5 ? -8529014 : -2104594);
        ((TextView) view.findViewById(R.id.tr_pir)).setText("\u25bc " + item.pir);
        // A new listener is set on every bind, replacing the one left from the row's previous
        // item.
        view.setOnClickListener(new ActionClickListener2(this, 16, item));
    }

    @Override
    public final CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_torrent, parent, false);
        AlpacApi.applyFocusStyle(view);
        view.setOnFocusChangeListener(new FocusScaleListener(1));
        return new CardViewHolder(view);
    }
}
