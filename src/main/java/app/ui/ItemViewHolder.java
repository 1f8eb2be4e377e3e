/*
 * Holder that passes its item view to j3.g1_2 and adds no state of its own.
 */
package app.ui;

import android.view.View;

import org.jetbrains.annotations.NotNull;

public final class ItemViewHolder extends j3.g1_2 {

   public ItemViewHolder(@NotNull View itemView) {
      super(itemView);
   }
}
