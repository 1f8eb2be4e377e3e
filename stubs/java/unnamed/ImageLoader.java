// Stand-in under the other version's name unnamed.ImageLoader: coil's ImageLoader, handing on to the
// app's one (coil.Coil.imageLoader).
package unnamed;

import coil.request.Disposable;
import coil.request.ImageRequest;

public final class ImageLoader {
    public final coil.ImageLoader loader;

    public ImageLoader(coil.ImageLoader loader) {
        this.loader = loader;
    }

    public Disposable enqueue(ImageRequest request) {
        return loader.enqueue(request);
    }
}
