// Stand-in under the other version's name unnamed.ColorUtils: androidx.core ContextCompat.getColorStateList,
// handing on to the platform's Context.getColorStateList (androidx.core's own inflater reads the
// android:lStar attribute, which this build's resources leave out).
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;

public final class ColorUtils {
    private ColorUtils() {
    }

    public static ColorStateList getColorStateList(Context context, int id) {
        return context.getColorStateList(id);
    }
}
