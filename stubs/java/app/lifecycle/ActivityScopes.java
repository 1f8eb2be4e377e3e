// Stand-in under the name app.lifecycle.ActivityScopes: androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope under the names the app calls.
package app.lifecycle;

import androidx.lifecycle.LifecycleCoroutineScope;

public final class ActivityScopes {
    private ActivityScopes() {
    }

    public static LifecycleCoroutineScope lifecycleScope(androidx.lifecycle.LifecycleOwner owner) {
        return androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(owner);
    }

    public static LifecycleCoroutineScope getLifecycleScope(androidx.lifecycle.LifecycleOwner owner) {
        return androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(owner);
    }

    public static LifecycleCoroutineScope scopeOf(androidx.lifecycle.LifecycleOwner owner) {
        return androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(owner);
    }
}
