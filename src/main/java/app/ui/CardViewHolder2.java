/*
 * Wraps an item view and passes it unchanged to the j3.g1_2 superclass, adding no state or
 * behavior of its own.
 */
package app.ui;

import android.view.View;

public final class CardViewHolder2 extends j3.g1_2 {
    public CardViewHolder2(View view) {
        super(view);
    }
}
