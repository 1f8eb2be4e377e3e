package app.ui;

import android.content.Context;
import android.os.StatFs;

import cc.valrebex.tv.ProfilesActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Size options and housekeeping for the image, torrent and other caches. Image sizes are in MB and
 * torrent sizes in GB. A torrent size of 0 means no limit.
 */
public final class CacheManager {
    public static final List imageCacheSizes = x7.k_2.T(new kotlin.Pair[]{new kotlin.Pair("40 МБ", 40L), new kotlin.Pair("80 МБ", 80L), new kotlin.Pair("160 МБ", 160L), new kotlin.Pair("320 МБ", 320L)});
    public static final List torrentCacheSizes = x7.k_2.T(new kotlin.Pair[]{new kotlin.Pair("2 ГБ", 2L), new kotlin.Pair("4 ГБ", 4L), new kotlin.Pair("8 ГБ", 8L), new kotlin.Pair("Без ограничения", 0L)});

    public static final void trimTorrentCache(Context context) {
        // 1073741824 bytes is 1 GiB, so the default of 4 gives 4294967296. A limit of 0 or below
        // disables trimming.
        long limitBytes = getTorrentCacheGb(context) * 1073741824L;
        if (limitBytes <= 0) {
            return;
        }
        EmbedTorrentCache embedTorrentCache = EmbedTorrentCache.INSTANCE;
        File[] cacheFiles = EmbedTorrentCache.embedCacheDir(context).listFiles();
        // listFiles returns null when the directory is missing or unreadable.
        if (cacheFiles == null) {
            return;
        }
        ArrayList files = new ArrayList();
        for (File file : cacheFiles) {
            if (!k8.h_2.a(file.getName(), (String) null)) {
                files.add(file);
            }
        }
        ArrayList sizedFiles = new ArrayList(x7.l_2.W(files, 10));
        Iterator it = files.iterator();
        while (it.hasNext()) {
            File file2 = (File) it.next();
            // Each entry pairs a top-level file or directory with its recursive size in bytes.
            sizedFiles.add(new kotlin.Pair(file2, Long.valueOf(getDirectorySize(file2))));
        }
        ArrayList entries = x7.j_2.t0(sizedFiles);
        long totalBytes = 0;
        Iterator it2 = entries.iterator();
        while (it2.hasNext()) {
            totalBytes += ((Number) ((kotlin.Pair) it2.next()).getSecond()).longValue();
        }
        if (totalBytes <= limitBytes) {
            return;
        }
        if (entries.size() > 1) {
            // Entries are deleted in the order SortComparator(4) gives until the total fits.
            x7.o_2.Y(entries, new SortComparator(4));
        }
        Iterator it3 = entries.iterator();
        while (it3.hasNext()) {
            kotlin.Pair entry = (kotlin.Pair) it3.next();
            File file3 = (File) entry.getFirst();
            long entryBytes = ((Number) entry.getSecond()).longValue();
            // Checked before each deletion, so trimming stops as soon as the total is within the
            // limit.
            if (totalBytes <= limitBytes) {
                return;
            }
            Object deleted;
            try {
                k8.h_2.b(file3);
                deleted = h8.i_2.x(file3);
            } catch (Throwable th) {
                deleted = a.a_2.f(th);
            }
            // A delete that throws counts as false. Its bytes stay in the total and the next entry
            // is tried.
            if (deleted instanceof kotlin.Result.Failure) {
                deleted = Boolean.FALSE;
            }
            if (((Boolean) deleted).booleanValue()) {
                totalBytes -= entryBytes;
            }
        }
    }

    /**
     * Recursive size in bytes. A null or missing file counts as 0, and an unreadable directory
     * contributes nothing.
     */
    public static final long getDirectorySize(File file) {
        if (file == null || !file.exists()) {
            return 0L;
        }
        if (file.isFile()) {
            return file.length();
        }
        long j = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File file2 : children) {
                j += getDirectorySize(file2);
            }
        }
        return j;
    }

    /**
     * Children go first because File.delete fails on a non-empty directory. Failures are ignored.
     */
    public static final void deleteRecursively(File file) {
        if (file != null && file.exists()) {
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                if (children != null) {
                    for (File file2 : children) {
                        deleteRecursively(file2);
                    }
                }
            }
            try {
                file.delete();
            } catch (Throwable th) {
                a.a_2.f(th);
            }
        }
    }

    /**
     * Uses a comma decimal. Examples: 1610612736 bytes gives "1,5 ГБ", 5242880 gives "5 МБ", and
     * 100 gives "1 КБ", the smallest shown.
     */
    public static final String formatSize(long j) {
        if (j <= 0) {
            return "0 МБ";
        }
        if (j >= 1073741824L) {
            String strReplace = String.format(Locale.US, "%.1f", Arrays.copyOf(new Object[]{Double.valueOf(j / 1024.0d / 1024 / 1024)}, 1)).replace('.', ',');
            k8.h_2.d(strReplace, "replace(...)");
            return strReplace.concat(" ГБ");
        }
        if (j >= 1048576) {
            return (j / 1024 / 1024) + " МБ";
        }
        return Math.max(j / 1024, 1L) + " КБ";
    }

    public static final long getImageCacheMb(Context context) {
        return context.getApplicationContext().getSharedPreferences("alpac_ui", 0).getLong("cache_img_mb", 80L);
    }

    public static final long getTorrentCacheGb(Context context) {
        return context.getApplicationContext().getSharedPreferences("alpac_ui", 0).getLong("cache_tor_gb", 4L);
    }

    // The configured limit, capped at a quarter of the free space but never below 20 MB.
    public static final long getImageCacheLimit(Context context) {
        // Low-end devices are capped at 40 MB whatever is configured. 1048576 converts MB to
        // bytes.
        long limit = (DeviceUtils.isLowEndDevice(context) ? Math.min(getImageCacheMb(context), 40L) : getImageCacheMb(context)) * 1048576;
        Object freeBytes;
        try {
            StatFs statFs = new StatFs(context.getApplicationContext().getCacheDir().getAbsolutePath());
            freeBytes = Long.valueOf(statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong());
        } catch (Throwable th) {
            freeBytes = a.a_2.f(th);
        }
        // If free space cannot be read, it counts as 0, which returns the configured limit
        // uncapped.
        if (freeBytes instanceof kotlin.Result.Failure) {
            freeBytes = 0L;
        }
        long freeValue = ((Number) freeBytes).longValue();
        if (freeValue <= 0) {
            return limit;
        }
        // Example: 200 MB free gives a 50 MB cap. 40 MB free gives 10 MB, which is raised to the
        // 20 MB floor (20971520).
        long j = freeValue / 4;
        if (j < 20971520) {
            j = 20971520;
        }
        return limit > j ? j : limit;
    }

    public static final List getCacheEntries(ProfilesActivity profilesActivity) {
        Context applicationContext = profilesActivity.getApplicationContext();
        long directorySize = getDirectorySize(new File(applicationContext.getCacheDir(), "image_cache"));
        EmbedTorrentCache embedTorrentCache = EmbedTorrentCache.INSTANCE;
        long directorySize2 = getDirectorySize(EmbedTorrentCache.embedCacheDir(applicationContext));
        // "Other" is the whole cache minus images and torrents, floored at 0.
        long directorySize3 = getDirectorySize(applicationContext.getCacheDir()) - directorySize;
        long j = directorySize3 - directorySize2;
        if (j < 0) {
            j = 0;
        }
        Iterable entries = x7.k_2.T(new LabelEntry[]{new LabelEntry("Постеры и обложки", -13669377, directorySize), new LabelEntry("Торренты", -16012444, directorySize2), new LabelEntry("Другое", -30147, j)});
        ArrayList arrayList = new ArrayList();
        for (Object obj : entries) {
            // Categories with no bytes are dropped.
            if (((LabelEntry) obj).bytes > 0) {
                arrayList.add(obj);
            }
        }
        return x7.j_2.p0(arrayList, new SortComparator(3));
    }
}
