/*
 * Kotlin callback for a picked search result that opens the title through SearchActivity.openTitle
 * and returns Unit.
 */
package app.ui;

import cc.valrebex.tv.SearchActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SearchResultCallback implements Function1<Title, Unit> {
    public final int mode;
    public final SearchActivity activity;

    public SearchResultCallback(SearchActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final Unit invoke(Title title) {
        // Both branches do the same thing, so mode has no effect on the outcome.
        switch (mode) {
            case 0:
                SearchActivity.openTitle(activity, title);
                break;
            default:
                SearchActivity.openTitle(activity, title);
                break;
        }
        return Unit.INSTANCE;
    }
}
