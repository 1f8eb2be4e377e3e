/*
 * Analytics listener for a media3 player that records which video and audio decoders were chosen
 * and reacts to the first rendered frame. Decoder names go both into PlayerActivity fields and
 * into static MediaUtils fields. On the first frame it sets MediaUtils.firstFrameRendered and the
 * activity's audioChecked flag, refreshes decoder info and adjusts the player view. The remaining
 * overrides have empty bodies and ignore their events.
 */
package app.ui;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.exoplayer.DecoderCounters;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime;
import androidx.media3.exoplayer.source.LoadEventInfo;
import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.ui.PlayerView;

import cc.valrebex.tv.PlayerActivity;
import cc.valrebex.tv.R;

import playback.diagnostics.MediaUtils;

public final class PlayerDecoderListener implements AnalyticsListener {
    public final PlayerActivity activity;

    public PlayerDecoderListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onVideoSizeChanged(EventTime event, VideoSize size) {}

    @Override
    public final void onPlaybackStateChanged(EventTime event, int state) {}

    @Override
    public final void onVideoDecoderInitialized(EventTime event, String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        // Runs each time a video decoder is initialized, so the latest name replaces any earlier
        // one in both places.
        activity.subtitleText = decoderName;
        MediaUtils.videoDecoderName = decoderName;
    }

    @Override
    public final void onPlayerError(EventTime event, PlaybackException error) {}

    @Override
    public final void onVideoEnabled(EventTime event, DecoderCounters cues) {}

    @Override
    public final void onRenderedFirstFrame(EventTime event, Object output, long renderTimeMs) {
        MediaUtils.firstFrameRendered = true;
        PlayerActivity activity = this.activity;
        // Both flags are already true by the time updateDecoderInfo is called.
        activity.audioChecked = true;
        PlayerActivity.updateDecoderInfo(activity);
        PlayerView view = (PlayerView) this.activity.findViewById(R.id.player_view);
        // findViewById returns null when the current layout has no player_view; then only the
        // flags and decoder info are updated.
        if (view != null) {
            this.activity.adjustPlayerView(view);
        }
    }

    @Override
    public final void onTracksChanged(EventTime selection, Tracks tracks) {}

    @Override
    public final void onDownstreamFormatChanged(EventTime event, MediaLoadData metadata) {}

    @Override
    public final void onDroppedVideoFrames(EventTime event, int count, long time) {}

    @Override
    public final void onAudioDecoderInitialized(EventTime event, String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        // Mirrors the video case for audio: the newest audio decoder name replaces the previous
        // one.
        activity.audioText = decoderName;
        MediaUtils.audioDecoderName = decoderName;
    }

    @Override
    public final void onUpstreamDiscarded(EventTime event, MediaLoadData metadata) {}
}
