/*
 * Turns touch gestures on the player view into playback control. A double tap seeks or toggles
 * play depending on which third of the screen it hits, a long press switches to double speed and
 * shows a pill, and a single tap toggles the controller. Double tap and long press act on the
 * activity's player and leave playback alone while it is null.
 */
package app.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.media3.ui.PlayerView;

import cc.valrebex.tv.PlayerActivity;
import cc.valrebex.tv.R;

public final class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {

    public final PlayerView playerView;

    public final PlayerActivity activity;

    public PlayerGestureListener(PlayerView playerView, PlayerActivity playerActivity) {
        this.playerView = playerView;
        this.activity = playerActivity;
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnDoubleTapListener
    public final boolean onDoubleTap(MotionEvent motionEvent) {
        k8.h_2.e(motionEvent, "e");
        androidx.media3.exoplayer.ExoPlayer player = this.activity.player;
        if (player != null) {
            // For a view 1920 pixels wide this is 640, so an x below 640 seeks back, an x above
            // 1280 seeks forward and the middle toggles play.
            int width = this.playerView.getWidth() / 3;
            PlayerActivity activity = this.activity;
            // Left third seeks back, right third seeks forward, middle toggles playback.
            if (!activity.live && player.getDuration() > 0L) {
                if (motionEvent.getX() < width) {
                    PlayerActivity.seekBy(activity, -1);
                    return true;
                }
                if (motionEvent.getX() > this.playerView.getWidth() - width) {
                    PlayerActivity.seekBy(activity, 1);
                    return true;
                }
                if (player.isPlaying()) {
                    player.pause();
                    return true;
                }
                player.play();
            }
        }
        return true;
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
    public final boolean onDown(MotionEvent motionEvent) {
        // Returning true from onDown keeps the detector receiving the rest of the gesture, which
        // the tap and long press callbacks need.
        k8.h_2.e(motionEvent, "e");
        return true;
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
    public final void onLongPress(MotionEvent motionEvent) {
        k8.h_2.e(motionEvent, "e");
        PlayerActivity playerActivity = this.activity;
        androidx.media3.exoplayer.ExoPlayer player = playerActivity.player;
        // subtitlesShown acts as a guard so repeated long presses do not apply the speed again;
        // paused and live playback are left alone.
        if (player != null && !playerActivity.subtitlesShown && !playerActivity.live && player.isPlaying()) {
            playerActivity.subtitlesShown = true;
            player.setPlaybackParameters(new androidx.media3.common.PlaybackParameters(2.0f));
            ((TextView) playerActivity.findViewById(R.id.boost_pill)).setVisibility(View.VISIBLE);
        }
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnDoubleTapListener
    public final boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        k8.h_2.e(motionEvent, "e");
        // This runs only once a double tap is ruled out, so a double tap never also toggles the
        // controller.
        PlayerView view = this.playerView;
        // A tap shows the controller, or hides it when it is fully shown.
        if (!view.isControllerFullyVisible()) {
            view.showController();
        } else {
            view.hideController();
        }
        return true;
    }
}
