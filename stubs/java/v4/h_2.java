// Stand-in under the shrunk name v4.h_2: coil.request.ImageRequest.Builder, with the builder fields the app writes
// directly (c = data, e = listener); a() builds the real ImageRequest.
package v4;

import android.content.Context;
import android.widget.ImageView;

import coil.request.ImageRequest;

public final class h_2 {
    private final ImageRequest.Builder builder;

    /** data. */
    public Object c;
    /** listener. */
    public ImageRequest.Listener e;

    public h_2(Context context) {
        this.builder = new ImageRequest.Builder(context);
    }

    /** target(imageView). */
    public final h_2 c(ImageView imageView) {
        builder.target(imageView);
        return this;
    }

    /** crossfade(enable). */
    public final h_2 b(boolean enable) {
        builder.crossfade(enable);
        return this;
    }

    /** build(). */
    public final ImageRequest a() {
        builder.data(c);
        builder.listener(e);
        return builder.build();
    }
}
