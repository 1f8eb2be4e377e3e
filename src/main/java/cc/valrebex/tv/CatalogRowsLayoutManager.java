/*
 * Makes a vertical LinearLayoutManager that never scrolls to reveal a focused child and lays out
 * extra rows beyond the viewport. The amount of extra space is read from the SpacingProvider in
 * pixels on every layout pass.
 */
package cc.valrebex.tv;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

import unnamed.BaseActivity;
import unnamed.SpacingProvider;

public final class CatalogRowsLayoutManager extends LinearLayoutManager {
    public final SpacingProvider spacing;

    public CatalogRowsLayoutManager(@NotNull BaseActivity activity, @NotNull SpacingProvider spacing) {
        super(activity, LinearLayoutManager.VERTICAL, false);

        this.spacing = spacing;
    }

    @Override
    public boolean requestChildRectangleOnScreen(@NotNull RecyclerView parent, @NotNull View child, @NotNull Rect rect, boolean immediate, boolean abort) {
        // Returning false means a child requesting to be shown never scrolls this list.
        return false;
    }

    @Override
    public void calculateExtraLayoutSpace(@NotNull RecyclerView.State state, @NotNull int[] extraLayoutSpace) {
        super.calculateExtraLayoutSpace(state, extraLayoutSpace);

        int spacingPx = ((Number) spacing.get()).intValue();

        // Index 0 is the space before the top and index 1 the space after the bottom. With a
        // spacing of 100, at least 100px is laid out above and 200px below, unless the base class
        // already asked for more.
        extraLayoutSpace[0] = Math.max(extraLayoutSpace[0], spacingPx);
        extraLayoutSpace[1] = Math.max(extraLayoutSpace[1], spacingPx * 2);
    }
}
