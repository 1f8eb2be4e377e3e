// Stand-in under the renamed name result.ResultKt: kotlin.ResultKt, through the members of a.ResultKt.
package result;

public final class ResultKt extends a.ResultKt {
    private ResultKt() {
    }
}
