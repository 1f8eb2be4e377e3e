/*
 * Handles the choice made in one of the player's menus. invoke receives the picked index as an
 * Integer and acts by mode: it applies a track override (0), switches the stream quality (1),
 * sends a chosen option through a coroutine (2), or switches to another voice option (any other
 * mode). Mode 1 and the default mode change the activity's URL and reload the ExoPlayer, resuming
 * from a saved or current position. Indexes are read straight from items, so it must be the list
 * the menu shows. Always returns Unit.INSTANCE.
 */
package app.ui;

import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.media3.common.Tracks;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

import cc.valrebex.tv.PlayerActivity;
import cc.valrebex.tv.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.ArrayDeque;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class PlayerMenuAction implements Function1 {
    public final int mode;
    public final PlayerActivity activity;
    public final List items;

    /**
     * Both constructors store the same three fields; only the parameter order differs.
     */
    public PlayerMenuAction(PlayerActivity playerActivity, List list, int mode) {
        this.mode = mode;
        this.activity = playerActivity;
        this.items = list;
    }

    public PlayerMenuAction(List list, PlayerActivity playerActivity, int mode) {
        this.mode = mode;
        this.items = list;
        this.activity = playerActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        long position;
        switch (this.mode) {
            case 0:
                PlayerActivity activity = this.activity;
                List list = this.items;
                // Throws if obj is not an Integer; every mode makes the same cast.
                int trackIndex = (Integer) obj;
                DefaultTrackSelector trackSelector = activity.trackSelector;
                if (trackSelector == null) {
                    // trackSelector must be set before a menu item is chosen; otherwise this
                    // throws.
                    Intrinsics.throwUninitializedPropertyAccessException("trackSelector");
                    throw null;
                }
                DefaultTrackSelector.Parameters parameters = trackSelector.getParameters();
                parameters.getClass();
                DefaultTrackSelector.Parameters.Builder builder = parameters.buildUpon();
                // Existing overrides are cleared before any new one is added, so at most one
                // override is left after this call.
                builder.clearOverrides();
                // Index 0 clears the overrides, the rest pick an entry of the list
                if (trackIndex > 0) {
                    // Index n maps to list entry n-1. For example, index 2 reads entry 1, whose
                    // first element supplies the track group and whose second gives the track
                    // index inside it.
                    kotlin.Triple entry = (kotlin.Triple) list.get(trackIndex - 1);
                    TrackSelectionOverride trackOverride = new TrackSelectionOverride(((Tracks.Group) entry.getFirst()).getMediaTrackGroup(), ((Number) entry.getSecond()).intValue());
                    builder.addOverride(trackOverride);
                }
                DefaultTrackSelector trackSelector2 = activity.trackSelector;
                if (trackSelector2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("trackSelector");
                    throw null;
                }
                trackSelector2.setParameters(builder.build());
                break;
            case 1:
                PlayerActivity activity2 = this.activity;
                List list2 = this.items;
                int qualityIndex = (Integer) obj;
                // The picked label is the key into activity.qualities; a label with no URL changes
                // nothing.
                String qualityUrl = (String) ((Map) activity2.qualities).get(list2.get(qualityIndex));
                if (qualityUrl != null) {
                    activity2.quality = (String) list2.get(qualityIndex);
                    ExoPlayer player = activity2.player;
                    if (player != null) {
                        // Falls back to savedPosition when there is no player. A negative position
                        // is clamped to 0; for example, -1 becomes 0, and then no seek is made.
                        position = player.getCurrentPosition();
                    } else {
                        position = activity2.savedPosition;
                    }
                    long resumePosition = position >= 0 ? position : 0L;
                    activity2.url = qualityUrl;
                    activity2.resumeCount = 0;
                    ExoPlayer player2 = activity2.player;
                    if (player2 != null) {
                        // setMediaItem resets the playback position, so the seek must come after
                        // it and after prepare; playback starts only once the seek is issued.
                        player2.setMediaItem(activity2.buildMediaItem(qualityUrl));
                        player2.prepare();
                        if (resumePosition > 0) {
                            player2.seekTo(resumePosition);
                        }
                        player2.setPlayWhenReady(true);
                    }
                }
                break;
            case 2:
                List list3 = this.items;
                PlayerActivity playerActivity = this.activity;
                int optionIndex = (Integer) obj;
                boolean probed = PlayerActivity.decodersProbed;
                // Each item is a Pair of a key and a label. Both are handed to an
                // ActivityCoroutine launched through q8.x_2.l, right after the short toast is
                // shown.
                Pair option = (Pair) list3.get(optionIndex);
                String optionKey = (String) option.getFirst();
                String optionLabel = (String) option.getSecond();
                Toast.makeText(playerActivity, "Отправляем…", 0).show();
                q8.x_2.l(j0.b0_2.b(playerActivity), null, new ActivityCoroutine(playerActivity, optionLabel, optionKey, null, 3), 3);
                break;
            default:
                PlayerActivity activity3 = this.activity;
                List list4 = this.items;
                // Items in this mode are VoiceOption objects.
                VoiceOption voiceOption = (VoiceOption) list4.get((Integer) obj);
                LinkedHashMap linkedHashMap = voiceOption.byQuality;
                String voiceName = voiceOption.name;
                // The stream for the currently selected quality is preferred. If that quality is
                // missing, x7.j_2.d0 over all of the option's URLs gives the fallback. If both are
                // null, only the toast below is shown and nothing changes.
                String voiceUrl = (String) linkedHashMap.get(activity3.quality);
                if (voiceUrl == null) {
                    voiceUrl = (String) x7.j_2.d0(voiceOption.byQuality.values());
                }
                if (voiceUrl == null) {
                    Toast.makeText(activity3, "Озвучка недоступна", 0).show();
                } else {
                    activity3.voice = voiceOption.id;
                    activity3.voiceName = voiceName;
                    activity3.subtitles = voiceOption.subtitles;
                    // The new voice restarts at savedPosition, not at the live player position as
                    // in a quality switch; resumeCount and muxRequested are reset for the new
                    // stream.
                    activity3.startPosition = activity3.savedPosition;
                    activity3.resumeCount = 0;
                    activity3.muxRequested = false;
                    // The URL passes through ApiClient.resolveUrl, and the player loads this
                    // resolved value, not voiceUrl.
                    activity3.url = ApiClient.resolveUrl(voiceUrl);
                    activity3.resetPreview();
                    ExoPlayer player3 = activity3.player;
                    if (player3 != null) {
                        player3.setMediaItem(activity3.buildMediaItem(activity3.url));
                        player3.prepare();
                        long savedPosition = activity3.savedPosition;
                        if (savedPosition > 0) {
                            player3.seekTo(savedPosition);
                        }
                        player3.setPlayWhenReady(true);
                    }
                    ((ProgressBar) activity3.findViewById(R.id.player_progress)).setVisibility(0);
                    // Just above, visibility 0 (View.VISIBLE) shows the progress bar whether or
                    // not a player exists. The switch is then logged under "player", with the
                    // activity title in guillemets as the last argument.
                    WebLog.logEvent("player", android.support.v4.media.session.a_2.j("failover → «", voiceName, "»"), "«" + activity3.title + "»");
                }
                break;
        }
        return Unit.INSTANCE;
    }
}
