// Stand-in under the other version's name unnamed.RecycledViewPool: RecyclerView.RecycledViewPool.
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public class RecycledViewPool extends RecyclerView.RecycledViewPool {
}
