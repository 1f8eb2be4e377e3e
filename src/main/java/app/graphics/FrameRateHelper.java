package app.graphics;

import android.os.Build;
import android.view.Surface;

/** Frame-rate matching from API 30: tells the display which frame rate the video surface shows. */
public final class FrameRateHelper {
    private FrameRateHelper() {
    }

    public static void setFrameRate(Surface surface, float fps) {
        if (Build.VERSION.SDK_INT >= 30 && surface.isValid()) {
            surface.setFrameRate(fps, Surface.FRAME_RATE_COMPATIBILITY_FIXED_SOURCE);
        }
    }
}
