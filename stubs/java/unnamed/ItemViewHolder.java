// Stand-in under the other version's name unnamed.ItemViewHolder: RecyclerView.ViewHolder (see ViewHolder)
// of a card.
package unnamed;

import android.view.View;

public class ItemViewHolder extends ViewHolder {
    public ItemViewHolder(View itemView) {
        super(itemView);
    }
}
