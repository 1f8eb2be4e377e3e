// Stand-in for androidx.media3.decoder.ffmpeg.FfmpegLibrary: media3's FFmpeg decoder extension is built from
// source upstream and is not served. Same public check as the real class: it tries to load the extension's
// native library, which this build does not ship, so isAvailable() answers false unless the library is found.
package androidx.media3.decoder.ffmpeg;

import androidx.media3.common.util.LibraryLoader;

public final class FfmpegLibrary {
    private static final LibraryLoader LOADER = new LibraryLoader("ffmpegJNI") {
        @Override
        protected void loadLibrary(String name) {
            System.loadLibrary(name);
        }
    };

    private FfmpegLibrary() {
    }

    /** Whether the extension's native library is loaded. */
    public static boolean isAvailable() {
        return LOADER.isAvailable();
    }
}
