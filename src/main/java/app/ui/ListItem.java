package app.ui;

/**
 * A row of the home list (HeroRailAdapter): the hero, a rail or a skeleton placeholder. Its stable
 * id stays the same while the row stays (the hero, a rail of one name, a skeleton slot).
 */
public abstract sealed class ListItem permits HeroItem, Rail, Skeleton {

    public final long stableId() {
        if (this instanceof HeroItem) {
            return -1L;
        }
        if (this instanceof Skeleton) {
            return -2L - ((Skeleton) this).index;
        }
        return ((Rail) this).name.hashCode() & 0xffffffffL;
    }
}
