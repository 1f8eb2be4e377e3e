/*
 * Moves focus on the profiles screen. With focusFirst set, it finds the selected profile's
 * position in the activity's profile list and takes the row child at that position; otherwise it
 * takes no row child at all. If no target comes out of that, it focuses the first child of the
 * fallback group. If that group is empty too, no view gets focus.
 */
package app.session;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.ui.ProfileInfo;

import cc.valrebex.tv.ProfilesActivity;

import java.util.Iterator;
import java.util.List;

// Runnable that moves focus on the profiles screen (mode 1)
public final class FocusRunnable implements Runnable
{
    public final Object container;
    public final Object activity;
    public final boolean focusFirst;
    public final Object fallbackGroup;
    public final int mode;

    @Override
    public final void run() {
        switch (this.mode) {
            default: {
                final ViewGroup row = (LinearLayout)this.container;
                final ProfilesActivity profilesActivity = (ProfilesActivity)this.activity;
                final ViewGroup fallback = (LinearLayout)this.fallbackGroup;
                View target;
                // Focus the selected profile's view, or the first one when it is not in the list
                if (this.focusFirst) {
                    // Linear scan that compares each profile id to the selected id with equals.
                    // idx ends at the first match, or at -1 when nothing matches, which includes
                    // an empty list.
                    int idx = 0;
                    final Iterator iterator = ((List)profilesActivity.profiles).iterator();
                    while (true) {
                        if (!iterator.hasNext()) {
                            idx = -1;
                            break;
                        }
                        if (((ProfileInfo)iterator.next()).id.equals(profilesActivity.selectedProfileId)) {
                            break;
                        }
                        ++idx;
                    }
                    // A missing match falls back to position 0. getChildAt returns null when the
                    // row has no child at idx, and that null sends control to the fallback group
                    // below.
                    target = row.getChildAt(idx < 0 ? 0 : idx);
                }
                else {
                    final int flags = ProfilesActivity.flags;
                    target = null;
                }
                if (target == null) {
                    target = fallback.getChildAt(0);
                }
                if (target != null) {
                    target.requestFocus();
                }
                return;
            }
        }
    }

    public FocusRunnable(final boolean focusFirst, final LinearLayout container, final ProfilesActivity activity, final LinearLayout fallbackGroup) {
        super();
        this.mode = 1;
        this.focusFirst = focusFirst;
        this.container = container;
        this.activity = activity;
        this.fallbackGroup = fallbackGroup;
    }
}
