/*
 * Records whether a scheduled job repeats, under a fixed key in its persistable extras.
 */
package app.platform;

import android.os.PersistableBundle;

public abstract class PersistableBundleHelper {
    public static void setPeriodicExtra(PersistableBundle extras, boolean periodic) {
        extras.putBoolean("EXTRA_IS_PERIODIC", periodic);
    }
}
