// Stand-in under the other version's name unnamed.RowHolder: RecyclerView.ViewHolder of a channel row
// of the programme guide.
package unnamed;

import android.view.View;

public class RowHolder extends ViewHolder {
    public RowHolder(View itemView) {
        super(itemView);
    }
}
