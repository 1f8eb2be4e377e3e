// Stand-in under the half-renamed name j8.Function0: kotlin.jvm.functions.Function0 (members keep their real names).
package j8;

public interface Function0<R> extends kotlin.jvm.functions.Function0<R> {
}
