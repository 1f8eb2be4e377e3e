/*
 * Layout-change listener that keeps a view's height at 1.5 times its laid-out width, so a view 200
 * px wide is made 300 px tall.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;

public final class AspectRatioLayoutListener implements View.OnLayoutChangeListener {
    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int width = right - left;
        int height = (int) (width * 1.5f);
        // Zero width is skipped, and only a changed height is written, so the layout pass this
        // request triggers does not set the height again.
        if (width > 0 && view.getLayoutParams().height != height) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = height;
            view.setLayoutParams(layoutParams);
            view.requestLayout();
        }
    }
}
