/*
 * Appends one fixed character to the code buffer of a RoomJoinActivity and refreshes its display,
 * keeping the code at most six characters long.
 */
package app.ui;

import cc.valrebex.tv.RoomJoinActivity;

import j8.Function0;
import w7.Unit;

public final class CodeInputAction implements Function0 {
    public final RoomJoinActivity activity;
    public final char ch;

    public CodeInputAction(RoomJoinActivity roomJoinActivity, char c) {
        this.activity = roomJoinActivity;
        this.ch = c;
    }

    @Override // j8.Function0
    public final Object invoke() {
        RoomJoinActivity roomJoinActivity = this.activity;
        StringBuilder sb = roomJoinActivity.code;
        // Once six characters are present, input is ignored: nothing is appended and no refresh
        // happens, but Unit is still returned.
        if (sb.length() < 6) {
            sb.append(this.ch);
            roomJoinActivity.refreshCode();
        }
        return Unit.INSTANCE;
    }
}
