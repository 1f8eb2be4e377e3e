package unnamed;

import cc.valrebex.tv.IptvGuideActivity;

/**
 * Posted scrolls of the other version's screens; kind 0: after the programme guide's window moved,
 * shows its time cursor a quarter into the programmes' width and focuses the programme there.
 */
public final class ScrollRunnable implements Runnable {
    public final IptvGuideActivity activity;
    public final int kind;

    public ScrollRunnable(IptvGuideActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        IptvGuideActivity a = activity;
        float width = (a.windowEnd - a.windowStart) / 60f * a.pixelsPerMinute;
        float x = (a.nowTime - a.windowStart) / 60f * a.pixelsPerMinute - a.guideHeight / 4f;
        a.scrollX = Math.max(0f, Math.min(x, width - a.guideHeight));
        a.updateScroll();
        a.focusProgram(Math.max(a.selectedIndex, 0), a.nowTime, true);
    }
}
