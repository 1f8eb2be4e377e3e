/*
 * One click listener serves three screens, and the constructor picks which. Mode 0 acts on the
 * next-episode prompt by playing on, mode 1 dismisses that prompt and may close the player, and
 * mode 2 handles a tap on a profile tile or on the add tile. The target and view fields use
 * general types so they can hold either a player activity and a view, or a profile and the
 * profiles screen. View and Activity both implement KeyEvent.Callback, which is why the view field
 * has that type.
 */
package app.ui;

import android.app.AlertDialog;
import android.support.v4.media.session.a_2;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import cc.valrebex.tv.PlayerActivity;
import cc.valrebex.tv.ProfilesActivity;

import java.util.List;

public final class ProfileClickListener2 implements View.OnClickListener {
    public final Object target;
    public final int mode;
    public final boolean editMode;
    public final KeyEvent.Callback view;

    public ProfileClickListener2(PlayerActivity playerActivity, boolean editMode, View view) {
        this.mode = 0;
        this.target = playerActivity;
        this.editMode = editMode;
        this.view = view;
    }

    /**
     * Takes the same arguments as the mode-0 constructor in a different order; the order alone
     * selects mode 1.
     */
    public ProfileClickListener2(boolean editMode, PlayerActivity playerActivity, View view) {
        this.mode = 1;
        this.editMode = editMode;
        this.target = playerActivity;
        this.view = view;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View clicked) {
        int mode = this.mode;
        boolean editMode = this.editMode;
        KeyEvent.Callback callback = this.view;
        Object obj = this.target;
        switch (mode) {
            case 0:
                PlayerActivity playerActivity = (PlayerActivity) obj;
                PlayerActivity.hideNextPrompt(playerActivity, (View) callback);
                playerActivity.keyPressCount = 0;
                // With the flag set, progress is reported with true before the next episode
                // starts.
                if (editMode) {
                    playerActivity.reportProgress(true);
                }
                playerActivity.playNextEpisode();
                return;
            case 1:
                PlayerActivity playerActivity2 = (PlayerActivity) obj;
                PlayerActivity.hideNextPrompt(playerActivity2, (View) callback);
                // The player closes only when the flag is false; otherwise only the prompt is
                // hidden.
                if (!editMode) {
                    playerActivity2.finish();
                    return;
                }
                return;
            default:
                ProfileInfo profileInfo = (ProfileInfo) obj;
                ProfilesActivity profilesActivity = (ProfilesActivity) callback;
                // A null profile opens a new-profile dialog with a single-line name field, and its
                // confirm button hands the text to ActionDialogListener kind 2.
                if (profileInfo == null) {
                    final EditText editText = new EditText(profilesActivity);
                    editText.setHint("Имя");
                    editText.setSingleLine();
                    new AlertDialog.Builder(profilesActivity).setTitle("Новый профиль").setView(editText).setPositiveButton("Далее", new ActionDialogListener(editText, 2, profilesActivity)).setNegativeButton("Отмена", null).show();
                    return;
                }
                final String name = profileInfo.name;
                boolean hasPin = profileInfo.hasPin;
                // With the flag set, a tap selects the profile. A PIN-protected profile first asks
                // for its PIN, the already selected profile just closes the screen, and any other
                // profile runs ProfileSetupTask.
                if (editMode) {
                    if (hasPin) {
                        profilesActivity.showTextInputDialog(a_2.j("PIN профиля «", name, "»"), new PinSubmitAction(profilesActivity, profileInfo, 0));
                        return;
                    }
                    if (profileInfo.id.equals(profilesActivity.selectedProfileId)) {
                        profilesActivity.finish();
                        return;
                    } else {
                        q8.x_2.l(j0.b0_2.b(profilesActivity), null, new ProfileSetupTask(profilesActivity, profileInfo, null, 2), 3);
                        return;
                    }
                }
                String pinLabel;
                if (hasPin) {
                    pinLabel = "Снять PIN с профиля";
                } else {
                    pinLabel = "Поставить PIN на профиль";
                }
                // Without the flag a menu is shown, and the PIN entry's label follows hasPin. The
                // delete entry appears only when more than one profile exists, so the last profile
                // cannot be removed from this menu.
                String[] strArr = ((List) profilesActivity.profiles).size() > 1 ? new String[]{"Переключиться", pinLabel, "Удалить"} : new String[]{"Переключиться", pinLabel};
                new AlertDialog.Builder(profilesActivity).setTitle(name).setItems(strArr, new ProfileDialogListener(profilesActivity, profileInfo, 0)).show();
                return;
        }
    }

    /**
     * Mode-2 constructor: the profile may be null, and the profiles screen is stored in the view
     * field.
     */
    public ProfileClickListener2(ProfileInfo profileInfo, ProfilesActivity profilesActivity, boolean editMode) {
        this.mode = 2;
        this.target = profileInfo;
        this.view = profilesActivity;
        this.editMode = editMode;
    }
}
