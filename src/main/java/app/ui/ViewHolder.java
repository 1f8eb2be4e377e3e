/*
 * Passes a row view straight to ViewHolderBase and adds nothing else.
 */
package app.ui;

import android.view.View;

import j3.ViewHolderBase;

public final class ViewHolder extends ViewHolderBase {

    public ViewHolder(View view) {
        super(view);
    }
}
