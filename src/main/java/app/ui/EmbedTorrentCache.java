/*
 * Holds process-wide state for the embedded torrent engine in static volatile fields that any
 * thread may read: one jlibtorrent SessionManager, the current torrent handle and the stream
 * server. Helpers locate the engine's cache directory and compute the newest modification time in
 * a file tree. release tears down the server first, then removes the handle from the shared
 * session, and leaves both fields null for the next start.
 */
package app.ui;

import android.content.Context;

import com.frostwire.jlibtorrent.SessionManager;
import com.frostwire.jlibtorrent.TorrentHandle;

import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.List;

/*
 * Shared state of the embedded torrent engine and its on-disk cache
 * directory.
 */
public final class EmbedTorrentCache
{
	public static volatile boolean stopped;
	public static volatile TorrentHandle handle;
	public static volatile TorrentFileServer streamServer;
	public static final EmbedTorrentCache INSTANCE = new EmbedTorrentCache();
	public static final List VIDEO_EXTENSIONS = x7.k_2.T(new String[] { ".mkv", ".mp4", ".avi", ".ts", ".m2ts", ".webm", ".mov", ".m4v" });
	public static final SessionManager session = new SessionManager();

	public static File embedCacheDir(final Context context) {
		// Resolving through the application context gives every caller the same directory,
		// whichever context it passes.
		return new File(context.getApplicationContext().getCacheDir(), "embedtorrent");
	}

	// Newest modification time of a file or of anything below it.
	public static long lastModifiedRecursive(final File file) {
		// Example: a directory stamped 100 that holds a file stamped 300 and a subdirectory whose
		// newest entry is 250 returns 300.
		if (file.isDirectory()) {
			final long lastModified = file.lastModified();
			final File[] listFiles = file.listFiles();
			long newest;
			if (listFiles != null) {
				Long value;
				// An empty or unlistable directory contributes 0, so the result falls back to the
				// directory's own timestamp.
				if (listFiles.length == 0) {
					value = null;
				}
				else {
					final File file2 = listFiles[0];
					Intrinsics.checkNotNull(file2);
					value = lastModifiedRecursive(file2);
					final int length = listFiles.length;
					int n = 1;
					final int last = length - 1;
					if (1 <= last) {
						while (true) {
							final File file3 = listFiles[n];
							Intrinsics.checkNotNull(file3);
							final Long candidate = lastModifiedRecursive(file3);
							// Keeps the larger of the running maximum and this child's recursive
							// time.
							if (((Comparable)value).compareTo((Object)candidate) < 0) {
								value = candidate;
							}
							if (n == last) {
								break;
							}
							n++;
						}
					}
				}
				if (value != null) {
					newest = value;
				}
				else {
					newest = 0L;
				}
			}
			else {
				newest = 0L;
			}
			return Math.max(lastModified, newest);
		}
		return file.lastModified();
	}

	/**
	 * Synchronized on INSTANCE, so calls to release run one at a time.
	 */
	public final synchronized void release() {
		final TorrentFileServer server = EmbedTorrentCache.streamServer;
		if (server != null) {
			// running is cleared before the socket is closed. A close failure is discarded, and
			// the field is still nulled below.
			server.running = false;
			try {
				server.serverSocket.close();
			}
			catch (final Throwable t) {
				ResultKt.createFailure(t);
			}
		}
		EmbedTorrentCache.streamServer = null;
		final TorrentHandle handle = EmbedTorrentCache.handle;
		if (handle != null) {
			try {
				// Failures while removing the handle from the session are discarded, so the handle
				// field is cleared either way.
				session.remove(handle);
			}
			catch (final Throwable t2) {
				ResultKt.createFailure(t2);
			}
		}
		EmbedTorrentCache.handle = null;
	}
}
