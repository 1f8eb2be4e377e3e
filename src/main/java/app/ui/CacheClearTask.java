/*
 * Empties the app cache directory when invoked, sparing only a top-level entry whose path is the
 * embedded torrent cache root, then dismisses the given dialog and redraws the profiles screen.
 * All inputs are captured at construction, so cacheBytes and hasTorrentData reflect the state when
 * the task was built, not when it runs.
 */
package app.ui;

import android.app.Dialog;

import cc.valrebex.tv.ProfilesActivity;

import java.io.File;

public final class CacheClearTask implements j8.Function0 {
    public final long cacheBytes;
    public final ProfilesActivity activity;
    public final boolean hasTorrentData;
    public final Dialog dialog;

    public CacheClearTask(long cacheBytes, ProfilesActivity activity, boolean hasTorrentData, Dialog dialog) {
        this.cacheBytes = cacheBytes;
        this.activity = activity;
        this.hasTorrentData = hasTorrentData;
        this.dialog = dialog;
    }

    @Override
    public final Object invoke() {
        int sanity = ProfilesActivity.NO_FLAGS;
        long cacheBytes = this.cacheBytes;
        ProfilesActivity activity = this.activity;
        // When the cache holds no bytes nothing is deleted, but the dialog is still dismissed and
        // the pane redrawn.
        if (cacheBytes > 0L) {
            android.content.Context appCtx = activity.getApplicationContext();
            EmbedTorrentCache embedTorrentCache = EmbedTorrentCache.INSTANCE;
            k8.Intrinsics.checkNotNull(appCtx);
            // The path of embedCacheDir is compared with each entry's absolute path below, so it
            // is spared only if it sits directly inside getCacheDir.
            File embedRoot = EmbedTorrentCache.embedCacheDir(appCtx);
            String rootPath = embedRoot.getAbsolutePath();
            File baseCacheDir = appCtx.getCacheDir();
            // listFiles returns null when the directory cannot be listed. In that case nothing is
            // deleted, but the toast is still shown.
            File[] cacheEntries = baseCacheDir.listFiles();
            if (cacheEntries != null) {
                File entry;
                for (int i = 0; i < cacheEntries.length; i++) {
                    entry = cacheEntries[i];
                    // Every top-level cache entry is deleted except one whose path equals the
                    // embedded torrent root exactly. hasTorrentData changes only the message.
                    if (!k8.Intrinsics.areEqual(entry.getAbsolutePath(), rootPath)) {
                        CacheManager.deleteRecursively(entry);
                    }
                }
            }
            String toastMsg = this.hasTorrentData ? "Кэш очищен (загруженный торрент оставлен)" : "Кэш очищен";
            activity.showToast(toastMsg);
        }
        Dialog d = this.dialog;
        // Dismissal and render run on every call, after any deletion has finished, so the redraw
        // reflects the emptied cache.
        d.dismiss();
        activity.render();
        return w7.Unit.a;
    }
}
