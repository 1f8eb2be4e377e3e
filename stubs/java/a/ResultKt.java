// Stand-in under the half-renamed name a.ResultKt: kotlin.ResultKt.
package a;

public class ResultKt {
    protected ResultKt() {
    }

    public static Object createFailure(Throwable exception) {
        return kotlin.ResultKt.createFailure(exception);
    }

    public static void throwOnFailure(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
    }

    /** createFailure whose value the caller drops (a runCatching whose result is unused). */
    public static Object report(Throwable exception) {
        return kotlin.ResultKt.createFailure(exception);
    }
}
