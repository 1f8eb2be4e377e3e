// Stand-in under the shrunk name j0.b0_2: androidx.lifecycle.LifecycleOwnerKt (b = getLifecycleScope).
package j0;

import androidx.lifecycle.LifecycleCoroutineScope;

public final class b0_2 {
    private b0_2() {
    }

    /** owner.lifecycleScope. */
    public static LifecycleCoroutineScope b(androidx.lifecycle.LifecycleOwner owner) {
        return androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(owner);
    }
}
