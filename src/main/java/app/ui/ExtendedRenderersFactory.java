/*
 * Player renderer factory built on the media3 default. The constructor picks the extension
 * renderer mode, the audio sink is optionally rebuilt with fixed default capabilities, and the
 * video renderers ignore the chosen mode. As a result, preferExtensions only affects renderers
 * other than video, and enableExtensions only affects the audio sink.
 */
package app.ui;

import android.content.Context;
import android.os.Handler;

import cc.valrebex.tv.PlayerActivity;

import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.Renderer;
import androidx.media3.exoplayer.audio.AudioCapabilities;
import androidx.media3.exoplayer.audio.AudioSink;
import androidx.media3.exoplayer.audio.DefaultAudioSink;
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector;
import androidx.media3.exoplayer.video.VideoRendererEventListener;

import java.util.ArrayList;

public final class ExtendedRenderersFactory extends DefaultRenderersFactory {
    public final boolean enableExtensions;

    /**
     * The player activity serves as the Context that the default factory needs.
     */
    public ExtendedRenderersFactory(PlayerActivity playerActivity, boolean enableExtensions, boolean preferExtensions) {
        super(playerActivity);
        this.enableExtensions = enableExtensions;
        // Extension renderer mode 2 (prefer) when extensions are preferred, otherwise 1 (on).
        setExtensionRendererMode(preferExtensions ? 2 : 1);
    }

    // When enabled, the sink is built with the default audio capabilities.
    @Override
    public final AudioSink buildAudioSink(Context context, boolean enableFloatOutput, boolean enableAudioTrackPlaybackParams) {
        if (!this.enableExtensions) {
            return super.buildAudioSink(context, enableFloatOutput, enableAudioTrackPlaybackParams);
        }
        // This path applies neither enableFloatOutput nor enableAudioTrackPlaybackParams; only the
        // capabilities are set on a fresh builder.
        DefaultAudioSink.Builder builder = new DefaultAudioSink.Builder(context);
        AudioCapabilities capabilities = AudioCapabilities.DEFAULT_AUDIO_CAPABILITIES;
        builder.setAudioCapabilities(capabilities);
        return builder.build();
    }

    // The video renderers are always built with extension mode 1: the device's decoders first.
    @Override
    public final void buildVideoRenderers(Context context, int extensionRendererMode, MediaCodecSelector mediaCodecSelector, boolean enableDecoderFallback, Handler eventHandler, VideoRendererEventListener eventListener, long allowedVideoJoiningTimeMs, ArrayList<Renderer> out) {
        // With preferExtensions true, the audio and other renderers get mode 2 while video still
        // gets mode 1 from this call.
        super.buildVideoRenderers(context, 1, mediaCodecSelector, enableDecoderFallback, eventHandler, eventListener, allowedVideoJoiningTimeMs, out);
    }
}
