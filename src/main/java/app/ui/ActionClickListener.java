/*
 * Click handler that passes its stored Title to the `a` method of the stored j8.l_2 action when
 * the view is clicked. The variant only picks a switch branch, and every variant value makes the
 * same call.
 */
package app.ui;

import android.view.View;

public final class ActionClickListener implements View.OnClickListener {
    public final j8.l_2 action;
    public final Title item;
    public final int variant;

    public ActionClickListener(j8.l_2 lambda, Title title, int i) {
        this.variant = i;
        this.action = (j8.l_2) lambda;
        this.item = title;
    }

    @Override
    public final void onClick(View view) {
        switch (this.variant) {
            case 0:
                this.action.a(this.item);
                return;
            default:
                this.action.a(this.item);
                return;
        }
    }
}
