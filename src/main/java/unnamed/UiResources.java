package unnamed;

import android.graphics.Typeface;

/** The typefaces the other version's drawn views use, made once. */
public final class UiResources {
    public final Typeface bold = Typeface.create("sans-serif-medium", Typeface.BOLD);
    public final Typeface regular = Typeface.create("sans-serif", Typeface.NORMAL);
}
