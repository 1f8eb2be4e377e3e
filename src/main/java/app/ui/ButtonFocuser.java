/*
 * Runnable that asks the stored button for input focus each time it runs, whatever its kind value.
 */
package app.ui;

import android.widget.Button;

/** Requests focus on the button when run. */
public final class ButtonFocuser implements Runnable {

    public final int kind;

    public final Button button;

    public ButtonFocuser(final Button button, int kind) {
        this.kind = kind;
        this.button = button;
    }

    public final void run() {
        button.requestFocus();
    }
}
