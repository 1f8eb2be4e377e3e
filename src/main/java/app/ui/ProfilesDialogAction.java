/*
 * Applies a size picked from a cache-size dialog and shows the cache dialog again. The picked size
 * arrives as an index into one of CacheManager's size lists. Kind 0 saves a torrent cache size
 * under cache_tor_gb and starts a PrepareRunnable on a new thread. Any other kind saves an image
 * cache size under cache_img_mb, then checks the on-disk image cache against the limit.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;

import app.host.PrepareRunnable;
import cc.valrebex.tv.ProfilesActivity;

import java.io.File;
import java.util.List;

import j8.Function1;
import kotlin.Pair;
import kotlin.Unit;

public final class ProfilesDialogAction implements Function1 {
    public final int kind;
    public final ProfilesActivity activity;
    public final Dialog dialog;

    public ProfilesDialogAction(ProfilesActivity profilesActivity, Dialog dialog, int i) {
        this.kind = i;
        this.activity = profilesActivity;
        this.dialog = dialog;
    }

    @Override // j8.Function1
    public final Object invoke(Object obj) {
        int i = this.kind;
        Unit unit = Unit.INSTANCE;
        Dialog dialog = this.dialog;
        ProfilesActivity profilesActivity = this.activity;
        // The argument must be an Integer index. An index outside the list makes List.get throw
        // before anything is saved.
        int intValue = ((Integer) obj).intValue();
        switch (i) {
            case 0:
                int i2 = ProfilesActivity.NO_FLAGS;
                // The second element of the chosen pair is the number stored, and apply writes it
                // asynchronously.
                profilesActivity.getApplicationContext().getSharedPreferences("alpac_ui", 0).edit().putLong("cache_tor_gb", ((Number) ((Pair) CacheManager.torrentCacheSizes.get(intValue)).getSecond()).longValue()).apply();
                new Thread(new PrepareRunnable(profilesActivity, 21)).start();
                dialog.dismiss();
                profilesActivity.showCacheDialog();
                return unit;
            default:
                int i3 = ProfilesActivity.NO_FLAGS;
                List imageCacheSizes = CacheManager.imageCacheSizes;
                long longValue = ((Number) ((Pair) CacheManager.imageCacheSizes.get(intValue)).getSecond()).longValue();
                profilesActivity.getApplicationContext().getSharedPreferences("alpac_ui", 0).edit().putLong("cache_img_mb", longValue).apply();
                Context applicationContext = profilesActivity.getApplicationContext();
                File file = new File(applicationContext.getCacheDir(), "image_cache");
                // When the image_cache directory is larger than CacheManager's current limit, the
                // whole directory is handed to deleteRecursively.
                if (CacheManager.getDirectorySize(file) > CacheManager.getImageCacheLimit(applicationContext)) {
                    CacheManager.deleteRecursively(file);
                }
                // Both branches dismiss the dialog first and then call showCacheDialog, so the
                // cache dialog appears again after each save.
                dialog.dismiss();
                profilesActivity.showCacheDialog();
                return unit;
        }
    }
}
