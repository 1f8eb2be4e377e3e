package app.ui;

import android.content.Context;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import kotlin.jvm.internal.Intrinsics;

/**
 * Rounds a view's corners: 8dp when built with a context, otherwise the given radius in pixels
 * (posters, channel cards, video cards and photos; kind tells the caller).
 */
public final class RoundedOutlineProvider extends ViewOutlineProvider {
    public final Context $context;
    public final float radius;
    public final int kind;

    public RoundedOutlineProvider(Context context) {
        this.$context = context;
        this.radius = 0f;
        this.kind = -1;
    }

    public RoundedOutlineProvider(float radius, int kind) {
        this.$context = null;
        this.radius = radius;
        this.kind = kind;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        Context context = this.$context;
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(outline, "outline");
        if (context == null) {
            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), this.radius);
            return;
        }
        // 8dp corner radius
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), (int) (8 * context.getResources().getDisplayMetrics().density));
    }
}
