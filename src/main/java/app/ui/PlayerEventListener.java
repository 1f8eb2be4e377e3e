/*
 * Reacts to ExoPlayer events for the PlayerActivity that owns it. It toggles the loading spinner,
 * finishes or moves to the next episode at the end, matches the display to the video frame rate
 * and shows an HDR badge, and recovers from playback errors in stages. Nearly all state lives in
 * the activity's public fields, and resumeCount is shared: onPlayerError raises it on each retry
 * and onPlaybackStateChanged clears it once playback is ready. Error recovery goes from the
 * narrowest fix to the broadest: skip a corrupt packet, switch audio to PCM, transcode through
 * requestMux, timed retries, then a final report and loadOrExit. Local seeks, plays and pauses go
 * to a watch-party session unless its attempts counter absorbs them, and onTracksChanged can start
 * a transcode or a software-audio restart early from device data before it logs a track summary.
 */
package app.ui;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.Format;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Metadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.common.text.CueGroup;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.audio.AudioSink;
import androidx.media3.exoplayer.mediacodec.MediaCodecDecoderException;
import androidx.media3.exoplayer.mediacodec.MediaCodecInfo;
import androidx.media3.exoplayer.mediacodec.MediaCodecRenderer;
import androidx.media3.ui.PlayerView;

import app.graphics.FrameRateHelper;
import app.session.MediaSessionHandle;

import kotlin.jvm.internal.Intrinsics;
import playback.diagnostics.MediaUtils;

import cc.valrebex.tv.PlayerActivity;
import cc.valrebex.tv.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the spinner, activity, player and view given at construction. onPlayerError and
 * onTracksChanged read activity.player rather than the player field, because the activity nulls
 * its own player field after releasing it for the PCM switch.
 */
public final class PlayerEventListener implements Player.Listener {

    /**
     * Made visible (0, VISIBLE) by every recovery path in onPlayerError and while buffering;
     * onPlaybackStateChanged hides it (8, GONE) for any other state.
     */
    public final ProgressBar loadingIndicator;
    public final PlayerActivity activity;
    /**
     * Fixed at construction; onVideoSizeChanged reads formats from it, while the other handlers
     * use activity.player, which can be replaced or set to null after an error.
     */
    public final ExoPlayer player;
    public final PlayerView playerView;

    public PlayerEventListener(ProgressBar progressBar, PlayerActivity playerActivity,
            ExoPlayer playbackController, PlayerView playerView) {
        this.loadingIndicator = progressBar;
        this.activity = playerActivity;
        this.player = playbackController;
        this.playerView = playerView;
    }

    /**
     * Empty, like the other callbacks with no body; Player.Listener has default implementations,
     * so these overrides change nothing.
     */
    @Override
    public final void onMediaMetadataChanged(MediaMetadata audioAttributes) {
    }

    @Override
    public final void onPlaybackStateChanged(int playbackState) {
        ProgressBar progressBar = this.loadingIndicator;
        PlayerActivity playerActivity = this.activity;
        // States are Player.STATE_* values: 2 is BUFFERING, 3 READY and 4 ENDED. The spinner is
        // VISIBLE only while buffering.
        progressBar.setVisibility(playbackState == 2 ? 0 : 8);
        // On a buffering state for a source with a non-empty magnet that detectSourceType calls a
        // torrent, posts nextPromptTask after 700 ms. Because limiterEnabled is set first, later
        // buffering states do not post it again while the flag stays true.
        if (playbackState == 2 && !playerActivity.limiterEnabled && playerActivity.magnet.length() != 0 && playerActivity.detectSourceType().equals("torrent")) {
            playerActivity.limiterEnabled = true;
            playerActivity.handler.postDelayed(playerActivity.nextPromptTask, 700L);
        }
        if (playbackState == 3) {
            // Reaching READY resets the budget that onPlayerError spends, so each new stall gets
            // three fresh attempts.
            playerActivity.resumeCount = 0;
            playerActivity.rememberTorrent();
            PlayerActivity.checkAudioTrack(playerActivity);
            // Skip segments are fetched once per item (skipFetched), and never for live streams or
            // when noSkip is set.
            if (!playerActivity.live && !playerActivity.noSkip && !playerActivity.skipFetched) {
                ExoPlayer playbackController = playerActivity.player;
                // getDuration gives a negative unset value when the length is unknown, and a null
                // player gives 0, so only a positive duration replaces durationMs. It is stored in
                // whole seconds: 5,403,250 ms becomes 5403.
                long durationMs = playbackController != null ? playbackController.getDuration() : 0L;
                if (durationMs > 0) {
                    playerActivity.durationMs = durationMs / 1000;
                }
                playerActivity.fetchSkipSegments();
            }
        }
        if (playbackState == 4) {
            // Progress is reported as final before any exit or prompt. With seekEnabled set the
            // activity just finishes; otherwise it offers the next episode when one exists and
            // finishes when none does.
            playerActivity.reportProgress(true);
            if (playerActivity.seekEnabled) {
                playerActivity.finish();
            } else if (playerActivity.hasNextEpisode()) {
                playerActivity.showNextPrompt(false);
            } else {
                playerActivity.finish();
            }
        }
    }

    @Override
    public final void onAudioAttributesChanged(AudioAttributes mediaMetadata) {
    }

    @Override
    public final void onPlaybackParametersChanged(PlaybackParameters playlistMetadata) {
    }

    @Override
    public final void onIsPlayingChanged(boolean isPlaying) {
    }

    @Override
    public final void onSurfaceSizeChanged(int width, int height) {
    }

    @Override
    public final void onDeviceInfoChanged(androidx.media3.common.DeviceInfo deviceInfo) {
    }

    @Override
    public final void onTrackSelectionParametersChanged(TrackSelectionParameters playbackParameters) {
    }

    @Override
    public final void onPlaylistMetadataChanged(MediaMetadata audioInfo) {
    }

    @Override
    public final void onIsLoadingChanged(boolean isLoading) {
    }

    @Override
    public final void onVideoSizeChanged(VideoSize videoSize) {
        // Kotlin null check that throws on a null videoSize; the size itself is never read,
        // because formats come from the player instead.
        Intrinsics.checkNotNullParameter(videoSize, "videoSize");
        PlayerActivity playerActivity = this.activity;
        ExoPlayer playbackController = this.player;
        Format mediaFormat = playbackController.getVideoFormat();
        Format mediaFormat2 = playbackController.getAudioFormat();
        // A missing video format gives '?', which hides the badge in the same way as 'SDR'.
        String detectHdrType;
        if (mediaFormat != null) {
            detectHdrType = PlayerActivity.detectHdrType(mediaFormat);
        } else {
            detectHdrType = "?";
        }
        Integer width = mediaFormat != null ? Integer.valueOf(mediaFormat.width) : null;
        Integer height = mediaFormat != null ? Integer.valueOf(mediaFormat.height) : null;
        String videoMime = mediaFormat != null ? mediaFormat.sampleMimeType : null;
        Float frameRate = mediaFormat != null ? Float.valueOf(mediaFormat.frameRate) : null;
        String audioMime = mediaFormat2 != null ? mediaFormat2.sampleMimeType : null;
        Integer channelCount = mediaFormat2 != null ? Integer.valueOf(mediaFormat2.channelCount) : null;
        // True when the display reports at least one supported HDR type (API 24+); any exception
        // during the lookup counts as false. The value only goes into the log line.
        boolean z;
        try {
            Window window;
            View decorView;
            Display display;
            Display.HdrCapabilities displayHdrCapabilities;
            int[] hdrTypes;
            if (Build.VERSION.SDK_INT >= 24 && (window = playerActivity.getWindow()) != null
                    && (decorView = window.getDecorView()) != null && (display = decorView.getDisplay()) != null
                    && (displayHdrCapabilities = display.getHdrCapabilities()) != null
                    && (hdrTypes = displayHdrCapabilities.getSupportedHdrTypes()) != null
                    && hdrTypes.length != 0) {
                z = true;
            } else {
                z = false;
            }
        } catch (Throwable unused) {
            z = false;
        }
        // Missing formats print as null, e.g. a player with no video format logs 'video=nullxnull
        // null ? nullfps'.
        StringBuilder builder = new StringBuilder("video=");
        builder.append(width);
        builder.append("x");
        builder.append(height);
        builder.append(" ");
        builder.append(videoMime).append(" ").append(detectHdrType).append(" ");
        Log.i("DddPlayer", builder.append(frameRate).append("fps  audio=").append(audioMime).append(" ")
                .append(channelCount).append("ch  panelHDR=").append(z).toString());
        // The badge shows the detected HDR type text and is GONE for SDR or unknown. A layout
        // without badge_hdr skips this step.
        TextView textView = (TextView) playerActivity.findViewById(R.id.badge_hdr);
        if (textView != null) {
            if (!detectHdrType.equals("SDR") && !detectHdrType.equals("?")) {
                textView.setText(detectHdrType);
                textView.setVisibility(0);
            } else {
                textView.setVisibility(8);
            }
        }
        PlayerView playerView = this.playerView;
        Format mediaFormat3 = playbackController.getVideoFormat();
        // Format reports an unknown frame rate as Format.NO_VALUE (-1), so in that case no
        // frame-rate matching is done.
        float f = mediaFormat3 != null ? mediaFormat3.frameRate : 0.0f;
        if (!(f <= 0.0f)) {
            int sdkInt = Build.VERSION.SDK_INT;
            // On API 30+ the rate goes to the video Surface through FrameRateHelper. Any exception
            // from that call is ignored.
            if (sdkInt >= 30) {
                View videoSurfaceView = playerView.getVideoSurfaceView();
                SurfaceView surfaceView = videoSurfaceView instanceof SurfaceView ? (SurfaceView) videoSurfaceView : null;
                SurfaceHolder holder;
                // The Surface comes from the SurfaceView's holder; any other video view type, or
                // no view, leaves it null and the call is skipped.
                Surface surface = (surfaceView == null || (holder = surfaceView.getHolder()) == null) ? null : holder.getSurface();
                if (surface != null) {
                    try {
                        FrameRateHelper.setFrameRate(surface, f);
                    } catch (Throwable unused) {
                    }
                }
            } else {
                // On API 23–29 a display mode is chosen instead, and any exception thrown while
                // doing so is swallowed, which leaves the current mode in place.
                try {
                    if (sdkInt >= 23) {
                        Window window2 = playerActivity.getWindow();
                        if (window2 != null) {
                            View decorView2 = window2.getDecorView();
                            if (decorView2 != null) {
                                Display display2 = decorView2.getDisplay();
                                if (display2 != null) {
                                    Display.Mode mode = display2.getMode();
                                    float f2 = mode.getRefreshRate() / f;
                                    int round = Math.round(f2);
                                    // A refresh rate fits when its ratio to the frame rate is
                                    // within 2% of a whole multiple of at least 1. For 60 Hz and
                                    // 23.976 fps the ratio is 2.5025, which rounds to 3 and misses
                                    // by 0.4975 against a tolerance of 0.06, so a switch is looked
                                    // for. If the current mode already fits, nothing changes.
                                    boolean z2 = round >= 1 && Math.abs(f2 - ((float) round)) < ((float) round) * 0.02f;
                                    if (!z2) {
                                        Display.Mode[] supportedModes = display2.getSupportedModes();
                                        Intrinsics.checkNotNullExpressionValue(supportedModes, "getSupportedModes(...)");
                                        ArrayList<Display.Mode> arrayList = new ArrayList<>();
                                        for (Display.Mode candidate : supportedModes) {
                                            // Only modes at the current physical resolution are
                                            // candidates, so a switch changes the refresh rate and
                                            // not the resolution.
                                            if (candidate.getPhysicalWidth() == mode.getPhysicalWidth() && candidate.getPhysicalHeight() == mode.getPhysicalHeight()) {
                                                arrayList.add(candidate);
                                            }
                                        }
                                        // Keep only modes whose refresh rate is a whole multiple of the frame rate.
                                        ArrayList<Display.Mode> arrayList2 = new ArrayList<>();
                                        int size = arrayList.size();
                                        for (int i2 = 0; i2 < size; i2++) {
                                            Display.Mode mode2 = arrayList.get(i2);
                                            // Same test as for the current mode: at 23.976 fps, 24
                                            // Hz gives 1.001 (within 0.02 of 1) and 48 Hz gives
                                            // 2.002 (within 0.04 of 2), while 50 Hz gives 2.085
                                            // and is rejected.
                                            float refreshRatio = mode2.getRefreshRate() / f;
                                            int round2 = Math.round(refreshRatio);
                                            boolean matches = round2 >= 1 && Math.abs(refreshRatio - ((float) round2)) < ((float) round2) * 0.02f;
                                            if (matches) {
                                                arrayList2.add(mode2);
                                            }
                                        }
                                        // Of those, choose the lowest refresh rate.
                                        Iterator<Display.Mode> it = arrayList2.iterator();
                                        // Float.compare with a strict greater-than keeps the first
                                        // mode on a tie, so from 24 Hz and 48 Hz the 24 Hz mode
                                        // wins. If no mode fits, bestMode stays null and the
                                        // window is left alone.
                                        Display.Mode bestMode = null;
                                        if (it.hasNext()) {
                                            bestMode = it.next();
                                            if (it.hasNext()) {
                                                float lowestRate = bestMode.getRefreshRate();
                                                do {
                                                    Display.Mode next = it.next();
                                                    float nextRate = next.getRefreshRate();
                                                    if (Float.compare(lowestRate, nextRate) > 0) {
                                                        bestMode = next;
                                                        lowestRate = nextRate;
                                                    }
                                                } while (it.hasNext());
                                            }
                                        }
                                        if (bestMode != null) {
                                            Window window3 = playerActivity.getWindow();
                                            // The mode id is written into the window's layout
                                            // params and applied with setAttributes; editing the
                                            // params without that call does not reach the window.
                                            WindowManager.LayoutParams attributes = playerActivity.getWindow().getAttributes();
                                            attributes.preferredDisplayModeId = bestMode.getModeId();
                                            window3.setAttributes(attributes);
                                            Log.i("DddPlayer", "AFR: " + mode.getRefreshRate() + "Hz → " + bestMode.getRefreshRate() + "Hz for " + f + "fps");
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Throwable unused2) {
                }
            }
        }
    }

    @Override
    public final void onPlaybackSuppressionReasonChanged(int reason) {
    }

    @Override
    public final void onCues(CueGroup cueGroup) {
    }

    @Override
    public final void onPlayerError(PlaybackException error) {
        Intrinsics.checkNotNullParameter(error, "error");
        int i = error.errorCode;
        PlayerActivity playerActivity = this.activity;
        PlayerTask playerTask = playerActivity.hideCardTask;
        Handler handler = playerActivity.handler;
        ExoPlayer playbackController = playerActivity.player;
        // A missing player counts as position 0, and a negative position is clamped to 0. The
        // result goes into savedPosition before any branch runs, so every branch below starts from
        // the failure point.
        long positionMs = playbackController != null ? playbackController.getCurrentPosition() : 0L;
        if (positionMs < 0) {
            positionMs = 0;
        }
        playerActivity.savedPosition = positionMs;
        ProgressBar progressBar = this.loadingIndicator;
        // 4003 is ERROR_CODE_DECODING_FAILED. Up to three times, drawing on the same budget as the
        // general retries, it moves savedPosition 2 s past the failure and reposts hideCardTask
        // after 400 ms. A failure at 61,500 ms stores 63,500 and logs pos=63s.
        if (i == 4003) {
            int i2 = playerActivity.resumeCount;
            if (i2 < 3) {
                playerActivity.resumeCount = i2 + 1;
                long j = positionMs + 2000;
                playerActivity.savedPosition = j;
                WebLog.logEvent("player", "битый пакет — перескакиваем 2с", "pos=" + (j / 1000) + "s «" + playerActivity.title + "»");
                progressBar.setVisibility(0);
                // Removing the task before posting keeps at most one pending copy.
                handler.removeCallbacks(playerTask);
                handler.postDelayed(playerTask, 400L);
                return;
            }
        }
        // An audio sink failure anywhere in the first six causes counts as a passthrough failure.
        boolean passthroughFailure = i == 5001;
        if (!passthroughFailure) {
            Throwable cause = error.getCause();
            for (int depth = 0; cause != null && depth < 6; depth++) {
                if (cause instanceof AudioSink.InitializationException || cause instanceof AudioSink.WriteException) {
                    passthroughFailure = true;
                    break;
                }
                if (cause instanceof UnsupportedOperationException) {
                    String message = cause.getMessage();
                    if (message != null && message.contains("AudioTrack")) {
                        passthroughFailure = true;
                        break;
                    }
                }
                cause = cause.getCause();
            }
        }
        if (passthroughFailure) {
            SharedPreferences sharedPreferences = playerActivity.getApplicationContext().getSharedPreferences("alpac_audio", 0);
            // The PCM switch happens at most once. force_pcm in the private (mode 0) 'alpac_audio'
            // preferences is set before anything else, so once it is set, later audio failures
            // fall through to the decoder and retry branches below.
            if (!sharedPreferences.getBoolean("force_pcm", false)) {
                playerActivity.getApplicationContext().getSharedPreferences("alpac_audio", 0).edit().putBoolean("force_pcm", true).apply();
                WebLog.logEvent("audio", "passthrough не поддержан — переходим на PCM", Build.MANUFACTURER + " " + Build.MODEL + " · API " + Build.VERSION.SDK_INT + " · " + error.getErrorCodeName());
                String sourceType = playerActivity.detectSourceType();
                ExoPlayer playbackController2 = playerActivity.player;
                // Formats are read from the player before it is released, since the player field
                // is null afterwards.
                Format mediaFormat = null;
                if (playbackController2 != null) {
                    mediaFormat = playbackController2.getVideoFormat();
                }
                ExoPlayer playbackController3 = playerActivity.player;
                Format mediaFormat2 = null;
                if (playbackController3 != null) {
                    mediaFormat2 = playbackController3.getAudioFormat();
                }
                PlaybackReporter.reportPlayback("passthrough_fail", sourceType, mediaFormat, mediaFormat2);
                progressBar.setVisibility(0);
                // startPosition takes the saved failure point. The media session is released
                // before the player, and both fields are nulled before PlayerTask 9 is posted, so
                // that task runs with both cleared.
                playerActivity.startPosition = playerActivity.savedPosition;
                MediaSessionHandle mediaSessionHandle = playerActivity.mediaSession;
                if (mediaSessionHandle != null) {
                    mediaSessionHandle.release();
                }
                playerActivity.mediaSession = null;
                ExoPlayer playbackController4 = playerActivity.player;
                if (playbackController4 != null) {
                    playbackController4.release();
                }
                playerActivity.player = null;
                handler.post(new PlayerTask(playerActivity, 9));
                return;
            }
        }
        // Decoder-side codes: 5001/5002 audio track init and write, 4001 decoder init, 4002
        // decoder query, 4003 decoding, 4004 format exceeds capabilities, 4005 format unsupported.
        // 4003 reaches this point only after its three skips are spent, and 5001 only after
        // force_pcm was already set.
        if (i == 5001 || i == 5002 || i == 4001 || i == 4002 || i == 4003 || i == 4004 || i == 4005) {
            String title = playerActivity.title;
            Throwable cause = error.getCause();
            String simpleName;
            // The detail names the codec when the cause carries MediaCodecInfo, with '—' when no
            // decoder was picked. Other causes give their class name, and a missing cause gives
            // the error code name.
            if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                MediaCodecRenderer.DecoderInitializationException initException = (MediaCodecRenderer.DecoderInitializationException) cause;
                MediaCodecInfo codecInfo = initException.codecInfo;
                String decoderName;
                if (codecInfo == null || (decoderName = codecInfo.name) == null) {
                    decoderName = "—";
                }
                simpleName = "mime=" + initException.mimeType + " decoder=" + decoderName + " secure=" + initException.secureDecoderRequired;
            } else if (cause instanceof MediaCodecDecoderException) {
                MediaCodecInfo codecInfo = ((MediaCodecDecoderException) cause).codecInfo;
                String decoderName;
                if (codecInfo == null || (decoderName = codecInfo.name) == null) {
                    decoderName = "—";
                }
                simpleName = "decoder=".concat(decoderName);
            } else {
                simpleName = cause != null ? cause.getClass().getSimpleName() : error.getErrorCodeName();
            }
            WebLog.logError("decoder", "нет декодера «" + title + "»: " + simpleName, error.getErrorCodeName() + " · " + Build.MANUFACTURER + " " + Build.MODEL + " · API " + Build.VERSION.SDK_INT);
            ExoPlayer playbackController7 = playerActivity.player;
            Format mediaFormat3 = null;
            if (playbackController7 != null) {
                mediaFormat3 = playbackController7.getAudioFormat();
            }
            // The report is 'unsupported' only when an audio format exists and PlaybackReporter
            // rejects its mime type; no audio format, or a supported one, gives 'decode_error'.
            String reportType = (mediaFormat3 == null || PlaybackReporter.supportsMimeType(mediaFormat3.sampleMimeType)) ? "decode_error" : "unsupported";
            String sourceType = playerActivity.detectSourceType();
            ExoPlayer playbackController8 = playerActivity.player;
            Format mediaFormat4 = null;
            if (playbackController8 != null) {
                mediaFormat4 = playbackController8.getVideoFormat();
            }
            PlaybackReporter.reportPlayback(reportType, sourceType, mediaFormat4, mediaFormat3);
            // For downloaded items (offlineId set) no mux is tried: a long toast (1, LENGTH_LONG)
            // is shown and the activity finishes.
            if (playerActivity.offlineId != null) {
                Toast.makeText(playerActivity, "Скачанный файл не поддерживается этим устройством — скачайте в другом качестве или озвучке", 1).show();
                playerActivity.finish();
                return;
            }
            // When requestMux returns true, recovery passes to that path and only the spinner is
            // shown; false falls through to the container check and the timed retries.
            if (playerActivity.requestMux()) {
                progressBar.setVisibility(0);
                return;
            }
        }
        // 3001 and 3003 are container parsing errors (malformed, unsupported). Torrent sources go
        // straight to requestMux without spending retries; other sources, or a declined mux, go on
        // to the retries.
        if (i == 3001 || i == 3003) {
            if (playerActivity.detectSourceType().equals("torrent")) {
                if (playerActivity.requestMux()) {
                    WebLog.logEvent("player", "контейнер не парсится — сразу транскод «" + playerActivity.title + "»", error.getErrorCodeName());
                    progressBar.setVisibility(0);
                    return;
                }
            }
        }
        // resumeCount is raised before the delay is computed, so the three waits are 1200, 2400
        // and 3600 ms.
        int i4 = playerActivity.resumeCount;
        if (i4 < 3) {
            int i5 = i4 + 1;
            playerActivity.resumeCount = i5;
            progressBar.setVisibility(0);
            handler.removeCallbacks(playerTask);
            handler.postDelayed(playerTask, i5 * 1200L);
            return;
        }
        // With the retries spent, a transcode is the last recovery. If requestMux declines, the
        // failure is logged, reported as load_error and passed to loadOrExit.
        if (playerActivity.requestMux()) {
            WebLog.logEvent("player", "transcode fallback «" + playerActivity.title + "»", error.getErrorCodeName());
            progressBar.setVisibility(0);
            return;
        }
        Log.w("DddPlayer", "playback failed after retries: " + error);
        WebLog.logError("player", "playback failed «" + playerActivity.title + "»: " + error.getErrorCodeName(), error.getMessage());
        String sourceType2 = playerActivity.detectSourceType();
        ExoPlayer playbackController5 = playerActivity.player;
        Format mediaFormat5 = null;
        if (playbackController5 != null) {
            mediaFormat5 = playbackController5.getVideoFormat();
        }
        ExoPlayer playbackController6 = playerActivity.player;
        Format mediaFormat6 = null;
        if (playbackController6 != null) {
            mediaFormat6 = playbackController6.getAudioFormat();
        }
        PlaybackReporter.reportPlayback("load_error", sourceType2, mediaFormat5, mediaFormat6);
        PlayerActivity.loadOrExit(playerActivity);
    }

    @Override
    public final void onRepeatModeChanged(int reason) {
    }

    @Override
    public final void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    @Override
    public final void onCues(List list) {
    }

    @Override
    public final void onMetadata(Metadata mediaItem) {
    }

    @Override
    public final void onAudioSessionIdChanged(int volume) {
    }

    @Override
    public final void onMediaItemTransition(MediaItem timeline, int reason) {
    }

    @Override
    public final void onLoadingChanged(boolean playWhenReady) {
    }

    @Override
    public final void onAvailableCommandsChanged(Player.Commands mediaItemData) {
    }

    @Override
    public final void onTimelineChanged(Timeline data, int reason) {
    }

    @Override
    public final void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        // 1 is DISCONTINUITY_REASON_SEEK. Each positive attempts count absorbs one local seek and
        // is decremented; at zero the seek is sent to the party.
        if (reason == 1) {
            PartySession partySession = this.activity.watchParty;
            if (partySession != null) {
                if (partySession.attempts > 0) {
                    partySession.attempts--;
                } else {
                    partySession.send(partySession.buildMessage("seek"));
                }
            }
        }
    }

    @Override
    public final void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
    }

    @Override
    public final void onRenderedFirstFrame() {
    }

    @Override
    public final void onPlayerErrorChanged(PlaybackException playerError) {
    }

    @Override
    public final void onDeviceVolumeChanged(int volume, boolean muted) {
    }

    /**
     * Only changes with reason 1 (the user's) are relayed. Play and pause use the same attempts
     * counter as seeks, so a positive counter swallows any of them.
     */
    @Override
    public final void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        // true builds a play message and false a pause message; both branches decrement the same
        // counter when it is positive.
        if (reason == 1) {
            PlayerActivity playerActivity = this.activity;
            if (playWhenReady) {
                PartySession partySession = playerActivity.watchParty;
                if (partySession != null) {
                    if (partySession.attempts > 0) {
                        partySession.attempts--;
                    } else {
                        partySession.send(partySession.buildMessage("play"));
                    }
                }
            } else {
                PartySession partySession2 = playerActivity.watchParty;
                if (partySession2 != null) {
                    if (partySession2.attempts > 0) {
                        partySession2.attempts--;
                    } else {
                        partySession2.send(partySession2.buildMessage("pause"));
                    }
                }
            }
        }
    }

    @Override
    public final void onVolumeChanged(float playbackSpeed) {
    }

    @Override
    public final void onTracksChanged(Tracks tracks) {
        Intrinsics.checkNotNullParameter(tracks, "tracks");
        PlayerActivity playerActivity = this.activity;
        // The quality button follows the player's video tracks only while the activity has at most
        // one quality of its own. It shows when collectVideoTracks finds more than one track and
        // is GONE otherwise.
        if (playerActivity.qualities.size() <= 1) {
            ((ImageButton) playerActivity.findViewById(R.id.btn_quality)).setVisibility(playerActivity.collectVideoTracks().size() > 1 ? 0 : 8);
        }
        PlayerActivity playerActivity2 = this.activity;
        // Pre-emptive transcode: when the video mime type, lower-cased with Locale.ROOT so the
        // device locale cannot change the match, is in DeviceInfo.knownTypes, a transcode is
        // requested before any error occurs. pendingSeek is set first so this fires once, and it
        // is skipped after a mux request or for offline items.
        if (!playerActivity2.pendingSeek && !playerActivity2.muxRequested && playerActivity2.offlineId == null) {
            ExoPlayer playbackController = playerActivity2.player;
            if (playbackController != null) {
                Format mediaFormat = playbackController.getVideoFormat();
                if (mediaFormat != null) {
                    String str = mediaFormat.sampleMimeType;
                    if (str != null && DeviceInfo.knownTypes.contains(str.toLowerCase(Locale.ROOT))) {
                        playerActivity2.pendingSeek = true;
                        WebLog.logEvent("player", "упреждающий транскод: «" + str + "» не играет на этом устройстве",
                                "по данным " + DeviceInfo.retryCount + " отчётов с " + DeviceInfo.getDeviceName());
                        String sourceType = playerActivity2.detectSourceType();
                        ExoPlayer playbackController5 = playerActivity2.player;
                        Format videoFormat = null;
                        if (playbackController5 != null) {
                            videoFormat = playbackController5.getVideoFormat();
                        }
                        ExoPlayer playbackController6 = playerActivity2.player;
                        Format audioFormat = null;
                        if (playbackController6 != null) {
                            audioFormat = playbackController6.getAudioFormat();
                        }
                        PlaybackReporter.reportPlayback("unsupported", sourceType, videoFormat, audioFormat);
                        playerActivity2.requestMux();
                    }
                }
            }
        }
        PlayerActivity playerActivity3 = this.activity;
        // Pre-emptive software audio, checked while tunnelingAllowed is false and neither
        // soft_audio_first nor force_pcm is set. An audio mime type in DeviceInfo.enabledTypes
        // sets tunnelingAllowed and softAudioFallback, which also blocks a repeat, and then
        // releases the player.
        if (!playerActivity3.tunnelingAllowed && !playerActivity3.getApplicationContext().getSharedPreferences("alpac_audio", 0).getBoolean("soft_audio_first", false) && !playerActivity3.getApplicationContext().getSharedPreferences("alpac_audio", 0).getBoolean("force_pcm", false)) {
            ExoPlayer playbackController2 = playerActivity3.player;
            if (playbackController2 != null) {
                Format mediaFormat2 = playbackController2.getAudioFormat();
                if (mediaFormat2 != null) {
                    String str2 = mediaFormat2.sampleMimeType;
                    if (str2 != null && DeviceInfo.enabledTypes.contains(str2.toLowerCase(Locale.ROOT))) {
                        playerActivity3.tunnelingAllowed = true;
                        playerActivity3.softAudioFallback = true;
                        WebLog.logEvent("audio", "флот: «" + str2 + "» на этой модели молчит — ffmpeg первым на сессию",
                                "по данным " + DeviceInfo.retryCount + " отчётов с " + DeviceInfo.getDeviceName());
                        playerActivity3.releasePlayer();
                    }
                }
            }
        }
        PlayerActivity playerActivity4 = this.activity;
        ExoPlayer playbackController3 = playerActivity4.player;
        String str3 = playerActivity4.url;
        String sourceType = playerActivity4.detectSourceType();
        String str4 = this.activity.title;
        // These checks throw if url or title is null, before the snapshot is built.
        Intrinsics.checkNotNullParameter(str3, "url");
        Intrinsics.checkNotNullParameter(str4, "title");
        // The snapshot's tracks marked supported=false are collected as 'type/mime: support'. A
        // track without the key counts as supported, and a missing array is treated as empty.
        JSONObject playerStateJson = MediaUtils.playerStateJson(playbackController3, str3, sourceType, str4);
        ArrayList arrayList = new ArrayList();
        try {
            JSONArray optJSONArray = playerStateJson.optJSONArray("tracks");
            if (optJSONArray == null) {
                optJSONArray = new JSONArray();
            }
            int length = optJSONArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject optJSONObject = optJSONArray.optJSONObject(i);
                if (optJSONObject != null && !optJSONObject.optBoolean("supported", true)) {
                    JSONObject optJSONObject2 = optJSONObject.optJSONObject("format");
                    arrayList.add(optJSONObject.optString("track_type") + "/" + (optJSONObject2 != null ? optJSONObject2.optString("mime") : null) + ": " + optJSONObject.optString("support"));
                }
            }
        } catch (Throwable th) {
            a.a_2.f(th);
        }
        // Summary line: source kind, video size ('?' if absent), the decoder name or a not-started
        // marker when it is empty, whether a first frame was drawn, and the unsupported list when
        // there is one.
        StringBuilder sb = new StringBuilder();
        sb.append(playerStateJson.optString("source_kind"));
        sb.append(" · ");
        sb.append(playerStateJson.optString("video_size", "?"));
        sb.append(" · видеодекодер «");
        String optString = playerStateJson.optString("video_decoder");
        sb.append(optString.length() == 0 ? "не поднят" : optString);
        sb.append("» · первый кадр: ");
        sb.append(playerStateJson.optBoolean("first_frame_rendered") ? "да" : "НЕТ");
        if (!arrayList.isEmpty()) {
            sb.append(" · не поддержано: ");
            sb.append(x7.j_2.i0(arrayList, "; ", null, null, null, 62));
        }
        String sb2 = sb.toString();
        // Logged as an event only when nothing is unsupported and a first frame was rendered; any
        // other outcome is logged as a warning.
        if (arrayList.isEmpty() && playerStateJson.optBoolean("first_frame_rendered")) {
            StringBuilder sb3 = new StringBuilder("разбор дорожек «");
            sb3.append(str4);
            sb3.append("»");
            WebLog.logEvent("media", sb3.toString(), sb2);
        } else {
            StringBuilder sb4 = new StringBuilder("разбор дорожек «");
            sb4.append(str4);
            sb4.append("»");
            WebLog.logWarn("media", sb4.toString(), sb2);
        }
        // A second snapshot is taken after the steps above, which may have called releasePlayer,
        // and kept in MediaUtils.lastStatsJson.
        PlayerActivity playerActivity5 = this.activity;
        ExoPlayer playbackController4 = playerActivity5.player;
        String str5 = playerActivity5.url;
        String sourceType2 = playerActivity5.detectSourceType();
        String str6 = this.activity.title;
        Intrinsics.checkNotNullParameter(str5, "url");
        Intrinsics.checkNotNullParameter(str6, "title");
        MediaUtils.lastStatsJson = MediaUtils.playerStateJson(playbackController4, str5, sourceType2, str6);
    }

}
