/*
 * Volatile static state about device types, plus a helper that builds a normalized device name
 * from Build.MANUFACTURER and Build.MODEL.
 */
package app.ui;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class DeviceInfo {
    public static volatile Set enabledTypes;
    public static volatile boolean initialized;
    public static volatile Set knownTypes;
    public static volatile long lastChecked;
    public static volatile int retryCount;

    static {
        // Both type sets start as the same x7.t_2.h set instead of null, so readers see a set
        // before any other assignment.
        java.util.Set emptySet = x7.t_2.h;
        knownTypes = emptySet;
        enabledTypes = emptySet;
    }

    // Manufacturer and model with whitespace runs collapsed to single spaces, lower-cased.
    public static String getDeviceName() {
        String str = p8.i_2.B0(Build.MANUFACTURER + " " + Build.MODEL).toString();
        Pattern pattern = Pattern.compile("\\s+");
        k8.h_2.d(pattern, "compile(...)");
        k8.h_2.e(str, "input");
        Matcher matcher = pattern.matcher(str);
        List parts;
        // Splits on whitespace runs by hand. With no match the whole string is one part; otherwise
        // each gap ends a part and the tail after the last match is added.
        if (!matcher.find()) {
            parts = w3.w_2.B(str.toString());
        } else {
            ArrayList list = new ArrayList<>(10);
            int start = 0;
            do {
                list.add(str.subSequence(start, matcher.start()).toString());
                start = matcher.end();
            } while (matcher.find());
            list.add(str.subSequence(start, str.length()).toString());
            parts = list;
        }
        // Rejoins the parts with single spaces and lower-cases them with Locale.ROOT, so the
        // result does not change with the device language; "Foo   Bar 2" becomes "foo bar 2".
        String name = x7.j_2.i0(parts, " ", null, null, null, 62).toLowerCase(Locale.ROOT);
        k8.h_2.d(name, "toLowerCase(...)");
        return name;
    }
}
