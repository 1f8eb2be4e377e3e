/*
 * Continuation object for ApiRequests.isListed: when resumed, it stores the result, sets the top
 * bit of label and calls isListed again with itself as the continuation.
 */
package app.ui;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class State extends ContinuationImpl {
    public ApiRequests owner;
    public String key;
    public final ApiRequests source;
    public int index;
    public Object result;
    public int label;

    public State(ApiRequests apiRequests, ContinuationImpl continuation) {
        super(continuation);
        this.source = apiRequests;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.source.isListed(0, null, this);
    }
}
