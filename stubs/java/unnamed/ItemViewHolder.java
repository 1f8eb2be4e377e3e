// Stand-in under the other version's name unnamed.ItemViewHolder: RecyclerView.ViewHolder of a card.
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemViewHolder extends RecyclerView.ViewHolder {
    public ItemViewHolder(View itemView) {
        super(itemView);
    }
}
