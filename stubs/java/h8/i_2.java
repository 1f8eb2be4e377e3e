// Stand-in under the shrunk name h8.i_2: kotlin.io.FilesKt deleteRecursively and resolve (the child name,
// coil's "image_cache" directory, folded by R8).
package h8;

import java.io.File;

import kotlin.io.FilesKt;

public final class i_2 {
    private i_2() {
    }

    /** deleteRecursively */
    public static boolean x(File file) {
        return FilesKt.deleteRecursively(file);
    }

    /** resolve(dir, "image_cache") */
    public static File z(File dir) {
        return FilesKt.resolve(dir, "image_cache");
    }
}
