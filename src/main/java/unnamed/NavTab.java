package unnamed;

/** The home screens' name in the navigation (see Screen). */
public final class NavTab extends Screen {
    public static final NavTab HOME = new NavTab();

    private NavTab() {
        super(null);
    }
}
