package listeners;

import android.view.View;
import android.widget.TextView;

/**
 * Click to show a long text in full, click again to fold it back to {@code collapsedLines} lines
 * (the person's biography, kind 1; a review card's text, kind 5). Both kinds fold the same way.
 */
public final class ExpandCollapseListener implements View.OnClickListener {
    public final int collapsedLines;
    public final int kind;
    public final TextView text;

    public ExpandCollapseListener(int collapsedLines, int kind, TextView text) {
        this.collapsedLines = collapsedLines;
        this.kind = kind;
        this.text = text;
    }

    @Override
    public final void onClick(View view) {
        text.setMaxLines(text.getMaxLines() == collapsedLines ? Integer.MAX_VALUE : collapsedLines);
    }
}
