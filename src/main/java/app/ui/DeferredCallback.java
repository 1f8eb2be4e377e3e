package app.ui;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Applies window insets to the bottom navigation (AppUtils.setupBottomNav).
 */
public final class DeferredCallback implements OnApplyWindowInsetsListener {
    public final int kind;
    public final Object target;
    public final int value;

    public DeferredCallback(int value, BaseActivity baseActivity) {
        this.kind = 0;
        this.value = value;
        this.target = baseActivity;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        BaseActivity activity = (BaseActivity) this.target;
        // Type mask 7 covers the system bars; keep the view clear of them at the bottom
        int bottomInset = insets.getInsets(7).bottom;
        // Bottom padding is set to value plus the inset rather than added to, so repeated inset
        // passes do not accumulate.
        v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), this.value + bottomInset);
        v.post(new FocusScrollTask(v, activity));
        // The insets are returned unconsumed, so child views still receive them.
        return insets;
    }
}
