/*
 * A focus listener that builds a fresh rounded background on each focus change. The tile whose
 * index equals selectedIndex gets a stronger fill and a 2dp outline, and other tiles get a faint
 * fill with no outline. Gaining focus adds a 2dp outline to an unselected tile or thickens a
 * selected tile's outline to 3dp. All three kind branches perform identical steps, so kind does
 * not change the result.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/*
 * Rounded tile background that marks the selected entry and thickens
 * its outline while focused.
 */
public final class FocusBackground
implements View.OnFocusChangeListener
{
	public final int kind;
	public final Context context;
	public final int index;
	public final int selectedIndex;

	public FocusBackground(final Context context, final int index, final int selectedIndex, final int kind) {
		this.kind = kind;
		this.context = context;
		this.index = index;
		this.selectedIndex = selectedIndex;
	}

	@Override
	public final void onFocusChange(final View view, final boolean b) {
		switch (this.kind) {
			case 0: {
				// Selection is fixed at construction, so a different selectedIndex needs a new
				// listener.
				final boolean b2 = this.index == this.selectedIndex;
				final GradientDrawable background = new GradientDrawable();
				final Context appCtx = this.context;
				background.setCornerRadius((float)AlpacApi.dp(appCtx, 12));
				if (b2) {
					background.setColor(779902207);
					// Every stroke in this listener uses the same colour; only the width varies.
					background.setStroke(AlpacApi.dp(appCtx, 2), -8626945);
				}
				else {
					background.setColor(285212671);
				}
				// A later setStroke replaces an earlier one. The cases are: unfocused unselected
				// gets no outline, focused unselected gets 2dp, unfocused selected gets 2dp, and
				// focused selected gets 3dp, which overrides the 2dp set above.
				if (b && !b2) {
					background.setStroke(AlpacApi.dp(appCtx, 2), -8626945);
				}
				if (b && b2) {
					background.setStroke(AlpacApi.dp(appCtx, 3), -8626945);
				}
				// A new drawable is created on every change instead of the previous one being
				// mutated.
				view.setBackground(background);
				return;
			}
			case 1: {
				final boolean b3 = this.index == this.selectedIndex;
				final GradientDrawable background2 = new GradientDrawable();
				final Context appCtx2 = this.context;
				background2.setCornerRadius((float)AlpacApi.dp(appCtx2, 12));
				if (b3) {
					background2.setColor(779902207);
					background2.setStroke(AlpacApi.dp(appCtx2, 2), -8626945);
				}
				else {
					background2.setColor(285212671);
				}
				if (b && !b3) {
					background2.setStroke(AlpacApi.dp(appCtx2, 2), -8626945);
				}
				if (b && b3) {
					background2.setStroke(AlpacApi.dp(appCtx2, 3), -8626945);
				}
				view.setBackground(background2);
				return;
			}
			default: {
				final boolean b4 = this.index == this.selectedIndex;
				final GradientDrawable background3 = new GradientDrawable();
				final Context appCtx3 = this.context;
				background3.setCornerRadius((float)AlpacApi.dp(appCtx3, 12));
				if (b4) {
					background3.setColor(779902207);
					background3.setStroke(AlpacApi.dp(appCtx3, 2), -8626945);
				}
				else {
					background3.setColor(285212671);
				}
				if (b && !b4) {
					background3.setStroke(AlpacApi.dp(appCtx3, 2), -8626945);
				}
				if (b && b4) {
					background3.setStroke(AlpacApi.dp(appCtx3, 3), -8626945);
				}
				view.setBackground(background3);
				return;
			}
		}
	}
}
