package app.ui;

import android.content.Context;
import android.os.Handler;

import cc.valrebex.tv.PlayerActivity;

import d.s_2;
import t1.e0_2;
import u7.f_2;
import y0.e_2;
import y0.m0_2;

import java.util.ArrayList;

public final class ExtendedRenderersFactory extends f_2 {
    public final boolean enableExtensions;

    public ExtendedRenderersFactory(PlayerActivity playerActivity, boolean enableExtensions, boolean preferExtensions) {
        super(playerActivity);
        this.enableExtensions = enableExtensions;
        // Stores 2 when extensions are preferred, otherwise 1, in the inherited field a.
        this.a = preferExtensions ? 2 : 1;
    }

    // When enabled, the sink is built with the default audio capabilities.
    @Override
    public final m0_2 c(Context context) {
        // With extensions disabled, the parent's sink is returned unchanged.
        if (!this.enableExtensions) {
            return super.c(context);
        }
        s_2 builder = new s_2(context);
        e_2 capabilities = e_2.c;
        builder.c = capabilities;
        return builder.a();
    }

    // The renderers are always built with extension mode 1.
    @Override
    public final void d(Context context, int extensionRendererMode, boolean enableDecoderFallback, Handler eventHandler, e0_2 eventListener, ArrayList out) {
        // The requested extensionRendererMode is ignored; the parent always receives 1.
        super.d(context, 1, enableDecoderFallback, eventHandler, eventListener, out);
    }
}
