package unnamed;

import android.animation.ValueAnimator;

import java.util.LinkedHashSet;

import cc.valrebex.tv.HomePulseDot;

/** The pulsing dots on screen and the one animator that drives them all, with its current progress (0..1). */
public final class PulseRegistry {
    public static final LinkedHashSet<HomePulseDot> dots = new LinkedHashSet<>();
    public static ValueAnimator animator;
    public static float progress;

    private PulseRegistry() {
    }

    /** A dot leaves; the animator stops with the last one. */
    public static void remove(HomePulseDot dot) {
        if (dots.remove(dot) && dots.isEmpty() && animator != null) {
            animator.cancel();
            animator = null;
            progress = 0f;
        }
    }
}
