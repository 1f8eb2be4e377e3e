// Stand-in under the other version's name unnamed.Coil: coil.Coil.imageLoader(context).
package unnamed;

import android.content.Context;

public class Coil {
    public static ImageLoader imageLoader(Context context) {
        return new ImageLoader(coil.Coil.imageLoader(context));
    }

    public static ImageLoader get(Context context) {
        return imageLoader(context);
    }
}
