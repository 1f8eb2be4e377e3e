/*
 * Runs one of several PlayerActivity UI or playback steps, picked by variant. The steps cover the
 * sleep-timer exit, fading or hiding the party and skip widgets, committing a pending seek,
 * restarting playback at the saved position, and reinitialising or closing the player.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cc.valrebex.tv.PlayerActivity;
import cc.valrebex.tv.R;

public final class PlayerTask implements Runnable {
    public final int variant;
    public final PlayerActivity activity;

    public PlayerTask(PlayerActivity playerActivity, int i) {
        this.variant = i;
        this.activity = playerActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.variant;
        PlayerActivity this$0 = this.activity;
        switch (i) {
            case 0:
                // On sleep-timer expiry this shows a long toast (duration 1), calls reportProgress
                // with false, then closes the screen.
                Toast.makeText(this$0, "Таймер сна — до встречи", 1).show();
                this$0.reportProgress(false);
                this$0.finish();
                return;
            case 1:
                ((TextView) this$0.findViewById(R.id.party_badge)).animate().alpha(0.15f).setDuration(600).start();
                return;
            case 2:
                // 8 is View.GONE, so the chat panel also stops taking layout space.
                this$0.findViewById(R.id.party_chat).setVisibility(8);
                return;
            case 3:
                // seekTarget is -1 when no seek is pending. It and seekRepeats are reset before
                // seeking, and a pending target is dropped when the player is null.
                long target = this$0.seekTarget;
                this$0.seekTarget = -1L;
                this$0.seekRepeats = 0;
                this$0.findViewById(R.id.scrub_box).setVisibility(8);
                this$0.findViewById(R.id.tp_box).setVisibility(8);
                if (target >= 0L) {
                    androidx.media3.exoplayer.ExoPlayer player = this$0.player;
                    if (player != null) {
                        player.seekTo(target);
                        return;
                    }
                    return;
                }
                return;
            case 4:
                View skipCard = this$0.findViewById(R.id.skip_card);
                // Slides the card right by 35% of its width while fading it out over 200 ms, so a
                // card 400 px wide moves 140 px; ViewActionRunnable(skipCard, 0) then runs as the
                // end action.
                skipCard.animate().translationX(skipCard.getWidth() * 0.35f).alpha(0.0f).setDuration(200).withEndAction(new ViewActionRunnable(skipCard, 0)).start();
                return;
            case 5:
                this$0.findViewById(R.id.btn_skip).setVisibility(8);
                return;
            case 6:
                androidx.media3.exoplayer.ExoPlayer player2 = this$0.player;
                if (player2 != null) {
                    player2.prepare();
                    // A saved position of 0 or less means starting from the beginning, so no seek
                    // is made before playback is enabled.
                    long j = this$0.savedPosition;
                    if (j > 0L) {
                        player2.seekTo(j);
                    }
                    player2.setPlayWhenReady(true);
                    return;
                }
                return;
            // Variant 7 and any variant not listed both call initPlayer.
            case 7:
                this$0.initPlayer();
                return;
            case 8:
                this$0.finish();
                return;
            default:
                this$0.initPlayer();
                return;
        }
    }
}
