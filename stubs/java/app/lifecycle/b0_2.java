// Stand-in under the shrunk name app.lifecycle.b0_2: androidx.lifecycle.LifecycleOwnerKt (b = getLifecycleScope).
package app.lifecycle;

import androidx.lifecycle.LifecycleCoroutineScope;

public final class b0_2 {
    private b0_2() {
    }

    /** owner.lifecycleScope. */
    public static LifecycleCoroutineScope b(androidx.lifecycle.LifecycleOwner owner) {
        return androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(owner);
    }
}
