/*
 * List placeholder item identified only by its position index, with equality and hashing on that
 * index.
 */
package app.ui;

public final class Skeleton extends ListItem {
    public final int index;

    public Skeleton(int index) {
        this.index = index;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Skeleton)) {
            return false;
        }
        return this.index == ((Skeleton) obj).index;
    }

    @Override
    public final int hashCode() {
        // The hash is the index itself, so Skeleton(3) hashes to 3.
        return this.index;
    }

    @Override
    public final String toString() {
        return "Skeleton(index=" + this.index + ")";
    }
}
