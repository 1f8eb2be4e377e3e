/*
 * Focus listener that enlarges a view while it has focus and returns it to scale 1.0 when focus
 * leaves. The variant chooses the scale, the animation length and the elevation. Variants 1 and 3
 * consult LiteMode and set the scale at once when animations are off.
 */
package app.ui;

import android.view.View;

import cc.valrebex.tv.PlayerActivity;

public final class FocusScaleListener implements View.OnFocusChangeListener {
    public final int variant;

    public FocusScaleListener(int i) {
        this.variant = i;
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        switch (this.variant) {
            case 0:
                // Variant 0 grows 6% over 140 ms and raises the view to translationZ 12.
                view.animate().scaleX(z ? 1.06f : 1.0f).scaleY(z ? 1.06f : 1.0f).setDuration(140L).start();
                view.setTranslationZ(z ? 12.0f : 0.0f);
                return;
            case 1:
                float f = z ? 1.03f : 1.0f;
                if (LiteMode.animationsEnabled()) {
                    view.animate().scaleX(f).scaleY(f).setDuration(120L).start();
                    return;
                } else {
                    // Without animations the scale is applied immediately, so the view still
                    // reacts to focus.
                    view.setScaleX(f);
                    view.setScaleY(f);
                    return;
                }
            case 2:
                boolean z2 = PlayerActivity.appliedDecoderLevel3;
                view.animate().scaleX(z ? 1.07f : 1.0f).scaleY(z ? 1.07f : 1.0f).setDuration(130L).start();
                return;
            case 3:
                float f2 = z ? 1.07f : 1.0f;
                if (LiteMode.animationsEnabled()) {
                    view.animate().scaleX(f2).scaleY(f2).setDuration(140L).start();
                    // Elevation is raised only on the animated path; with animations off, variant
                    // 3 leaves translationZ unchanged.
                    view.setTranslationZ(z ? 16.0f : 0.0f);
                    return;
                } else {
                    view.setScaleX(f2);
                    view.setScaleY(f2);
                    return;
                }
            default:
                // Every variant other than 0 to 3 grows 7% over 140 ms and raises elevation to 16.
                view.animate().scaleX(z ? 1.07f : 1.0f).scaleY(z ? 1.07f : 1.0f).setDuration(140L).start();
                view.setTranslationZ(z ? 16.0f : 0.0f);
                return;
        }
    }
}
