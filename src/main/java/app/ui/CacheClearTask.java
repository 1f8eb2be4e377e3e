package app.ui;

import android.app.Dialog;

import cc.valrebex.tv.ProfilesActivity;

import java.io.File;

public final class CacheClearTask implements j8.Function0 {
    public final long delayMs;
    public final ProfilesActivity activity;
    public final boolean keepTorrent;
    public final Dialog dialog;

    public CacheClearTask(long delayMs, ProfilesActivity activity, boolean keepTorrent, Dialog dialog) {
        this.delayMs = delayMs;
        this.activity = activity;
        this.keepTorrent = keepTorrent;
        this.dialog = dialog;
    }

    @Override
    public final Object invoke() {
        int sanity = ProfilesActivity.NO_FLAGS;
        long elapsedMs = this.delayMs;
        ProfilesActivity activity = this.activity;
        // When delayMs ≤ 0 nothing is deleted, but the dialog is still dismissed and the pane
        // redrawn.
        if (elapsedMs > 0L) {
            android.content.Context appCtx = activity.getApplicationContext();
            EmbedTorrentCache embedTorrentCache = EmbedTorrentCache.INSTANCE;
            k8.Intrinsics.checkNotNull(appCtx);
            File embedRoot = EmbedTorrentCache.embedCacheDir(appCtx);
            String rootPath = embedRoot.getAbsolutePath();
            File baseCacheDir = appCtx.getCacheDir();
            File[] cacheEntries = baseCacheDir.listFiles();
            if (cacheEntries != null) {
                File entry;
                for (int i = 0; i < cacheEntries.length; i++) {
                    entry = cacheEntries[i];
                    // Every top-level cache entry is deleted except one whose path equals the
                    // embedded torrent root exactly. keepTorrent changes only the message.
                    if (!k8.Intrinsics.areEqual(entry.getAbsolutePath(), rootPath)) {
                        CacheManager.deleteRecursively(entry);
                    }
                }
            }
            String toastMsg = this.keepTorrent ? "Кэш очищен (загруженный торрент оставлен)" : "Кэш очищен";
            activity.showToast(toastMsg);
        }
        Dialog d = this.dialog;
        d.dismiss();
        activity.render();
        return w7.Unit.a;
    }
}
