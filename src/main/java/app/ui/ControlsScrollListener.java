package app.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;
import j3.ScrollListenerBase;

public final class ControlsScrollListener extends ScrollListenerBase {

    public final kotlin.jvm.internal.Ref.BooleanRef controller;

    public final View controls;

    public ControlsScrollListener(kotlin.jvm.internal.Ref.BooleanRef controlsState, View view) {
        this.controller = controlsState;
        this.controls = view;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int i) {
        View view = this.controls;
        kotlin.jvm.internal.Ref.BooleanRef activity = this.controller;
        // A delta above 10 passes false, and a delta below -10 passes true. Deltas between -10 and
        // 10 change nothing, so tiny scrolls don't toggle the controls.
        if (i > 10) {
            AppUtils.animateTranslation(activity, view, false);
        } else if (i < -10) {
            AppUtils.animateTranslation(activity, view, true);
        }
        // Once the list can't scroll further up, true is passed whatever the delta was, overriding
        // a false set just above.
        if (!recyclerView.canScrollVertically(-1)) {
            AppUtils.animateTranslation(activity, view, true);
        }
    }
}
