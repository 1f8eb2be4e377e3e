package app.ui;

/**
 * A rail's "near the end" action (HeroRailAdapter, kind 1): PosterAdapter calls it while binding one
 * of the last cards, and it asks for the rail's next page through the adapter's onInfo handler
 * (NavigationHandler kind 3) with the rail's name.
 */
public final class RailAction implements j8.a_2 {
    public final HeroRailAdapter adapter;
    public final int kind;
    public final Rail rail;

    public RailAction(HeroRailAdapter adapter, int kind, Rail rail) {
        this.adapter = adapter;
        this.kind = kind;
        this.rail = rail;
    }

    @Override
    public final Object b() {
        return adapter.onInfo.a(rail.name);
    }
}
