// Stand-in under the half-renamed name j8.Function2: kotlin.jvm.functions.Function2 (members keep their real names).
package j8;

public interface Function2<P1, P2, R> extends kotlin.jvm.functions.Function2<P1, P2, R> {
}
