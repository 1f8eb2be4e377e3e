package unnamed;

import androidx.media3.ui.TimeBar;

import cc.valrebex.tv.PlTimeBar;

/** Follows a scrub on PlTimeBar: while it lasts the bar draws its knob at the scrub position. */
public final class TimeBarListener implements TimeBar.OnScrubListener {
    public final PlTimeBar bar;
    public final int kind;

    public TimeBarListener(PlTimeBar bar, int kind) {
        this.bar = bar;
        this.kind = kind;
    }

    @Override
    public void onScrubStart(TimeBar timeBar, long position) {
        bar.scrubbing = true;
        bar.scrubPosition = position;
        bar.invalidate();
    }

    @Override
    public void onScrubMove(TimeBar timeBar, long position) {
        bar.scrubPosition = position;
        bar.invalidate();
    }

    @Override
    public void onScrubStop(TimeBar timeBar, long position, boolean canceled) {
        bar.scrubbing = false;
        bar.invalidate();
    }
}
