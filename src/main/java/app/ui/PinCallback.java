package app.ui;

import cc.valrebex.tv.ProfilesActivity;

/** PIN entry callback; kind 0 requires at least 4 digits. */
public final class PinCallback implements j8.l_2 {
    public final ProfilesActivity activity;
    public final AccountSettings profile;
    public final int kind;
    public PinCallback(ProfilesActivity activity, AccountSettings profile, int kind) { this.activity = activity; this.profile = profile; this.kind = kind; }
    @Override public final Object a(Object obj) {
        switch (kind) {
        case 0: {
            String pin = (String) obj;
            // Only the length is checked here. Shorter input keeps the dialog flow from starting a
            // load.
            if (pin.length() < 4) {
                activity.showToast("PIN — минимум 4 цифры");
                return w7.l_2.a;
            }
            AccountSettings p = AccountSettings.copy(profile, null, true, false, null, null, false, 125);
            // Kind 0 loads with an adjusted copy of the profile and mode 0. The other kinds pass
            // the profile unchanged with mode 1.
            q8.x_2.l(j0.b0_2.b(activity), null, new ProfileLoadCoroutine(activity, p, pin, null, 0), 3);
            break;
        }
        default: {
            String pin = (String) obj;
            q8.x_2.l(j0.b0_2.b(activity), null, new ProfileLoadCoroutine(activity, profile, pin, null, 1), 3);
            break;
        }
        }
        return w7.l_2.a;
    }
}
