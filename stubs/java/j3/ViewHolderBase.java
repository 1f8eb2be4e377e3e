// Stand-in under the name j3.ViewHolderBase: androidx.recyclerview.widget.RecyclerView.ViewHolder, another name of j3.g1_2
// (its holders are bound by the j3.h0_2 adapters, so it is one with j3.g1_2).
package j3;

import android.view.View;

public abstract class ViewHolderBase extends j3.g1_2 {
    public ViewHolderBase(View itemView) {
        super(itemView);
    }
}
