// Stand-in under the other version's name unnamed.AdapterItem: RecyclerView.Adapter, the type of the
// parts that a row's ConcatAdapter joins.
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public abstract class AdapterItem extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
}
