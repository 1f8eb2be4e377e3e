package unnamed;

import android.content.Intent;

import cc.valrebex.tv.IconSwitchActivity;

/**
 * The delayed steps of the icon switch. 0 (TV only): the new icon's alias comes back at once, so
 * the TV launcher's row keeps the app; 1: the choice is stored and its alias enabled; 2: home
 * restarts with the switched icon's title (extra alpac.icon.switched) and the switch screen closes.
 */
public final class IconSwitchTask implements Runnable {
    public final IconSwitchActivity activity;
    public final int kind;

    public IconSwitchTask(IconSwitchActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        IconVariant icon = activity.icon;
        switch (kind) {
            case 0:
                IconManager.setVariantEnabled(activity, icon, true);
                return;
            case 1:
                IconManager.select(activity, icon);
                IconManager.setVariantEnabled(activity, icon, true);
                return;
            default:
                Intent home = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
                if (home != null) {
                    home.putExtra("alpac.icon.switched", icon.title);
                    home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(home);
                }
                activity.finish();
        }
    }
}
