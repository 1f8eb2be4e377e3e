/*
 * Callback for a sort or quality choice on the torrents screen. Branch 0 sets sortMode and any
 * other branch sets qualityIndex, each to value, and a change rebuilds the chips and then
 * reapplies the filters.
 */
package app.ui;

import cc.valrebex.tv.TorrentsActivity;

public final class TorrentsSelectAction implements j8.a_2 {

    public final int branch;

    public final TorrentsActivity activity;

    public final int value;

    public TorrentsSelectAction(TorrentsActivity activity, int value, int branch) {
        this.branch = branch;
        this.activity = activity;
        this.value = value;
    }

    @Override
    public final Object b() {
        switch (branch) {
            case 0:
                TorrentsActivity sortActivity = activity;
                int currentSort = sortActivity.sortMode;
                int newSort = value;
                // Choosing the current option, such as sort 2 when sortMode is already 2, does
                // nothing, so chips and filters are only redone on a real change.
                if (currentSort != newSort) {
                    sortActivity.sortMode = newSort;
                    sortActivity.buildChips();
                    sortActivity.applyFilters();
                }
                return w7.l_2.a;
            default:
                TorrentsActivity qualityActivity = activity;
                int currentQuality = qualityActivity.qualityIndex;
                int newQuality = value;
                if (currentQuality != newQuality) {
                    qualityActivity.qualityIndex = newQuality;
                    qualityActivity.buildChips();
                    qualityActivity.applyFilters();
                }
                return w7.l_2.a;
        }
    }
}
