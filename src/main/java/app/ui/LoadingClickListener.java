/*
 * On click, switches the dialog from its content and status views to the loading view. It then
 * runs the load for url on a new background thread through DispatchTask2, with a LoadTask that
 * holds the same views, the retry button and the dialog.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.host.DispatchTask2;
import cc.valrebex.tv.MainActivity;

public final class LoadingClickListener implements View.OnClickListener {
    public final LinearLayout contentLayout;
    public final TextView statusText;
    public final LinearLayout loadingLayout;
    public final MainActivity activity;
    public final String url;
    public final Button retryButton;
    public final Dialog dialog;

    public LoadingClickListener(
        LinearLayout contentLayout, TextView statusText, LinearLayout loadingLayout,
        MainActivity activity, String url, Button retryButton, Dialog dialog
    ) {
        this.contentLayout = contentLayout;
        this.statusText = statusText;
        this.loadingLayout = loadingLayout;
        this.activity = activity;
        this.url = url;
        this.retryButton = retryButton;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // 8 is View.GONE and 0 is View.VISIBLE. The swap happens on the click's UI thread before
        // the thread starts, so the loading view is already shown while the work runs.
        this.contentLayout.setVisibility(8);
        this.statusText.setVisibility(8);
        this.loadingLayout.setVisibility(0);

        final MainActivity subActivity = this.activity;
        LoadTask subService = new LoadTask(
            subActivity, this.loadingLayout, this.contentLayout, this.statusText, this.retryButton, this.dialog
        );
        // Each click creates its own Thread, so repeated clicks start independent loads.
        new Thread(new DispatchTask2(subActivity, url, subService, 9)).start();
    }
}
