/*
 * Keeps the three views of one row together as a single value: its label, its container and a
 * separator.
 */
package app.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class RowViews {
    public final LinearLayout container;
    public final TextView label;
    public final View separator;

    /**
     * The constructor takes the label first, then the container, then the separator.
     */
    public RowViews(TextView textView, LinearLayout linearLayout, View view) {
        this.label = textView;
        this.container = linearLayout;
        this.separator = view;
    }
}
