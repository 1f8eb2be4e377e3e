/*
 * Deferred action on one view: action 0 hides the view, and any other value requests focus for it.
 */
package app.ui;

import android.view.View;

import cc.valrebex.tv.PlayerActivity;
import cc.valrebex.tv.TorrentsActivity;

public final class ViewActionRunnable implements Runnable {
    public final int action;
    public final View view;

    public ViewActionRunnable(View view, int i) {
        this.action = i;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0: {
                View view = this.view;
                boolean z = PlayerActivity.appliedDecoderLevel3;
                // Visibility 8 is View.GONE, so the view also stops taking layout space.
                view.setVisibility(8);
                return;
            }
            default: {
                View view2 = this.view;
                int defaultSort = TorrentsActivity.DEFAULT_SORT;
                // Focus is requested only when this runnable runs, which can be after the view has
                // been laid out.
                view2.requestFocus();
                return;
            }
        }
    }
}
