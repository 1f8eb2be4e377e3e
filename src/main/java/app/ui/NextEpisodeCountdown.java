/*
 * One-second countdown shown before the next episode auto-plays. While time is left, each run
 * shows the next episode's name and the remaining seconds, decrements the shared counter and
 * reposts itself on the activity's handler. The first run at zero or below hides the overlay,
 * optionally marks the current item watched and starts the next episode.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import cc.valrebex.tv.PlayerActivity;

import java.util.List;

public final class NextEpisodeCountdown implements Runnable {
    public final kotlin.jvm.internal.Ref.IntRef secondsLeft;
    public final TextView label;
    public final PlayerActivity activity;
    public final boolean markWatched;
    public final View overlay;

    public NextEpisodeCountdown(kotlin.jvm.internal.Ref.IntRef secondsLeft, TextView label, PlayerActivity activity, boolean markWatched, View overlay) {
        this.secondsLeft = secondsLeft;
        this.label = label;
        this.activity = activity;
        this.markWatched = markWatched;
        this.overlay = overlay;
    }

    @Override
    public final void run() {
        String str13;
        PlayerActivity playerActivity = this.activity;
        kotlin.jvm.internal.Ref.IntRef intRef = this.secondsLeft;
        // Starting from 3, successive runs show 3, 2 and 1, and the fourth run advances about
        // three seconds after the first.
        if (intRef.element <= 0) {
            // Countdown finished: close the overlay and move on
            boolean z = this.markWatched;
            PlayerActivity.hideNextPrompt(playerActivity, this.overlay);
            playerActivity.keyPressCount++;
            if (z) {
                playerActivity.markWatched(true);
            }
            playerActivity.playNextEpisode();
        } else {
            if (playerActivity.hasTorrentPlaylist()) {
                // Needs a file after torrentIndex; List.get throws otherwise.
                TorrentFile torrentFile3 = (TorrentFile) ((List) playerActivity.torrentFiles).get(playerActivity.torrentIndex + 1);
                kotlin.Pair fVar = TorrentHelper.parseSeasonEpisode(torrentFile3.path);
                if (fVar != null) {
                    Object season = fVar.getFirst();
                    // A parsed season of zero or less falls back to torrentSeason: parsed (0, 4)
                    // with torrentSeason 2 gives S2:E4.
                    Integer integer = (Integer) (((Number) season).intValue() <= 0 ? null : season);
                    str13 = "S" + (integer != null ? integer.intValue() : playerActivity.torrentSeason) + ":E" + fVar.getSecond();
                } else {
                    str13 = torrentFile3.normalizedPath();
                }
            } else {
                str13 = android.support.v4.media.session.a_2.d(playerActivity.season, playerActivity.episode + 1, "S", ":E");
            }
            this.label.setText("Следующая серия · " + str13 + " через " + intRef.element + "…");
            intRef.element = intRef.element - 1;
            playerActivity.handler.postDelayed(this, 1000L);
        }
    }
}
