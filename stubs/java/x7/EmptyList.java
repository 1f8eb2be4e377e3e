// Stand-in under the half-renamed name x7.EmptyList: kotlin.collections.EmptyList.INSTANCE (also under its shrunk name h).
package x7;

import java.util.List;

public final class EmptyList {
    public static final List INSTANCE = kotlin.collections.EmptyList.INSTANCE;
    public static final List h = kotlin.collections.EmptyList.INSTANCE;

    private EmptyList() {
    }
}
