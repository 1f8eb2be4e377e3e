// Stand-in under the shrunk name l4.a_2: coil.Coil (a = imageLoader(context)).
package l4;

import android.content.Context;

public final class a_2 {
    private a_2() {
    }

    /** Coil.imageLoader(context), as the stand-in l4.h_2. */
    public static h_2 a(Context context) {
        return new h_2(coil.Coil.imageLoader(context));
    }
}
