// Stand-in under the name widgets.ViewHolderBase: androidx.recyclerview.widget.RecyclerView.ViewHolder, another name of j3.g1_2
// (its holders are bound by the j3.h0_2 adapters, so it is one with j3.g1_2).
package widgets;

import android.view.View;

public abstract class ViewHolderBase extends j3.g1_2 {
    public ViewHolderBase(View itemView) {
        super(itemView);
    }
}
