// Stand-in under the half-renamed name j8.Function1: kotlin.jvm.functions.Function1 (members keep their real names).
package j8;

public interface Function1<P1, R> extends kotlin.jvm.functions.Function1<P1, R> {
}
