/*
 * When the dialog it is attached to is cancelled, records versionCode in the "alpac_updater"
 * preferences under "declined_version_code". apply writes asynchronously, and each later cancel
 * overwrites the stored code.
 */
package app.ui;

import android.content.DialogInterface;

import cc.valrebex.tv.MainActivity;

public final class UpdateDeclineListener implements DialogInterface.OnCancelListener {
    public final MainActivity activity;
    public final int versionCode;

    public UpdateDeclineListener(MainActivity mainActivity, int versionCode) {
        this.activity = mainActivity;
        this.versionCode = versionCode;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        // Mode 0 is Context.MODE_PRIVATE.
        this.activity.getApplicationContext().getSharedPreferences("alpac_updater", 0).edit().putInt("declined_version_code", this.versionCode).apply();
    }
}
