/*
 * Continuation object tied to one UiUtils instance; when resumed it stores the value it receives,
 * flags its state and calls UiUtils.runSuspend again, passing itself.
 */
package app.ui;

import android.content.Context;

import org.json.JSONArray;

public final class SuspendContinuation extends d8.c_2 {
    public UiUtils owner;
    public Context context;
    public JSONArray entries;
    public JSONArray items;
    public int count;
    public int index;
    public Object result;
    public int state;
    public final UiUtils outer;

    public SuspendContinuation(UiUtils uiUtils, d8.c_2 continuation) {
        super(continuation);
        this.outer = uiUtils;
    }

    @Override
    public final Object i(Object obj) {
        this.result = obj;
        // Sets only the top bit of state and keeps the lower bits; runSuspend gets this object as
        // its second argument, so it can read both result and state.
        this.state |= Integer.MIN_VALUE;
        return this.outer.runSuspend(null, this);
    }
}
