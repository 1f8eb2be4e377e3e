/*
 * Forwards every touch on the player view to a GestureDetector. When the finger lifts or the
 * gesture is cancelled while the player's subtitlesShown flag is set, it clears the flag, sets the
 * ExoPlayer back to the stored playbackSpeed and hides the boost_pill overlay.
 */
package app.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cc.valrebex.tv.PlayerActivity;
import cc.valrebex.tv.R;

public final class PlayerTouchListener implements View.OnTouchListener {
    public final GestureDetector gestureDetector;
    public final PlayerActivity player;

    public PlayerTouchListener(GestureDetector gestureDetector, PlayerActivity player) {
        this.gestureDetector = gestureDetector;
        this.player = player;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent ev) {
        PlayerActivity p = this.player;
        GestureDetector gd = this.gestureDetector;

        boolean hw = PlayerActivity.hwdec;
        // The detector sees each event before the release check, including the UP or CANCEL
        // itself.
        gd.onTouchEvent(ev);

        int action = ev.getActionMasked();
        // CANCEL is treated like UP, so the speed is restored even when the gesture is taken away
        // rather than finished.
        boolean isRelease = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;

        if (isRelease && p.subtitlesShown) {
            // отпустили — вернуть прежнюю скорость воспроизведения
            p.subtitlesShown = false;
            androidx.media3.exoplayer.ExoPlayer ctrl = p.player;
            // With no player, the flag is still cleared and the overlay still hidden.
            if (ctrl != null) {
                ctrl.setPlaybackParameters(new androidx.media3.common.PlaybackParameters(p.playbackSpeed));
            }
            // убираем оверлей скорости
            TextView boostPill = (TextView) p.findViewById(R.id.boost_pill);
            boostPill.setVisibility(View.GONE);
        }

        // Always true, so the view consumes every touch sequence and keeps receiving its later
        // MOVE and UP events.
        return true;
    }
}
