package app.ui;

import android.app.Dialog;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.valrebex.tv.MainActivity;

/**
 * The end of an update download (DispatchTask2 kinds 9 and 10), on the main thread: once the
 * installer was started the dialog closes; after a failure the buttons come back with an error line.
 */
public final class LoadTask {
    public final MainActivity activity;
    public final LinearLayout loadingLayout;
    public final LinearLayout contentLayout;
    public final TextView statusText;
    public final Button retryButton;
    public final Dialog dialog;

    public LoadTask(MainActivity activity, LinearLayout loadingLayout, LinearLayout contentLayout,
                    TextView statusText, Button retryButton, Dialog dialog) {
        this.activity = activity;
        this.loadingLayout = loadingLayout;
        this.contentLayout = contentLayout;
        this.statusText = statusText;
        this.retryButton = retryButton;
        this.dialog = dialog;
    }

    public final void complete(boolean started) {
        if (started) {
            if (!activity.isFinishing()) {
                dialog.dismiss();
            }
            return;
        }
        loadingLayout.setVisibility(8);
        contentLayout.setVisibility(0);
        statusText.setText("Не удалось скачать обновление. Попробуйте ещё раз.");
        statusText.setVisibility(0);
        retryButton.requestFocus();
    }
}
