package app.ui;

import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import cc.valrebex.tv.ProfilesActivity;

/** Smooth-scrolls the list when focus moves from a view inside it to a view outside it. */
public final class FocusScrollListener implements ViewTreeObserver.OnGlobalFocusChangeListener {

    public final RecyclerView recyclerView;

    public FocusScrollListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Walks up from oldFocus. It scrolls only when oldFocus is inside the list and newFocus is
     * outside it; a null newFocus counts as outside. A suppressed layout does nothing. A missing
     * layout manager logs an error instead of throwing.
     */
    @Override
    public final void onGlobalFocusChanged(View oldFocus, View newFocus) {
        int count = ProfilesActivity.counter;
        View oldParent = oldFocus;
        while (oldParent != null) {
            RecyclerView list = this.recyclerView;
            if (oldParent == list) {
                View newParent = newFocus;
                while (newParent != null) {
                    if (newParent == list) {
                        return;
                    }
                    ViewParent parent = newParent.getParent();
                    // A parent that is not a View ends the walk.
                    newParent = (View) (parent instanceof View ? parent : null);
                }
                // Back to the start of the list (RecyclerView logs and ignores this without a
                // layout manager, or while its layout is suppressed).
                list.smoothScrollToPosition(0);
                return;
            }
            ViewParent parent2 = oldParent.getParent();
            oldParent = (View) (parent2 instanceof View ? parent2 : null);
        }
    }
}
