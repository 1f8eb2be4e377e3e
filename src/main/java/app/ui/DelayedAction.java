/*
 * Runs one deferred step against a LinearLayout, picked by the action code given at construction,
 * so a caller can post it to run later. Codes 0, 3, 4 and any other value move focus to the layout
 * itself, 1 starts an endless fading pulse on it, and 2 focuses its first child.
 */
package app.ui;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.LinearLayout;

import cc.valrebex.tv.DownloadsActivity;

public final class DelayedAction implements Runnable {
    public final int action;
    public final LinearLayout view;

    public DelayedAction(LinearLayout view, int action) {
        this.action = action;
        this.view = view;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int action = this.action;
        LinearLayout linearLayout = this.view;
        switch (action) {
            case 0:
                int initialMode = DownloadsActivity.initialMode;
                linearLayout.requestFocus();
                break;
            case 1:
                // Animates alpha from 1.0 to 0.55 over 700 ms. Repeat mode 2
                // (ValueAnimator.REVERSE) and count -1 (INFINITE) make it fade back and forth
                // until the animator is cancelled, and no reference to it is kept here.
                ObjectAnimator animator = ObjectAnimator.ofFloat(linearLayout, View.ALPHA, 1.0f, 0.55f);
                animator.setDuration(700L);
                animator.setRepeatMode(2);
                animator.setRepeatCount(-1);
                animator.start();
                break;
            case 2:
                // Needs at least one child, since getChildAt(0) returns null for an empty layout.
                linearLayout.getChildAt(0).requestFocus();
                break;
            case 3:
                linearLayout.requestFocus();
                break;
            case 4:
                linearLayout.requestFocus();
                break;
            default:
                linearLayout.requestFocus();
                break;
        }
    }
}
