/*
 * Holds one item view and passes it unchanged to its superclass constructor.
 */
package app.ui;

import android.view.View;

public final class CardViewHolder extends j3.g1_2 {
   public CardViewHolder(View itemView) {
      super(itemView);
   }
}
