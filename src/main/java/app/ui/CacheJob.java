/*
 * Runs one of three app-level jobs chosen by kind when invoked as a Kotlin Function0. Kind 0
 * deletes the downloaded update file, prunes embedded-torrent cache entries older than the cutoff,
 * then trims the torrent cache, and returns Unit. Kind 1 builds a Coil disk cache in image_cache,
 * sized by CacheManager's image limit. Any other kind builds a Coil memory cache sized as a
 * fraction of available memory. In kind 0 each cleanup step sits in its own try, so a failure in
 * one does not stop the later steps.
 */
package app.ui;

import android.app.ActivityManager;
import android.content.Context;

import cc.valrebex.tv.AlpacApp;
import coil.disk.DiskCache;
import coil.memory.MemoryCache;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;

/*
 * Application-bound task: kind 0 removes the stale update file and old
 * embedded-torrent data, kind 1 builds the disk cache, any other kind
 * builds the memory cache.
 */
public final class CacheJob
implements Function0
{
	public final int kind;
	public final AlpacApp app;

	public CacheJob(final AlpacApp app, final int kind) {
		this.kind = kind;
		this.app = app;
	}

	@Override
	public final Object invoke() {
		final int kind = this.kind;
		final Context context = this.app;
		switch (kind) {
			case 0:
			{
				// ResultKt.createFailure only wraps the throwable and its value is dropped, so
				// each error here is discarded and the next step still runs.
				try {
					new File(context.getCacheDir(), "alpac-update.apk").delete();
				}
				catch (final Throwable t) {
					ResultKt.createFailure(t);
				}
				try {
					final EmbedTorrentCache instance = EmbedTorrentCache.INSTANCE;
					// Anything untouched for three days is removed.
					final long n = System.currentTimeMillis() - 3L * 24 * 3600 * 1000;
					final File[] listFiles = EmbedTorrentCache.embedCacheDir(context).listFiles();
					// listFiles returns null when the directory is missing or unreadable, and then
					// nothing is pruned.
					if (listFiles != null) {
						final int length = listFiles.length;
						int i = 0;
						while (i < length) {
							final File file = listFiles[i];
							final EmbedTorrentCache instance2 = EmbedTorrentCache.INSTANCE;
							Intrinsics.checkNotNull(file);
							// A top-level entry is judged by the newest time anywhere beneath it.
							// A directory holding one recently touched file is therefore kept
							// whole.
							if (EmbedTorrentCache.lastModifiedRecursive(file) < n) {
								try {
									h8.i_2.x(file);
								}
								catch (final Throwable t2) {
									ResultKt.createFailure(t2);
								}
							}
							++i;
						}
					}
				}
				catch (final Throwable t3) {
					ResultKt.createFailure(t3);
				}
				try {
					// Trimming runs after the age-based pruning, whether or not that pruning
					// removed or failed anything.
					CacheManager.trimTorrentCache(context);
				}
				catch (final Throwable t4) {
					ResultKt.createFailure(t4);
				}
				return Unit.INSTANCE;
			}
			case 1:
			{
				final File cacheDir = context.getCacheDir();
				Intrinsics.checkNotNullExpressionValue(cacheDir, "getCacheDir(...)");
				long size = CacheManager.getImageCacheLimit(context);
				// A limit of zero or below throws IllegalArgumentException, which reaches the
				// caller because this branch has no try.
				if (size <= 0L) {
					throw new IllegalArgumentException("size must be > 0.");
				}
				return new DiskCache.Builder().directory(FilesKt.resolve(cacheDir, "image_cache")).maxSizeBytes(size).build();
			}
			default:
			{
				final MemoryCache.Builder builder = new MemoryCache.Builder(context);
				double percent;
				// Low-RAM devices get 10% rather than 15%.
				if (((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).isLowRamDevice()) {
					percent = 0.1;
				}
				else {
					percent = 0.15;
				}
				// Enforces the [0.0, 1.0] range that maxSizePercent is given.
				if (!(0.0 <= percent) || !(percent <= 1.0)) {
					throw new IllegalArgumentException("size must be in the range [0.0, 1.0].");
				}
				builder.maxSizePercent(percent);
				return builder.build();
			}
		}
	}
}
