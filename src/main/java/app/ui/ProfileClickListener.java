package app.ui;

import android.content.DialogInterface;

import cc.valrebex.tv.ProfilesActivity;

import java.util.List;

/**
 * Both modes create a profile with the typed name. They differ only in the kids flag passed to
 * ProfileRefresher (mode 0, the «Да» button, creates a kids profile).
 */
public final class ProfileClickListener implements DialogInterface.OnClickListener {
    public final String name;
    public final ProfilesActivity activity;
    public final int mode;

    public ProfileClickListener(ProfilesActivity profilesActivity, String str, int i) {
        this.mode = i;
        this.activity = profilesActivity;
        this.name = str;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, int i) {
        switch (this.mode) {
            case 0:
                int i2 = ProfilesActivity.NO_FLAGS;
                final ProfilesActivity profilesActivity = this.activity;
                final String str = this.name;
                // Color index cycles through five values
                final String valueOf = String.valueOf(((List) profilesActivity.profiles).size() % 5);
                q8.x_2.l(j0.b0_2.b(profilesActivity), null, new ProfileRefresher(profilesActivity, str, valueOf, true, null), 3);
                return;
            default:
                int i3 = ProfilesActivity.NO_FLAGS;
                final ProfilesActivity profilesActivity2 = this.activity;
                final String str2 = this.name;
                final String valueOf2 = String.valueOf(((List) profilesActivity2.profiles).size() % 5);
                q8.x_2.l(j0.b0_2.b(profilesActivity2), null, new ProfileRefresher(profilesActivity2, str2, valueOf2, false, null), 3);
                return;
        }
    }
}
