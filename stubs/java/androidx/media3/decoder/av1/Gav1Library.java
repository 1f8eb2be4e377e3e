// Stand-in for androidx.media3.decoder.av1.Gav1Library: media3's AV1 decoder extension is built from source
// upstream and is not served. Same public check as the real class: it tries to load the extension's native
// library, which this build does not ship, so isAvailable() answers false unless the library is found.
package androidx.media3.decoder.av1;

import androidx.media3.common.util.LibraryLoader;

public final class Gav1Library {
    private static final LibraryLoader LOADER = new LibraryLoader("gav1JNI") {
        @Override
        protected void loadLibrary(String name) {
            System.loadLibrary(name);
        }
    };

    private Gav1Library() {
    }

    /** Whether the extension's native library is loaded. */
    public static boolean isAvailable() {
        return LOADER.isAvailable();
    }
}
