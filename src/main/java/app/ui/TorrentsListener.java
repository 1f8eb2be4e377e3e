package app.ui;

import cc.valrebex.tv.TorrentsActivity;

/**
 * `kind` 0 loads the files of the picked TorrentItem. Any other value handles a season chip index.
 */
public final class TorrentsListener implements j8.Function1 {
    public final int kind;
    public final TorrentsActivity activity;

    public TorrentsListener(TorrentsActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                {
                    int sort = TorrentsActivity.DEFAULT_SORT;
                    TorrentItem it = (TorrentItem) obj;
                    k8.Intrinsics.e(it, "it");
                    TorrentsActivity activity = this.activity;
                    activity.openTorrent(it);
                    return w7.Unit.a;
                }

            default:
                // Chip 0 means "all seasons"; the others map to the season list
                {
                    TorrentsActivity activity = this.activity;
                    int selChip = (Integer) obj;
                    // Chip n selects seasons[n - 1], so chip 2 gives the second season. Chips are
                    // rebuilt before the filters are reapplied.
                    activity.season = selChip == 0 ? 0 : ((Number) activity.seasons.get(selChip - 1)).intValue();
                    activity.buildChips();
                    activity.applyFilters();
                    return w7.Unit.a;
                }

        }
    }
}
