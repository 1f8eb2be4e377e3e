/*
 * Static one-line wrappers around Android platform calls for audio output devices, AudioTrack
 * building and writing, playback parameters, StrictMode, the notification service and the accent
 * color.
 */
package app.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.PlaybackParams;
import android.os.StrictMode;

import cc.valrebex.tv.R;

import com.google.firebase.messaging.FirebaseMessagingService;

import java.nio.ByteBuffer;

public abstract class PlatformApi {
    public static AudioDeviceInfo[] getOutputDevices(AudioManager audioManager) {
        // 2 is AudioManager.GET_DEVICES_OUTPUTS, so only output devices are listed.
        return audioManager.getDevices(2);
    }

    public static void detectResourceMismatches(StrictMode.ThreadPolicy.Builder builder) {
        builder.detectResourceMismatches();
    }

    public static void setPreferredDevice(AudioTrack audioTrack, AudioDeviceInfo audioDeviceInfo) {
        audioTrack.setPreferredDevice(audioDeviceInfo);
    }

    /**
     * Both overloads return Object, so callers must cast the result to NotificationManager
     * themselves.
     */
    public static Object getNotificationManager(FirebaseMessagingService firebaseMessagingService) {
        return firebaseMessagingService.getSystemService(NotificationManager.class);
    }

    public static Object getNotificationManager(Context context) {
        return context.getSystemService(NotificationManager.class);
    }

    public static PlaybackParams newPlaybackParams() {
        return new PlaybackParams();
    }

    public static AudioTrack.Builder newAudioTrackBuilder() {
        return new AudioTrack.Builder();
    }

    public static int writeBuffer(AudioTrack audioTrack, ByteBuffer byteBuffer, int sizeInBytes, long timestampNs) {
        // Mode 1 is AudioTrack.WRITE_NON_BLOCKING. The call can write fewer than sizeInBytes, and
        // it returns the number of bytes written or a negative error code.
        return audioTrack.write(byteBuffer, sizeInBytes, 1, timestampNs);
    }

    public static int getAccentColor(Context context) {
        return context.getColor(R.color.accent1);
    }

    public static PlaybackParams withAudioFallbackMode(PlaybackParams playbackParams) {
        // 2 is PlaybackParams.AUDIO_FALLBACK_MODE_FAIL. The same params object is returned, so the
        // call can be chained.
        return playbackParams.setAudioFallbackMode(2);
    }
}
