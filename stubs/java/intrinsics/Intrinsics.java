// Stand-in under the renamed name intrinsics.Intrinsics: kotlin.jvm.internal.Intrinsics, through the members of k8.Intrinsics.
package intrinsics;

public final class Intrinsics extends k8.Intrinsics {
    private Intrinsics() {
    }
}
