package app.callbacks;

import app.ui.DownloadHelper;
import app.ui.DownloadItem;

import cc.valrebex.tv.DownloadsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A job a screen repeats while it is shown: it runs, then posts itself again on the screen's
 * handler; the screen removes it when it pauses. `kind` picks the job: 12 refreshes the downloads
 * screen.
 */
public final class PeriodicTask implements Runnable {
    /** Milliseconds between two refreshes of the downloads screen. */
    public static final long DOWNLOADS_INTERVAL_MS = 1000L;

    public final Object owner;
    public final int kind;
    /** Kind 12: the id and state of each download the last refresh saw, in order. */
    private final ArrayList<String> seen = new ArrayList<>();

    public PeriodicTask(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 12: {
                // Re-reads the download index. The same rows in the same order and states only get
                // their text and bars updated; any other change (added, removed, reordered, a new
                // state) rebuilds the list, so each row's tap and long press act on its state.
                DownloadsActivity activity = (DownloadsActivity) owner;
                List<DownloadItem> items = DownloadHelper.INSTANCE.listDownloads(activity);
                ArrayList<String> ids = new ArrayList<>(items.size());
                ArrayList<String> states = new ArrayList<>(items.size());
                for (DownloadItem item : items) {
                    ids.add(item.id);
                    states.add(item.id + ":" + item.state);
                }
                if (ids.equals(activity.activeIds) && states.equals(seen)) {
                    DownloadsActivity.applyProgress(activity, items);
                } else {
                    activity.rebuildList(items);
                }
                seen.clear();
                seen.addAll(states);
                activity.handler.postDelayed(this, DOWNLOADS_INTERVAL_MS);
                return;
            }
            default:
                return;
        }
    }
}
