package app.ui;

import android.view.View;

/**
 * a() dispatches on kind, and b() applies window insets.
 */
public final class DeferredCallback implements y.g_2, p0.h_2 {
    public final int kind;
    public final Object target;
    public final int value;

    public DeferredCallback(int value, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    public DeferredCallback(int value, BaseActivity baseActivity) {
        this.kind = 0;
        this.value = value;
        this.target = baseActivity;
    }

    @Override
    public void a(Object obj) {
        switch (this.kind) {
            // Kind 1 passes u0Var.a. Every other kind passes the target itself.
            case 1:
                w0.u0_2 u0Var = (w0.u0_2) this.target;
                ((m0.w0_2) obj).p(u0Var.a, this.value);
                return;
            default:
                m0.i0_2 i0Var = (m0.i0_2) this.target;
                int i = this.value;
                ((m0.w0_2) obj).k(i0Var, i);
                return;
        }
    }

    public y.o0_2 b(View v, y.o0_2 insets) {
        BaseActivity activity = (BaseActivity) this.target;
        // Type mask 7 covers the system bars; keep the view clear of them at the bottom
        int bottomInset = insets.a.f(7).d;
        // Bottom padding is set to value plus the inset rather than added to, so repeated inset
        // passes do not accumulate.
        v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), this.value + bottomInset);
        v.post(new InsetsRunnable(v, activity));
        // The insets are returned unconsumed, so child views still receive them.
        return insets;
    }
}
