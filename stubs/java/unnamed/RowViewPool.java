// Stand-in under the other version's name unnamed.RowViewPool: RecyclerView.RecycledViewPool.
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public class RowViewPool extends RecyclerView.RecycledViewPool {
}
