// Stand-in under the other version's name unnamed.PaintUtils: Paint.setBlendMode(BlendMode.SCREEN) (API 29).
package unnamed;

import android.graphics.BlendMode;
import android.graphics.Paint;

public final class PaintUtils {
    private PaintUtils() {
    }

    public static void setScreenBlendMode(Paint paint) {
        paint.setBlendMode(BlendMode.SCREEN);
    }
}
