package unnamed;

import android.animation.ValueAnimator;

import cc.valrebex.tv.HomePulseDot;

/** Each frame of the shared pulse: the progress is kept and every registered dot redraws. */
public final class PulseUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        PulseRegistry.progress = (Float) animation.getAnimatedValue();
        for (HomePulseDot dot : PulseRegistry.dots) {
            dot.invalidate();
        }
    }
}
