// Stand-in under the half-renamed name j8.Function0: kotlin.jvm.functions.Function0 (members keep their real names;
// not generic, as R8 left it, so SuspendLambda subclasses, already a Function<Object>, can implement it).
package j8;

public interface Function0 extends kotlin.jvm.functions.Function0<Object> {
}
