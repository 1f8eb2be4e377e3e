package listeners;

import android.view.View;

import app.ui.RoomJoinKt;

import cc.valrebex.tv.RoomJoinActivity;

/** A screen's button, picked by kind: 9 joins the room whose code is typed. */
public final class ActivityClickListener implements View.OnClickListener {
    public final RoomJoinActivity activity;
    public final int kind;

    public ActivityClickListener(RoomJoinActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 9:
                RoomJoinKt.joinRoom(activity);
                return;
            default:
                throw new IllegalArgumentException("ActivityClickListener kind " + kind);
        }
    }
}
