// Stand-in under the other version's name unnamed.TimeBarAttrs: media3-ui's DefaultTimeBar styleable.
package unnamed;

public final class TimeBarAttrs {
    public static final int[] styleable = androidx.media3.ui.R.styleable.DefaultTimeBar;

    private TimeBarAttrs() {
    }
}
