/*
 * Writes each checkbox toggle of a multi-choice dialog into a boolean array shared with whoever
 * built the listener.
 */
package app.ui;

import android.content.DialogInterface;

import cc.valrebex.tv.ProfilesActivity;

public final class MultiChoiceClickListener implements DialogInterface.OnMultiChoiceClickListener {

    public final boolean[] checked;

    public MultiChoiceClickListener(boolean[] checked) {
        this.checked = checked;
    }

    @Override // android.content.DialogInterface.OnMultiChoiceClickListener
    public final void onClick(DialogInterface dialogInterface, int which, boolean isChecked) {
        int noFlags = ProfilesActivity.NO_FLAGS;
        // which must stay within the array's length.
        checked[which] = isChecked;
    }
}
