// Stand-in under the shrunk name j3.g1_2: androidx.recyclerview.widget.RecyclerView.ViewHolder (a = itemView).
package j3;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class g1_2 extends RecyclerView.ViewHolder {
    /** itemView. */
    public final View a;

    public g1_2(View itemView) {
        super(itemView);
        this.a = itemView;
    }
}
