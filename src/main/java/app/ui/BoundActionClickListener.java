/*
 * Click listener that runs a stored no-argument callback. Every action code, including the
 * default, reads a static field of some activity class and then calls the same callback.invoke().
 * The action value therefore changes no behavior here.
 */
package app.ui;

import android.view.View;

import kotlin.jvm.functions.Function0;

import cc.valrebex.tv.NotificationsActivity;
import cc.valrebex.tv.ProfilesActivity;
import cc.valrebex.tv.RoomJoinActivity;
import cc.valrebex.tv.TorrentsActivity;

public final class BoundActionClickListener implements View.OnClickListener {
    /**
     * Codes 0 to 6 have explicit cases; any other value takes the default branch, which also just
     * invokes the callback.
     */
    public final int action;
    public final Function0 callback;

    /**
     * The parameter order is callback first, then action code.
     */
    public BoundActionClickListener(Function0 actionCallback, int i) {
        this.action = i;
        this.callback = actionCallback;
    }

    @Override
    public final void onClick(View view) {
        // The callback is not null-checked and must be non-null before the first click.
        Function0 callback = this.callback;
        switch (this.action) {
            case 0: {
                int defaultSort = NotificationsActivity.DEFAULT_SORT;
                callback.invoke();
                return;
            }
            case 1: {
                int i = ProfilesActivity.NO_FLAGS;
                callback.invoke();
                return;
            }
            case 2: {
                int i2 = ProfilesActivity.NO_FLAGS;
                callback.invoke();
                return;
            }
            case 3: {
                int i3 = ProfilesActivity.NO_FLAGS;
                callback.invoke();
                return;
            }
            case 4: {
                int i4 = ProfilesActivity.NO_FLAGS;
                callback.invoke();
                return;
            }
            case 5: {
                int i5 = ProfilesActivity.NO_FLAGS;
                callback.invoke();
                return;
            }
            case 6: {
                int defaultSort2 = RoomJoinActivity.DEFAULT_SORT;
                callback.invoke();
                return;
            }
            default: {
                int defaultSort3 = TorrentsActivity.DEFAULT_SORT;
                callback.invoke();
                return;
            }
        }
    }
}
