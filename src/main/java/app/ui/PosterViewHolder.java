/*
 * Passes the given view to its superclass and adds no fields or behavior.
 */
package app.ui;

import android.view.View;

public final class PosterViewHolder extends j3.g1_2 {
    public PosterViewHolder(View view) {
        super(view);
    }
}
