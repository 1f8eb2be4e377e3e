/*
 * Handles a click in dialogs shown by ProfilesActivity, with the behaviour chosen by an integer
 * code fixed at construction. Code 0 opens the system notification settings for this app and shows
 * a toast when that fails; code 1 turns the picked list item into a report category and opens a
 * second dialog for a free-text description. Any other code relaunches the app and then ends the
 * process.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.EditText;
import android.widget.Toast;

import cc.valrebex.tv.ProfilesActivity;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final ProfilesActivity activity;

    public DialogClickListener(ProfilesActivity profilesActivity, int action) {
        this.action = action;
        this.activity = profilesActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        Object result;
        int action = this.action;
        ProfilesActivity profilesActivity = this.activity;
        switch (action) {
            case 0:
                int settingsFlags = ProfilesActivity.NO_FLAGS;
                Intent intent = new Intent();
                // API 26 and later open the app's notification page directly; older versions fall
                // back to the app details page, addressed by a package URI.
                if (Build.VERSION.SDK_INT >= 26) {
                    intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                    k8.h_2.b(intent.putExtra("android.provider.extra.APP_PACKAGE", profilesActivity.getPackageName()));
                } else {
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", profilesActivity.getPackageName(), null));
                }
                // startActivity throws when no screen handles the intent, so the call is caught
                // and the failure becomes a toast instead of a crash.
                try {
                    profilesActivity.startActivity(intent);
                    result = w7.l_2.a;
                } catch (Throwable th) {
                    result = a.a_2.f(th);
                }
                if (w7.h_2.a(result) != null) {
                    Toast.makeText(profilesActivity, "На этом устройстве нет экрана настроек уведомлений", 1).show();
                    break;
                }
                break;
            case 1:
                int reportFlags = ProfilesActivity.NO_FLAGS;
                // The category is the first value of the pair at the picked position, so item
                // order must match reportCategories.
                String category = (String) ((kotlin.Pair) ApiConstants.reportCategories.get(which)).getFirst();
                EditText editText = new EditText(profilesActivity);
                editText.setHint("Опишите проблему (необязательно)");
                editText.setSingleLine(false);
                editText.setMaxLines(3);
                // Padding scales with screen density: 24 at density 2.0 gives 48 px on each side.
                int padding = (int) (24 * editText.getResources().getDisplayMetrics().density);
                editText.setPadding(padding, 0, padding, 0);
                // The send handler gets the category and the EditText and reads the text only when
                // clicked, so an empty description is allowed; cancel has no listener.
                new AlertDialog.Builder(profilesActivity).setTitle("Сообщить о проблеме").setView(editText).setNegativeButton("Отмена", null).setPositiveButton("Отправить", new DialogClickHandler2(profilesActivity, category, editText, 3)).show();
                break;
            default:
                int restartFlags = ProfilesActivity.NO_FLAGS;
                Intent launchIntentForPackage = profilesActivity.getPackageManager().getLaunchIntentForPackage(profilesActivity.getPackageName());
                if (launchIntentForPackage != null) {
                    // The new launch is started before finishAffinity and the process exit, so the
                    // app comes back after the process ends. With no launch intent nothing
                    // happens.
                    launchIntentForPackage.addFlags(268468224);
                    profilesActivity.startActivity(launchIntentForPackage);
                    profilesActivity.finishAffinity();
                    Runtime.getRuntime().exit(0);
                    break;
                }
                break;
        }
    }
}
