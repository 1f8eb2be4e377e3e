/*
 * Connects a media3 time bar to the player screen. Starting or moving a scrub asks PlayerActivity
 * for a preview thumbnail at that position, and stopping hides the tp_box view.
 */
package app.ui;

import androidx.media3.ui.TimeBar;

import cc.valrebex.tv.PlayerActivity;
import cc.valrebex.tv.R;


public final class SeekBarListener implements TimeBar.OnScrubListener {
    public final PlayerActivity activity;

    public SeekBarListener(PlayerActivity playerActivity) {
        this.activity = playerActivity;
    }

    @Override // g3.ScrubListener
    public final void onScrubStart(TimeBar defaultTimeBar, long j) {
        PlayerActivity playerActivity = activity;
        boolean z = PlayerActivity.decodersProbed;
        playerActivity.updateThumbnail(j);
    }

    @Override // g3.ScrubListener
    public final void onScrubStop(TimeBar defaultTimeBar, long j, boolean z) {
        // 8 is View.GONE, so the preview box takes no layout space once scrubbing ends.
        activity.findViewById(R.id.tp_box).setVisibility(8);
    }

    @Override // g3.ScrubListener
    public final void onScrubMove(TimeBar defaultTimeBar, long j) {
        PlayerActivity playerActivity = activity;
        boolean z = PlayerActivity.decodersProbed;
        playerActivity.updateThumbnail(j);
    }
}
