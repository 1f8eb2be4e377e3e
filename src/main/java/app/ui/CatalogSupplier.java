package app.ui;

import cc.valrebex.tv.CatalogActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

/** Catalog suppliers picked by kind: load the next page, or read one of the picker choices. */
public final class CatalogSupplier implements Function0 {

    public final int kind;

    @NotNull
    public final CatalogActivity activity;

    public CatalogSupplier(CatalogActivity catalogActivity, int kind) {
      this.kind = kind;
      this.activity = catalogActivity;
   }

   @Override
   public final Object invoke() {
      // Kinds 1 to 3 read back what CatalogCallback kinds 1, 2 and above store. Kind 0 loads the next page and
      // returns Unit, and any kind above 2 reads secondFilter.
      switch (kind) {
         case 0:
            activity.loadPage();
            return Unit.INSTANCE;
         case 1:
            return activity.sortIndex;
         case 2:
            return activity.genreIndex;
         default:
            return activity.yearIndex;
      }
   }
}
