/*
 * Produces a value chosen by mode on each call: modes 0 and 1 yield Unit, mode 2 a Boolean, and
 * every other mode a new z8.r_2 built from a z8.q_2. Nothing is cached, so each call builds a
 * fresh object.
 */
package app.ui;

import android.content.res.Resources;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ConfigSupplier implements Function0<Object> {
    public final int mode;

    public ConfigSupplier(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object invoke() {
        int mode = this.mode;
        Unit unit = Unit.INSTANCE;
        switch (mode) {
            case 0:
                return unit;
            case 1:
                return unit;
            case 2:
                // True only when the system display is wider than 1920 pixels: a width of 1920
                // gives false, 3840 gives true.
                return Resources.getSystem().getDisplayMetrics().widthPixels > 1920;
            case 3:
                {
                    // Modes 3 to 5 start from HttpClientHolder.client.a() and differ only in their time
                    // values: 25 seconds here, 60 in mode 4.
                    z8.q_2 builder = HttpClientHolder.client.a();
                    builder.a(25L, TimeUnit.SECONDS);
                    return new z8.r_2(builder);
                }
            case 4:
                {
                    z8.q_2 builder = HttpClientHolder.client.a();
                    builder.a(60L, TimeUnit.SECONDS);
                    return new z8.r_2(builder);
                }
            case 5:
                {
                    z8.q_2 builder = HttpClientHolder.client.a();
                    TimeUnit seconds = TimeUnit.SECONDS;
                    // Mode 5 sets fields w and v from a9.c_2.b with 4 and 6 seconds and passes 5
                    // seconds to a.
                    builder.w = a9.c_2.b(4L, seconds);
                    builder.a(5L, seconds);
                    builder.v = a9.c_2.b(6L, seconds);
                    return new z8.r_2(builder);
                }
            default:
                // Unlike modes 3 to 5, this starts from a new z8.q_2 rather than from
                // HttpClientHolder.client.
                return new z8.r_2(new z8.q_2());
        }
    }
}
