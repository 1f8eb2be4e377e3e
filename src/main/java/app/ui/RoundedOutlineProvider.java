package app.ui;

import android.content.Context;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import kotlin.jvm.internal.Intrinsics;

public final class RoundedOutlineProvider extends ViewOutlineProvider {
    public final Context $context;

    public RoundedOutlineProvider(Context context) {
        this.$context = context;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        Context context = this.$context;
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(outline, "outline");
        // 8dp corner radius
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), (int) (8 * context.getResources().getDisplayMetrics().density));
    }
}
