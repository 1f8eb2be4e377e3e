/*
 * View holder that adds nothing to ViewHolderBase beyond passing the item view.
 */
package app.ui;

import android.view.View;

import widgets.ViewHolderBase;

public final class ItemViewHolder2 extends ViewHolderBase {
    public ItemViewHolder2(View view) {
        super(view);
    }
}
