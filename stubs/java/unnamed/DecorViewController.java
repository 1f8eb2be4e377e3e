// Stand-in under the other version's name unnamed.DecorViewController: androidx.core's holder of the
// decor view that WindowInsetsControllerCompat works on.
package unnamed;

import android.view.View;

public final class DecorViewController {
    public final View view;

    public DecorViewController(View view) {
        this.view = view;
    }
}
