/*
 * Keeps the saved values of a suspended StreamResolver.load call in its L$, I$ and D$ fields and
 * hands control back to load when resumed.
 */
package app.ui;

import android.content.Context;

// Continuation state for the suspending StreamResolver.load call.
public final class StateContinuation extends d8.c_2 {
    public double D$1;
    public Object result;
    public int flags;
    public StreamResolver L$0;
    public Context L$1;
    public String L$2;
    public String L$3;
    public String L$4;
    public String L$5;
    public int I$0;
    public int I$1;
    public int I$2;
    public int I$3;
    public double D$0;
    public final StreamResolver host;

    public StateContinuation(StreamResolver resolver, d8.c_2 continuation) {
        super(continuation);
        host = resolver;
    }

    @Override
    public final Object i(Object obj) {
        this.result = obj;
        flags |= Integer.MIN_VALUE;
        // Stores the resumed value, sets the top bit of flags, then re-enters load with null and
        // zero arguments and this object.
        return host.load(null, 0, null, null, null, 0.0d, 0.0d, 0, 0, null, 0, this);
    }
}
