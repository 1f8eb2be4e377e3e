package unnamed;

/** Gives CatalogRowsLayoutManager the current row spacing, in pixels, as a Number. */
public interface SpacingProvider {
    Object get();
}
