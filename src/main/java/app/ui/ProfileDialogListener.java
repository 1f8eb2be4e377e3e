/*
 * Click handler for two profile dialogs, chosen by mode. Mode 0 reacts to an entry in a profile's
 * menu by switching, changing the PIN or opening a delete confirmation, and mode 1 is that
 * confirmation's positive button, which starts deletion. Work on the profile goes either through
 * PinSubmitAction after a text prompt or through ProfileSetupTask launched on the activity's
 * lifecycle scope.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.lifecycle.LifecycleOwnerKt;

import cc.valrebex.tv.ProfilesActivity;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class ProfileDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final ProfilesActivity activity;
    public final ProfileInfo profile;

    public ProfileDialogListener(ProfilesActivity activity, ProfileInfo profile, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.profile = profile;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int mode = this.mode;
        ProfileInfo profile = this.profile;
        ProfilesActivity activity = this.activity;
        switch (mode) {
            case 0:
                {
                    // profile menu: 0 switches, 1 sets or removes the PIN, anything else asks to delete
                    if (which != 0) {
                        if (which != 1) {
                            // The confirmation reuses this class with mode 1 for its positive
                            // button; the negative button has no listener and only closes the
                            // dialog.
                            new AlertDialog.Builder(activity)
                                    .setTitle("\u0423\u0434\u0430\u043b\u0438\u0442\u044c \u00ab" + profile.name + "\u00bb?")
                                    .setPositiveButton("\u0423\u0434\u0430\u043b\u0438\u0442\u044c", new ProfileDialogListener(activity, profile, 1))
                                    .setNegativeButton("\u041e\u0442\u043c\u0435\u043d\u0430", null).show();
                        } else {
                            boolean hasPin = profile.hasPin;
                            String name = profile.name;
                            // With a PIN set, the prompt leads to PinSubmitAction mode 1; without
                            // one, it leads to mode 2.
                            if (hasPin) {
                                activity.showTextInputDialog("\u0412\u0432\u0435\u0434\u0438\u0442\u0435 PIN \u043f\u0440\u043e\u0444\u0438\u043b\u044f \u00ab"
                                        + name + "\u00bb, \u0447\u0442\u043e\u0431\u044b \u0441\u043d\u044f\u0442\u044c",
                                        new PinSubmitAction(activity, profile, 1));
                            } else {
                                activity.showTextInputDialog("\u041d\u043e\u0432\u044b\u0439 PIN \u0434\u043b\u044f \u043f\u0440\u043e\u0444\u0438\u043b\u044f \u00ab"
                                        + name + "\u00bb", new PinSubmitAction(activity, profile, 2));
                            }
                        }
                    } else if (!profile.id.equals(activity.selectedProfileId)) {
                        // Reached only for a profile other than the selected one, and profile.id
                        // must be non-null for that comparison; choosing the selected profile
                        // falls through and does nothing. A PIN-protected profile first prompts
                        // for its PIN, handled by PinSubmitAction mode 3.
                        if (profile.hasPin) {
                            activity.showTextInputDialog("PIN \u043f\u0440\u043e\u0444\u0438\u043b\u044f \u00ab" + profile.name + "\u00bb",
                                    new PinSubmitAction(activity, profile, 3));
                        } else {
                            // Without a PIN, ProfileSetupTask mode 1 starts at once on
                            // lifecycleScope, which cancels it when the activity is destroyed.
                            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE,
                                    CoroutineStart.DEFAULT, new ProfileSetupTask(activity, profile, null, 1));
                        }
                    }
                    return;
                }
            // which is ignored here; deletion runs as ProfileSetupTask mode 0 on the same
            // lifecycle scope.
            default:
                {
                    // deletion confirmed
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE,
                            CoroutineStart.DEFAULT, new ProfileSetupTask(activity, profile, null, 0));
                    return;
                }
        }
    }
}
