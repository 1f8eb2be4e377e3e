package unnamed;

/** A launcher icon the user can pick: its id, its title, the activity-alias that shows it and its image. */
public final class IconVariant {
    public final String id;
    public final String title;
    public final String alias;
    public final int icon;

    public IconVariant(String id, String title, String alias, int icon) {
        this.id = id;
        this.title = title;
        this.alias = alias;
        this.icon = icon;
    }
}
