package app.ui;

import android.widget.ImageView;

import coil.request.ErrorResult;
import coil.request.ImageRequest;

/** When an image fails to load, loads the fallback address into the same view instead (a channel's logo). */
public final class FallbackImageListener implements ImageRequest.Listener {
    public final ImageView view;
    public final String fallbackUrl;

    public FallbackImageListener(ImageView view, String fallbackUrl) {
        this.view = view;
        this.fallbackUrl = fallbackUrl;
    }

    @Override
    public final void onError(ImageRequest request, ErrorResult result) {
        coil.Coil.imageLoader(view.getContext())
                .enqueue(new ImageRequest.Builder(view.getContext()).data(fallbackUrl).target(view).build());
    }
}
