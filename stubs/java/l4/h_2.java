// Stand-in under the shrunk name l4.h_2: coil.ImageLoader (b = enqueue), handing on to the real loader.
package l4;

import coil.ImageLoader;
import coil.request.Disposable;
import coil.request.ImageRequest;

public final class h_2 {
    public final ImageLoader loader;

    public h_2(ImageLoader loader) {
        this.loader = loader;
    }

    /** enqueue(request). */
    public final Disposable b(ImageRequest request) {
        return loader.enqueue(request);
    }
}
