/*
 * Repaints a view's background each time its focus changes, using a rounded 12dp shape. Dark mode
 * always has a 2dp outline, which becomes 3dp on focus. Light mode has no outline until focused,
 * then gets a 2dp one in the same color.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public final class FocusHighlightListener implements View.OnFocusChangeListener {
    public final Context context;
    /**
     * Picks the fill color and whether an unfocused view already has a stroke.
     */
    public final boolean dark;

    public FocusHighlightListener(Context context, boolean z) {
        this.context = context;
        this.dark = z;
    }

    @Override
    public final void onFocusChange(View v, boolean z) {
        // A new drawable is made on every change, so views never share one background object.
        GradientDrawable gradientDrawable = new GradientDrawable();
        Context context = this.context;
        gradientDrawable.setCornerRadius(UiUtils.dpToPx(context, 12));
        if (this.dark) {
            gradientDrawable.setColor(779902207);
            gradientDrawable.setStroke(UiUtils.dpToPx(context, 2), -8626945);
        } else {
            gradientDrawable.setColor(285212671);
        }
        // Focused views get a stroke, a thicker one in dark mode
        if (z && !this.dark) {
            gradientDrawable.setStroke(UiUtils.dpToPx(context, 2), -8626945);
        }
        // A later setStroke call replaces the 2dp stroke set above, leaving one 3dp outline.
        if (z && this.dark) {
            gradientDrawable.setStroke(UiUtils.dpToPx(context, 3), -8626945);
        }
        v.setBackground(gradientDrawable);
    }
}
