package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A word of a phrase in CatalogPhraseFlow; the flow lays these out as running text. */
public class PhraseTextView extends TextView {
    public PhraseTextView(Context context) {
        super(context);
    }

    public PhraseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
