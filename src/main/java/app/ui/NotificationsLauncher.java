/*
 * Callable object that starts a notifications-loading job on the given activity and returns Unit;
 * the kind chosen at construction decides which loader variant runs.
 */
package app.ui;

import cc.valrebex.tv.NotificationsActivity;

public final class NotificationsLauncher implements j8.a_2 {
    public final int kind;
    public final NotificationsActivity activity;

    public NotificationsLauncher(NotificationsActivity notificationsActivity, int kind) {
        this.kind = kind;
        this.activity = notificationsActivity;
    }

    // The kind selects which job is launched in the activity's scope.
    @Override
    public final Object b() {
        int kind = this.kind;
        kotlin.Unit unit = w7.l_2.a;
        NotificationsActivity notificationsActivity = this.activity;
        // Kind 0 builds the loader with argument 1; every other kind, negative values included,
        // builds it with argument 2.
        switch (kind) {
            case 0:
                q8.x_2.l(j0.b0_2.b(notificationsActivity), null, new NotificationsLoader(notificationsActivity, null, 1), 3);
                return unit;
            default:
                q8.x_2.l(j0.b0_2.b(notificationsActivity), null, new NotificationsLoader(notificationsActivity, null, 2), 3);
                return unit;
        }
    }
}
