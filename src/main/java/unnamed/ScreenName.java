package unnamed;

/** The releases screen's name in the navigation (see Screen). */
public final class ScreenName extends Screen {
    public static final ScreenName SOON = new ScreenName();

    private ScreenName() {
        super(null);
    }
}
