/*
 * Gives every RecyclerView child the same inset on all four sides.
 */
package app.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import kotlin.jvm.internal.Intrinsics;

public final class SpacingDecoration
extends RecyclerView.ItemDecoration
{
	public final int spacing;

	public SpacingDecoration(final int spacing) {
		this.spacing = spacing;
	}

	@Override
	public final void getItemOffsets(final Rect outRect, final View view, final RecyclerView recyclerView, final RecyclerView.State state) {
		Intrinsics.checkNotNullParameter(outRect, "outRect");
		Intrinsics.checkNotNullParameter(view, "view");
		Intrinsics.checkNotNullParameter(state, "state");
		final int spacing = this.spacing;
		// Insets add up between neighbours: with spacing 8, adjacent items sit 16 apart while the
		// list edges get 8.
		outRect.set(spacing, spacing, spacing, spacing);
	}
}
