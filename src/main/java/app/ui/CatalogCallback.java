/*
 * Applies a choice from the catalog screen to CatalogActivity, chosen by kind: kind 0 opens
 * DetailsActivity for a Title, and the other kinds take an Integer index and store it as the sort,
 * genre or year choice, which CatalogSupplier reads back.
 */
package app.ui;

import android.content.Intent;

import cc.valrebex.tv.CatalogActivity;
import cc.valrebex.tv.DetailsActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/** Catalog callbacks picked by kind: open a title's details, or store one of the picker choices. */
public final class CatalogCallback implements Function1 {

    public final int kind;

    @NotNull
    public final CatalogActivity activity;

    public CatalogCallback(@NotNull CatalogActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @NotNull
    @Override
    public final Object invoke(@NotNull Object argument) {
        switch (kind) {
            case 0:
                Title title = (Title) argument;
                Intrinsics.checkNotNullParameter(title, "t");
                Intent intent = new Intent(activity, DetailsActivity.class);
                intent.putExtra("id", title.id);
                intent.putExtra("type", title.type);
                activity.startActivity(intent);
                break;
            case 1:
                // The first choice is also persisted under the activity's key.
                int choice = activity.sortIndex = (Integer) argument;
                // Only the sort index outlives the screen, saved in private mode; genre and year
                // are kept in memory alone.
                activity.getSharedPreferences("alpac_catalog", 0).edit().putInt(activity.SORT_KEY, choice).apply();
                break;
            case 2:
                activity.genreIndex = (Integer) argument;
                break;
            default:
                // Any kind other than 0, 1 or 2, negative ones included, sets the year index; a
                // null argument fails when unboxed.
                activity.yearIndex = (Integer) argument;
        }

        return Unit.INSTANCE;
    }
}
