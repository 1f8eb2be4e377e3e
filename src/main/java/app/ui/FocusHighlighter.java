/*
 * A focus listener for a tile on the details page. On focus it sets a ring drawable as the frame's
 * foreground, changes the label colour and scales the view to 1.07. On blur it clears the ring,
 * restores the other label colour and returns the scale to 1.0. Only on focus does it post a
 * DispatchTask to the d_scroll ScrollView, if that view is present.
 */
package app.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.host.DispatchTask;
import cc.valrebex.tv.DetailsActivity;
import cc.valrebex.tv.R;
import kotlin.jvm.internal.Intrinsics;

/*
 * Rings, recolours and scales a focused tile and scrolls the details
 * page to it.
 */
public final class FocusHighlighter
implements View.OnFocusChangeListener
{
	public final FrameLayout frame;
	public final DetailsActivity activity;
	public final TextView label;

	public FocusHighlighter(final FrameLayout frame, final DetailsActivity activity, final TextView label) {
		this.frame = frame;
		this.activity = activity;
		this.label = label;
	}

	@Override
	public final void onFocusChange(final View view, final boolean b) {
		final int defaultIndex = DetailsActivity.DEFAULT_INDEX;
		final Activity appCtx = this.activity;
		Drawable drawable;
		if (b) {
			drawable = appCtx.getDrawable(R.drawable.avatar_ring_on);
		}
		else {
			drawable = null;
		}
		this.frame.setForeground(drawable);
		int textColor;
		if (b) {
			textColor = -1;
		}
		else {
			textColor = -2104594;
		}
		this.label.setTextColor(textColor);
		float n;
		if (b) {
			n = 1.07f;
		}
		else {
			n = 1.0f;
		}
		// In lite mode the scale is applied at once instead of being animated over 140 ms.
		if (LiteMode.isNotLiteMode()) {
			view.animate().scaleX(n).scaleY(n).setDuration(140L).start();
		}
		else {
			view.setScaleX(n);
			view.setScaleY(n);
		}
		if (b) {
			Intrinsics.checkNotNull(view);
			final View scrollView = (ScrollView)appCtx.findViewById(R.id.d_scroll);
			if (scrollView != null) {
				// Posting runs the task later on the UI thread rather than inside the focus
				// callback. A missing scroll view simply skips it.
				scrollView.post(new DispatchTask(view, 18, scrollView));
			}
		}
	}
}
