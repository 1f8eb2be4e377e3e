/*
 * Click handler for one choice in a dialog: an unlocked entry closes the dialog and passes its
 * integer value to onSelect, and a locked one shows message as a long toast and leaves the dialog
 * open.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ResultClickListener implements View.OnClickListener {
    public final boolean locked;
    public final String message;
    public final Dialog dialog;
    public final Function1<Integer, Unit> onSelect;
    public final int value;
    public final Context context;

    public ResultClickListener(boolean locked, String message, Dialog dialog, Function1<Integer, Unit> onSelect,
            int value, Context context) {
        this.locked = locked;
        this.message = message;
        this.dialog = dialog;
        this.onSelect = onSelect;
        this.value = value;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        // a locked entry only explains itself instead of being chosen
        if (locked) {
            String message = this.message;
            // With locked set and no message, the click does nothing at all.
            if (message != null) {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
            return;
        }
        // The dialog is dismissed before onSelect runs, and value is boxed to an Integer for the
        // Kotlin callback.
        this.dialog.dismiss();
        Integer selected = value;
        onSelect.invoke(selected);
    }
}
