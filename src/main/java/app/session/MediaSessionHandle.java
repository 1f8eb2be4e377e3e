package app.session;

import android.content.Context;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;

import androidx.media3.common.Player;

/**
 * The player screen's media session: media keys and the system's remote controls reach the player
 * through it, and it shows what is playing. release() ends it.
 */
public final class MediaSessionHandle {
    public final MediaSession session;

    public MediaSessionHandle(Context context, Player player, String title) {
        session = new MediaSession(context, "AlpacPlayer");
        session.setCallback(new MediaSession.Callback() {
            @Override
            public void onPlay() {
                player.play();
            }

            @Override
            public void onPause() {
                player.pause();
            }

            @Override
            public void onSeekTo(long pos) {
                player.seekTo(pos);
            }

            @Override
            public void onFastForward() {
                player.seekTo(player.getCurrentPosition() + 10000L);
            }

            @Override
            public void onRewind() {
                player.seekTo(Math.max(0L, player.getCurrentPosition() - 10000L));
            }

            @Override
            public void onStop() {
                player.pause();
            }
        });
        update(player, title);
        session.setActive(true);
    }

    /** Publishes the player's state (playing or paused, position, speed). */
    public void update(Player player, String title) {
        int state = player.isPlaying() ? PlaybackState.STATE_PLAYING
                : player.getPlaybackState() == Player.STATE_BUFFERING ? PlaybackState.STATE_BUFFERING
                : PlaybackState.STATE_PAUSED;
        session.setPlaybackState(new PlaybackState.Builder()
                .setActions(PlaybackState.ACTION_PLAY | PlaybackState.ACTION_PAUSE | PlaybackState.ACTION_PLAY_PAUSE
                        | PlaybackState.ACTION_SEEK_TO | PlaybackState.ACTION_FAST_FORWARD | PlaybackState.ACTION_REWIND
                        | PlaybackState.ACTION_STOP)
                .setState(state, player.getCurrentPosition(), player.getPlaybackParameters().speed)
                .build());
        session.setMetadata(new android.media.MediaMetadata.Builder()
                .putString(android.media.MediaMetadata.METADATA_KEY_TITLE, title)
                .putLong(android.media.MediaMetadata.METADATA_KEY_DURATION, Math.max(0L, player.getDuration()))
                .build());
    }

    public void release() {
        session.setActive(false);
        session.release();
    }
}
