// Stand-in under the renamed name jvm.Intrinsics: kotlin.jvm.internal.Intrinsics, through the members of k8.Intrinsics.
package jvm;

public final class Intrinsics extends k8.Intrinsics {
    private Intrinsics() {
    }
}
