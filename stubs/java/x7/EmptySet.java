// Stand-in under the half-renamed name x7.EmptySet: kotlin.collections.EmptySet.INSTANCE.
package x7;

import java.util.Set;

public final class EmptySet {
    public static final Set INSTANCE = kotlin.collections.EmptySet.INSTANCE;

    private EmptySet() {
    }
}
