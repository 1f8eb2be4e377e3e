package app.util;

import androidx.media3.exoplayer.offline.DownloadHelper;
import androidx.recyclerview.widget.DiffUtil;

import app.ui.HeroRailAdapter;

import java.util.List;

/**
 * Callback object shared by several jobs, one `kind` per job. Kind 17: the diff callback of the home
 * rows (MainActivity.updateRails) between the rows shown and the rows rebuilt.
 */
public final class PrepareCallback extends DiffUtil.Callback implements DownloadHelper.Callback {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public PrepareCallback(Object first, Object second, Object third, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    // ---- kind 16: DownloadHelper prepare callback (downloads) ----
    // first = the lock DownloadHelper.prepareAndWait waits on, second = its done flag (BooleanRef),
    // third = the preparation error (ObjectRef): each callback sets them and wakes the waiter.

    @Override
    public void onPrepared(DownloadHelper helper) {
        synchronized (first) {
            ((kotlin.jvm.internal.Ref.BooleanRef) second).element = true;
            first.notifyAll();
        }
    }

    @Override
    public void onPrepareError(DownloadHelper helper, java.io.IOException e) {
        synchronized (first) {
            ((kotlin.jvm.internal.Ref.ObjectRef) third).element = e;
            ((kotlin.jvm.internal.Ref.BooleanRef) second).element = true;
            first.notifyAll();
        }
    }

    // ---- kind 17: home rows diff (first = old rows, second = new rows, third = the adapter) ----

    @Override
    public int getOldListSize() {
        return ((List) first).size();
    }

    @Override
    public int getNewListSize() {
        return ((List) second).size();
    }

    /** The same row: a hero, a skeleton slot or a rail of the same name. */
    @Override
    public boolean areItemsTheSame(int oldPosition, int newPosition) {
        Object oldItem = ((List) first).get(oldPosition);
        Object newItem = ((List) second).get(newPosition);
        return oldItem.getClass() == newItem.getClass()
                && ((app.ui.ListItem) oldItem).stableId() == ((app.ui.ListItem) newItem).stableId();
    }

    @Override
    public boolean areContentsTheSame(int oldPosition, int newPosition) {
        return ((List) first).get(oldPosition).equals(((List) second).get(newPosition));
    }

    @Override
    public Object getChangePayload(int oldPosition, int newPosition) {
        return HeroRailAdapter.changePayload;
    }
}
