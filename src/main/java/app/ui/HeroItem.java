/*
 * List entry wrapping a single Title; two entries are equal exactly when their titles are equal,
 * and the hash is the title's hash.
 */
package app.ui;

public final class HeroItem extends ListItem {
    public final Title item;

    public HeroItem(Title title) {
        super();
        this.item = title;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof HeroItem)) {
            return false;
        }
        HeroItem other = (HeroItem) obj;
        if (!k8.h_2.a(this.item, other.item)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Consistent with equals; a null item makes this throw.
        return this.item.hashCode();
    }

    public final String toString() {
        return "Hero(title=" + this.item + ")";
    }
}
