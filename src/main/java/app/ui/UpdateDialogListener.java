/*
 * Click handler for dialog buttons. Modes 0 and 1 close the dialog and pass value to a Kotlin
 * callback; mode 2 stores value as the declined update version in shared preferences and then
 * closes the dialog.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

import cc.valrebex.tv.MainActivity;

import kotlin.jvm.functions.Function1;

public final class UpdateDialogListener implements View.OnClickListener {
    public final int mode;
    public final Dialog dialog;
    /**
     * Holds a Function1 in modes 0 and 1 and a MainActivity in mode 2; onClick casts by mode, so
     * mode and target type must match.
     */
    public final Object target;
    public final int value;

    /**
     * target is the callback that gets the picked index (mode 0: an item, mode 1: an option).
     */
    public UpdateDialogListener(Dialog dialog, Function1 callback, int value, int mode) {
        this.mode = mode;
        this.dialog = dialog;
        target = callback;
        this.value = value;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                {
                    Function1 callback = (Function1) this.target;
                    // Dismissed before the callback runs, with value boxed to an Integer.
                    dialog.dismiss();
                    callback.invoke(this.value);
                    return;
                }
            case 1:
                {
                    Function1 callback = (Function1) this.target;
                    dialog.dismiss();
                    callback.invoke(this.value);
                    return;
                }
            default:
                // remember the declined version so the update is not offered again
                ((MainActivity) this.target).getApplicationContext().getSharedPreferences("alpac_updater", 0).edit()
                        .putInt("declined_version_code", this.value).apply();
                // apply writes the preference asynchronously, so dismissal does not wait for the
                // write.
                dialog.dismiss();
                return;
        }
    }

    /**
     * The only constructor that sets mode 2, pairing the activity with the version value to store.
     */
    public UpdateDialogListener(MainActivity activity, int value, Dialog dialog) {
        mode = 2;
        this.target = activity;
        this.value = value;
        this.dialog = dialog;
    }
}
