package actions;

import cc.valrebex.tv.RoomJoinActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** A screen's button action, picked by kind: 3 erases the last character of the room code. */
public final class ActivityAction implements Function0<Unit> {
    public final RoomJoinActivity activity;
    public final int kind;

    public ActivityAction(RoomJoinActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final Unit invoke() {
        switch (kind) {
            case 3: {
                // Erasing with nothing typed changes nothing.
                StringBuilder code = activity.code;
                if (code.length() > 0) {
                    code.deleteCharAt(code.length() - 1);
                    activity.refreshCode();
                }
                return Unit.INSTANCE;
            }
            default:
                throw new IllegalArgumentException("ActivityAction kind " + kind);
        }
    }
}
