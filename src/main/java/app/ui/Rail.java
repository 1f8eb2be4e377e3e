/*
 * Pairs a name with a list of items as a ListItem that compares by value.
 */
package app.ui;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class Rail extends ListItem {
    public final String name;
    public final List items;

    public Rail(String name, List items) {
        // A null for either argument throws, so equals and hashCode can read both fields without
        // null checks.
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(items, "items");
        this.name = name;
        this.items = items;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Rail)) {
            return false;
        }
        Rail rail = (Rail) obj;
        return Intrinsics.areEqual(this.name, rail.name) && Intrinsics.areEqual(this.items, rail.items);
    }

    @Override
    public final int hashCode() {
        // Matches equals, since both use name and items; the name's hash is multiplied by 31.
        return this.items.hashCode() + (this.name.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "Rail(name=" + this.name + ", items=" + this.items + ")";
    }
}
