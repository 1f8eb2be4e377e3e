// Stand-in under the shrunk name j3.h0_2: androidx.recyclerview.widget.RecyclerView.Adapter, bridging the real
// callbacks to the shrunk ones the app overrides (a = getItemCount, d = onBindViewHolder, e = onCreateViewHolder)
// and its observable field a (b = notifyDataSetChanged, e = notifyItemRangeInserted).
package j3;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class h0_2 extends RecyclerView.Adapter<g1_2> {
    /** The adapter's data observable, as the app calls it. */
    public final Observable a = new Observable(this);

    /** getItemCount(). */
    public abstract int a();

    /** onBindViewHolder(holder, position). */
    public abstract void d(g1_2 holder, int position);

    /** onCreateViewHolder(parent, viewType). */
    public abstract g1_2 e(ViewGroup parent, int viewType);

    @Override
    public int getItemCount() {
        return a();
    }

    @Override
    public void onBindViewHolder(g1_2 holder, int position) {
        d(holder, position);
    }

    @Override
    public g1_2 onCreateViewHolder(ViewGroup parent, int viewType) {
        return e(parent, viewType);
    }

    /** RecyclerView.AdapterDataObservable as the app calls it: notifies through the adapter. */
    public static final class Observable {
        private final h0_2 adapter;

        Observable(h0_2 adapter) {
            this.adapter = adapter;
        }

        /** notifyChanged(). */
        public final void b() {
            adapter.notifyDataSetChanged();
        }

        /** notifyItemRangeInserted(positionStart, itemCount). */
        public final void e(int positionStart, int itemCount) {
            adapter.notifyItemRangeInserted(positionStart, itemCount);
        }
    }
}
