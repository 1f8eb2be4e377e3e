package unnamed;

import android.view.View;

import app.ui.FocusScaleListener;

import cc.valrebex.tv.SoonActivity;

/**
 * Focus listeners of the other version's screens; kind 0: a button's focus look (the app's scale on focus);
 * kind 9: a tab pill of the releases screen, with that look and restyled as focused or not.
 */
public final class FocusListener implements View.OnFocusChangeListener {
    public final int kind;
    public final Object activity;

    public FocusListener(int kind) {
        this(null, kind, null);
    }

    public FocusListener(Object activity, int kind, String key) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        new FocusScaleListener(0).onFocusChange(view, hasFocus);
        if (kind == 9) ((SoonActivity) activity).updateTabs();
    }
}
