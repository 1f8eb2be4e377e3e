// Stand-in under the renamed name results.ResultKt: kotlin.ResultKt, through the members of a.ResultKt.
package results;

public final class ResultKt extends a.ResultKt {
    private ResultKt() {
    }
}
