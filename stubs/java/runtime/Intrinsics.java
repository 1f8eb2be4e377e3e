// Stand-in under the renamed name runtime.Intrinsics: kotlin.jvm.internal.Intrinsics, through the members of k8.Intrinsics.
package runtime;

public final class Intrinsics extends k8.Intrinsics {
    private Intrinsics() {
    }
}
