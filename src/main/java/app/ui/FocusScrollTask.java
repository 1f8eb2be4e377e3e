package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import kotlin.collections.ArrayDeque;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/**
 * Mode 0 posts a mode-2 task on target. Mode 1 hooks a scroll listener to the first scroll
 * container. Any other mode pads the content above target.
 */
public final class FocusScrollTask implements Runnable {
    public final int mode;
    public final View target;
    public final BaseActivity host;

    public FocusScrollTask(View view, BaseActivity baseActivity) {
        this.mode = 2;
        this.target = view;
        this.host = baseActivity;
    }

    public FocusScrollTask(BaseActivity baseActivity, View view, int mode) {
        this.mode = mode;
        this.host = baseActivity;
        this.target = view;
    }

    @Override
    public final void run() {
        View view;
        switch (this.mode) {
            case 0:
                View targetView = this.target;
                // Posting defers the padding step to a later pass on target's queue, where
                // getHeight is read.
                targetView.post(new FocusScrollTask(targetView, this.host));
                break;
            case 1:
                View content = this.host.findViewById(android.R.id.content);
                ViewGroup contentGroup = content instanceof ViewGroup ? (ViewGroup) content : null;
                if (contentGroup != null) {
                    // Breadth-first search for the first vertically scrolling container
                    ArrayDeque queue = new ArrayDeque();
                    queue.addLast(contentGroup);
                    View scrollable = null;
                    while (true) {
                        if (queue.isEmpty()) {
                            break;
                        }
                        View current = (View) queue.removeFirst();
                        // target is neither matched nor expanded, so nothing inside its subtree is
                        // chosen.
                        if (current != this.target) {
                            // A RecyclerView that does not match still has its children queued and
                            // searched.
                            if (current instanceof RecyclerView) {
                                RecyclerView.LayoutManager layoutManager = ((RecyclerView) current).getLayoutManager();
                                LinearLayoutManager linearLayoutManager = layoutManager instanceof LinearLayoutManager ? (LinearLayoutManager) layoutManager : null;
                                if (linearLayoutManager != null && linearLayoutManager.p == 1) {
                                    scrollable = current;
                                    break;
                                }
                            } else if (current instanceof ScrollView) {
                                scrollable = current;
                                break;
                            }
                            if (current instanceof ViewGroup) {
                                ViewGroup group = (ViewGroup) current;
                                int childCount = group.getChildCount();
                                for (int i = 0; i < childCount; i++) {
                                    View childAt = group.getChildAt(i);
                                    Intrinsics.checkNotNullExpressionValue(childAt, "getChildAt(...)");
                                    queue.addLast(childAt);
                                }
                            }
                        }
                    }
                    // With no scroll container found, no listener is attached.
                    if (scrollable == null) {
                        break;
                    }
                    // Shared state that starts true and is handed to whichever listener is
                    // attached.
                    Ref.BooleanRef controlsState = new Ref.BooleanRef();
                    controlsState.element = true;
                    if (scrollable instanceof RecyclerView) {
                        RecyclerView recyclerView = (RecyclerView) scrollable;
                        ControlsScrollListener listener = new ControlsScrollListener(controlsState, this.target);
                        // The listener list is created lazily before adding.
                        if (recyclerView.t0 == null) {
                            recyclerView.t0 = new ArrayList<>();
                        }
                        recyclerView.t0.add(listener);
                    } else {
                        Ref.IntRef lastScrollY = new Ref.IntRef();
                        // Holds the starting offset, so the first scroll event compares against
                        // the current position rather than zero.
                        lastScrollY.element = scrollable.getScrollY();
                        scrollable.getViewTreeObserver().addOnScrollChangedListener(new ScrollVisibilityListener((ViewGroup) scrollable, lastScrollY, controlsState, this.target));
                    }
                }
                break;
            default:
                View bar = this.target;
                int height = bar.getHeight();
                // A zero height leaves the padding untouched rather than setting it to 0.
                if (height > 0) {
                    View content2 = this.host.findViewById(android.R.id.content);
                    ViewGroup contentGroup2 = content2 instanceof ViewGroup ? (ViewGroup) content2 : null;
                    // Only the first child of the content view gets bottom padding, and never when
                    // that child is the bar itself.
                    if (contentGroup2 != null && (view = contentGroup2.getChildAt(0)) != null && view != bar) {
                        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), height);
                    }
                }
                break;
        }
    }
}
