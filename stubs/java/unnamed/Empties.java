// Stand-in under the other version's name unnamed.Empties: kotlin.collections.EmptyList (see EmptyLists).
package unnamed;

import java.util.List;

public final class Empties extends EmptyLists {
    public static final List LIST = EMPTY;
}
