package app.ui;

/**
 * Paging state of one home rail (NavigationHandler kind 3, SearchResultsLoader): the last page
 * loaded, a page load running, no more pages.
 */
public final class FlagsState {
    public int page;
    public boolean loading;
    public boolean endReached;
}
