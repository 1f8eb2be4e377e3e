/*
 * Decides where offline media is kept. It reads the offline settings from the alpac_ui
 * preferences, lists the storage volumes with their free space, resolves the selected volume, and
 * builds one shared media3 SimpleCache in a "media" folder under that volume. getMediaCache reuses
 * the current cache while the requested path is unchanged; otherwise it releases the cache and
 * opens a new one, falling back to app-private storage if that fails. The static fields keep the
 * cache and its path between calls, and getMediaCache is synchronized on the single instance.
 */
package app.ui;

import android.content.Context;
import android.os.StatFs;

import androidx.media3.database.StandaloneDatabaseProvider;
import androidx.media3.datasource.cache.NoOpCacheEvictor;
import androidx.media3.datasource.cache.SimpleCache;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class OfflineStorage {
    /**
     * volatile lets readers outside the synchronized getMediaCache see the latest cache.
     * mediaCachePath is the directory the cache was requested for, which after a fallback is not
     * where it was opened.
     */
    public static volatile SimpleCache mediaCache;
    public static volatile String mediaCachePath;
    public static final OfflineStorage instance = new OfflineStorage();
    public static final List defaultRetentionOptions;

    /**
     * Returns true when the key has never been written.
     */
    public static boolean isWifiOnly(Context c) {
        return c.getApplicationContext().getSharedPreferences("alpac_ui", 0).getBoolean("offline_wifi_only", true);
    }

    /**
     * Returns false when the key has never been written.
     */
    public static boolean isDeleteWatched(Context c) {
        return c.getApplicationContext().getSharedPreferences("alpac_ui", 0).getBoolean("offline_del_watched", false);
    }

    /**
     * Returns 30 when the key has never been written.
     */
    public static int getOfflineKeepDays(Context c) {
        return c.getApplicationContext().getSharedPreferences("alpac_ui", 0).getInt("offline_keep_days", 30);
    }

    /**
     * Resolution order: first the listed volume whose offline dir matches the stored
     * offline_volume path, then the non-null result of x7.j_2.e0 on the list, then internalVolume.
     */
    public static Volume findSelectedVolume(Context c) {
        k8.Intrinsics.e(c, "c");
        String selectedPath = c.getApplicationContext().getSharedPreferences("alpac_ui", 0).getString("offline_volume", null);
        List vols = listVolumes(c);
        Iterator it = vols.iterator();
        Volume found = null;
        while (it.hasNext()) {
            Object element = it.next();
            if (k8.Intrinsics.areEqual(((Volume) element).dir.getAbsolutePath(), selectedPath)) {
                found = (Volume) element;
                break;
            }
        }
        Volume target = found;
        if (target == null) {
            target = (Volume) x7.j_2.e0(vols);
        }
        return target != null ? target : internalVolume(c);
    }

    /**
     * Free space is the number of available blocks times the block size. Any failure, such as
     * StatFs throwing for an unusable path, yields 0.
     */
    public static long availableBytes(File dir) {
        Object fileObj;
        try {
            StatFs fs = new StatFs(dir.getAbsolutePath());
            fileObj = fs.getAvailableBlocksLong() * fs.getBlockSizeLong();
        } catch (Throwable e) {
            fileObj = a.a_2.f(e);
        }
        Long zero = 0L;
        return ((Number) (fileObj instanceof kotlin.Result.Failure ? zero : fileObj)).longValue();
    }

    public static Volume internalVolume(Context c) {
        // The volume dir is filesDir/offline, but space is measured on filesDir itself, which
        // exists even before the offline folder is created.
        File dir = new File(c.getApplicationContext().getFilesDir(), "offline");
        File filesDir = c.getApplicationContext().getFilesDir();
        k8.Intrinsics.d(filesDir, "getFilesDir(...)");
        return new Volume("Память приложения", dir, availableBytes(filesDir), false);
    }

    public static List listVolumes(Context c) {
        k8.Intrinsics.e(c, "c");
        Context ctx = c.getApplicationContext();
        Object dirsObj;
        try {
            File[] externalDirs = ctx.getExternalFilesDirs(null);
            k8.Intrinsics.d(externalDirs, "getExternalFilesDirs(...)");
            dirsObj = x7.i_2.H(externalDirs);
        } catch (Throwable e) {
            dirsObj = a.a_2.f(e);
        }
        List<File> dirs = (List) (dirsObj instanceof kotlin.Result.Failure ? x7.r_2.h : dirsObj);
        ArrayList result = new ArrayList(x7.l_2.W(dirs, 10));
        int idx = 0;
        Iterator iter = dirs.iterator();
        while (iter.hasNext()) {
            Object item = iter.next();
            int localIdx = idx + 1;
            if (idx < 0) {
                x7.k_2.V();
                throw null;
            }
            File dir = (File) item;
            // The first directory gets the internal-memory title and false as the last Volume
            // argument; every later one gets the USB/card title and true. For example, three
            // directories give false, true, true.
            String title = (idx == 0) ? "Внутренняя память" : "USB / карта памяти";
            File offDir = new File(dir, "offline");
            Volume vol = new Volume(title, offDir, availableBytes(dir), idx > 0);
            result.add(vol);
            idx = localIdx;
        }
        // With no directories, internalVolume is returned through w3.w_2.B instead of the empty
        // list.
        if (result.isEmpty()) {
            k8.Intrinsics.checkNotNull(ctx);
            return w3.w_2.B(internalVolume(ctx));
        }
        return result;
    }

    /**
     * Counts bytes recursively: a file gives its length, a directory the sum of its children, and
     * a null or missing path 0. A directory whose listing fails counts as 0 as a whole.
     */
    public static long sizeOf(File f) {
        if (f != null) {
            long total = 0L;
            if (f.exists()) {
                if (f.isFile()) {
                    return f.length();
                }
                File[] childFiles = f.listFiles();
                if (childFiles != null) {
                    File child;
                    for (int i = 0; i < childFiles.length; i++) {
                        child = childFiles[i];
                        total += sizeOf(child);
                    }
                }
                return total;
            }
        }
        return 0L;
    }

    public final synchronized SimpleCache getMediaCache(Context ctx) {
        // The selected volume is resolved on every call, so a changed offline_volume setting takes
        // effect at the next call.
        File mainRoot = findSelectedVolume(ctx).dir;
        mainRoot.mkdirs();
        File cacheDir = new File(mainRoot, "media");
        SimpleCache existingCache = mediaCache;
        // The cache is reused only if one exists and was recorded for this exact path; any change
        // of volume leads to release and reopening.
        if (existingCache != null && k8.Intrinsics.areEqual(mediaCachePath, cacheDir.getAbsolutePath())) {
            return existingCache;
        }
        SimpleCache oldCache = mediaCache;
        if (oldCache != null) {
            try {
                // media3 allows only one SimpleCache per folder at a time, so the old one is
                // released before a new one is opened. Release failures go to a.a_2.f and do not
                // stop the switch.
                oldCache.release();
            } catch (Throwable e) {
                a.a_2.f(e);
            }
        }
        Context appCtx = ctx.getApplicationContext();
        StandaloneDatabaseProvider databaseProvider = new StandaloneDatabaseProvider(appCtx);
        Object result;
        try {
            cacheDir.mkdirs();
            result = new SimpleCache(cacheDir, new NoOpCacheEvictor(), databaseProvider);
        } catch (Throwable e) {
            result = a.a_2.f(e);
        }
        // Fall back to app-private storage when the selected volume cannot host the cache
        if (w7.h_2.a(result) != null) {
            File fallbackInternalDir = internalVolume(ctx).dir;
            File fallbackCacheDir = new File(fallbackInternalDir, "media");
            fallbackCacheDir.mkdirs();
            // This second construction has no try block, so a failure here propagates to the
            // caller.
            result = new SimpleCache(fallbackCacheDir, new NoOpCacheEvictor(), databaseProvider);
        }
        mediaCache = (SimpleCache) result;
        // The requested path is recorded even after a fallback, so the next call for the same
        // volume reuses the fallback cache instead of trying again.
        mediaCachePath = cacheDir.getAbsolutePath();
        return (SimpleCache) result;
    }

    static {
        // Built once when the class loads. Each pair is a label and a day count, and 0 is paired
        // with the open-ended "Бессрочно" label.
        defaultRetentionOptions = x7.k_2.T(new kotlin.Pair[]{new kotlin.Pair("7 дней", 7), new kotlin.Pair("30 дней", 30), new kotlin.Pair("90 дней", 90), new kotlin.Pair("Бессрочно", 0)});
    }

}
