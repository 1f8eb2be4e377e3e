// Stand-in under the other version's name unnamed.ImageRequestBuilder: coil's ImageRequest.Builder,
// whose fields the callers set; build() hands them on to the real builder.
package unnamed;

import android.content.Context;
import android.widget.ImageView;

import coil.request.ImageRequest;

public final class ImageRequestBuilder {
    public final Context context;
    public Object data;
    public Object url;
    public ImageView target;
    public boolean crossfade;
    public ImageRequest.Listener listener;

    public ImageRequestBuilder(Context context) {
        this.context = context;
    }

    public void target(ImageView view) {
        target = view;
    }

    public void into(ImageView view) {
        target = view;
    }

    public void crossfade(boolean enabled) {
        crossfade = enabled;
    }

    public void setCrossfade(boolean enabled) {
        crossfade = enabled;
    }

    public ImageRequest build() {
        ImageRequest.Builder builder = new ImageRequest.Builder(context).data(data != null ? data : url).crossfade(crossfade);
        if (target != null) builder.target(target);
        if (listener != null) builder.listener(listener);
        return builder.build();
    }
}
