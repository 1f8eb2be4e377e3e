/*
 * Keeps two untyped objects and a flag that each interface method casts differently: handleRequest
 * reads them as a SessionCore and an m0.i0_2 item, while g reads them as an Android Context and
 * Intent.
 */
package app.session;

import android.content.Context;
import android.content.Intent;

public final class ContextIntentHandler implements ControllerRequestHandler, j6.a_2 {
    public final Object context;
    public final Object intent;
    public final boolean enabled;

    public ContextIntentHandler(Object context, Object intent, boolean enabled) {
        this.context = context;
        this.intent = intent;
        this.enabled = enabled;
    }

    @Override
    public void handleRequest(ControllerHandle request) {
        SessionCore ctrl = (SessionCore) this.context;
        m0.i0_2 item = (m0.i0_2) this.intent;
        p6.o_2 future = ctrl.delegate.o(request, l6.k0_2.n(item), -1, -9223372036854775807L);
        d.m_2 listener = new d.m_2(ctrl, request, this.enabled);
        future.a(new p6.s_2(future, 0, listener), p6.q_2.INSTANCE);
    }

    @Override
    public Object g(j6.o_2 task) {
        Context context = (Context) this.context;
        Intent intent = (Intent) this.intent;
        // Only a task whose result is 402, and only when x5.b_2.b() holds, is replaced; the
        // replacement chain ends in MultiDispatcher kind 18, whose g returns 403.
        if (x5.b_2.b() && ((Integer) task.f()).intValue() == 402) {
            return m7.i_2.a(context, intent, this.enabled).c(new h3.b_2(0), new MultiDispatcher(18));
        }
        return task;
    }
}
