package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Arrays;
import java.util.List;

import cc.valrebex.tv.R;

/**
 * The launcher icon variants: each is an activity-alias of MainActivity in the manifest, and
 * exactly one is enabled, the one chosen last (preference alpac_icon/variant, "default" at first).
 */
public final class IconManager {
    public static final List<IconVariant> variants = Arrays.asList(
            new IconVariant("default", "Стандартная", "cc.valrebex.tv.IconDefault", R.drawable.bg_primary),
            new IconVariant("night", "Ночная", "cc.valrebex.tv.IconNight", R.drawable.icon_night),
            new IconVariant("sunrise", "Рассвет", "cc.valrebex.tv.IconSunrise", R.drawable.icon_sunrise));

    private IconManager() {
    }

    /** The chosen variant; an unknown stored id counts as the first. */
    public static IconVariant current(Context context) {
        String id = context.getSharedPreferences("alpac_icon", 0).getString("variant", "default");
        for (IconVariant variant : variants) {
            if (variant.id.equals(id)) return variant;
        }
        return variants.get(0);
    }

    public static void select(Context context, IconVariant variant) {
        context.getSharedPreferences("alpac_icon", 0).edit().putString("variant", variant.id).commit();
    }

    public static void setVariantEnabled(Context context, IconVariant variant, boolean enabled) {
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context.getPackageName(), variant.alias),
                enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    /** Brings the aliases in line with the choice: the chosen one enabled, every other disabled. */
    public static void syncIcons(Context context) {
        IconVariant chosen = current(context);
        for (IconVariant variant : variants) {
            setVariantEnabled(context, variant, variant == chosen);
        }
    }
}
