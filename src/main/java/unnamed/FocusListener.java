package unnamed;

import android.view.View;

import app.ui.FocusScaleListener;

/** Focus listeners of the other version's screens; kind 0: a button's focus look (the app's scale on focus). */
public final class FocusListener implements View.OnFocusChangeListener {
    public final int kind;

    public FocusListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        new FocusScaleListener(0).onFocusChange(view, hasFocus);
    }
}
