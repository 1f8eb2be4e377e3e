// Stand-in under the other version's name unnamed.BaseTimeBar: media3's DefaultTimeBar, built with the
// arguments in the order its callers give them; `listeners` hands each added listener on to addListener.
package unnamed;

import android.content.Context;
import android.util.AttributeSet;

import androidx.media3.ui.DefaultTimeBar;
import androidx.media3.ui.TimeBar;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

public class BaseTimeBar extends DefaultTimeBar {
    public final Listeners listeners = new Listeners();

    public BaseTimeBar(Context context, AttributeSet attrs, AttributeSet timebarAttrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, timebarAttrs);
    }

    /** The scrub listeners added through this set, each also added to the time bar. */
    public final class Listeners extends AbstractSet<TimeBar.OnScrubListener> {
        private final CopyOnWriteArraySet<TimeBar.OnScrubListener> added = new CopyOnWriteArraySet<>();

        @Override
        public boolean add(TimeBar.OnScrubListener listener) {
            addListener(listener);
            return added.add(listener);
        }

        @Override
        public boolean remove(Object listener) {
            if (listener instanceof TimeBar.OnScrubListener) removeListener((TimeBar.OnScrubListener) listener);
            return added.remove(listener);
        }

        @Override
        public Iterator<TimeBar.OnScrubListener> iterator() {
            return added.iterator();
        }

        @Override
        public int size() {
            return added.size();
        }
    }
}
