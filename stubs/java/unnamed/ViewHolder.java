// Stand-in under the other version's name unnamed.ViewHolder: RecyclerView.ViewHolder, the holder of
// the other version's lists (a row's cards, the guide's channel rows).
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ViewHolder extends RecyclerView.ViewHolder {
    public ViewHolder(View itemView) {
        super(itemView);
    }
}
