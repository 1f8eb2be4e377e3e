/*
 * Routes clicks on the player's control buttons to PlayerActivity by the action code fixed at
 * construction: closing, the audio or subtitle track pickers, a quality menu, the next episode,
 * dismissing the skip card, or cancelling a pending skip. The quality menu lists named sources
 * from the qualities map when it holds more than one. Otherwise it builds labels from the current
 * stream's video tracks and marks the selected one when the track selector holds a video override.
 * Both menus hand the choice to PlayerMenuAction.
 */
package app.ui;

import android.animation.Animator;
import android.view.View;

import androidx.media3.common.Format;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.Tracks;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

import cc.valrebex.tv.PlayerActivity;
import kotlin.Triple;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class PlayerControlsClickListener implements View.OnClickListener {
    public final int action;
    public final PlayerActivity player;

    public PlayerControlsClickListener(PlayerActivity playerActivity, int action) {
        this.action = action;
        this.player = playerActivity;
    }

    @Override
    public final void onClick(View view) {
        // Action codes: 0 finishes, 1 opens audio, 2 opens subtitles, 3 opens quality, 4 plays the
        // next episode and 5 dismisses the skip card; any other value cancels a pending skip.
        switch (this.action) {
            case 0: {
                boolean decodersProbed = PlayerActivity.decodersProbed;
                this.player.finish();
                return;
            }
            case 1: {
                boolean decodersProbed = PlayerActivity.decodersProbed;
                // 1 and 3 are the Media3 track type constants for audio and text; the video
                // override check below uses 2.
                this.player.showTrackPicker(1, "Аудиодорожка");
                return;
            }
            case 2: {
                boolean decodersProbed = PlayerActivity.decodersProbed;
                this.player.showTrackPicker(3, "Субтитры");
                return;
            }
            case 3: {
                PlayerActivity playerActivity = this.player;
                // With one named quality or none, the track path below is taken instead. indexOf
                // gives -1 when the current quality is not among the keys, and that value is
                // passed to the dialog as the selection.
                if (((Map) playerActivity.qualities).size() > 1) {
                    // Qualities offered as separate sources
                    List qualities = x7.j_2.s0(((Map) playerActivity.qualities).keySet());
                    if (!qualities.isEmpty()) {
                        AlpacApi.showChoiceDialog(playerActivity, "Качество", qualities,
                            qualities.indexOf(playerActivity.quality), x7.t_2.h, null,
                            new PlayerMenuAction(playerActivity, qualities, 1));
                    }
                } else {
                    // Qualities from the video tracks of the current stream
                    List tracks = x7.j_2.p0(playerActivity.videoTracks(), new TrackComparator(2));
                    // With fewer than two video tracks there is nothing to choose between, so no
                    // dialog is shown.
                    if (tracks.size() >= 2) {
                        DefaultTrackSelector trackSelector = playerActivity.trackSelector;
                        if (trackSelector == null) {
                            // throwUninitializedPropertyAccessException always throws, so the
                            // throw null after it is never reached.
                            Intrinsics.throwUninitializedPropertyAccessException("trackSelector");
                            throw null;
                        }
                        // An override on a video group (type 2) means a fixed quality is chosen
                        boolean hasVideoOverride = false;
                        java.util.Set overriddenGroups = trackSelector.getParameters().overrides.keySet();
                        Iterator groups = overriddenGroups.iterator();
                        while (groups.hasNext()) {
                            if (((TrackGroup) groups.next()).type == 2) {
                                hasVideoOverride = true;
                                break;
                            }
                        }

                        ArrayList labels = new ArrayList<>();
                        labels.add("Авто (по скорости сети)");
                        Iterator iterator = tracks.iterator();
                        while (iterator.hasNext()) {
                            Format format = (Format) ((Triple) iterator.next()).getThird();
                            int bitrate = format.bitrate;
                            String suffix = "";
                            // A Format bitrate is Format.NO_VALUE (-1) when unknown, so the suffix
                            // is added only for a positive bitrate. Example: 4500000 becomes 4.5
                            // through %.1f, and Locale.US keeps the dot as the decimal separator.
                            // The label starts with the height, such as 1080p.
                            if (bitrate > 0) {
                                suffix = android.support.v4.media.session.a_2.j(" · ",
                                    String.format(Locale.US, "%.1f", bitrate / 1E06F), " Мбит/с");
                                if (suffix == null) {
                                    suffix = "";
                                }
                            }
                            labels.add(format.height + "p" + suffix);
                        }

                        // Index 0 is "Auto"; the selected track follows it
                        int selected = 0;
                        // Without a video override the dialog marks Auto. With one, it marks the
                        // first track whose group reports it selected, shifted by one because
                        // labels has Auto in front. When none is found, Auto stays marked.
                        // Example: a selected third track gives found 2 and selected 3.
                        if (hasVideoOverride) {
                            int found = -1;
                            int position = 0;
                            Iterator entries = tracks.iterator();
                            while (entries.hasNext()) {
                                Triple entry = (Triple) entries.next();
                                Tracks.Group group = (Tracks.Group) entry.getFirst();
                                int trackIndex = ((Number) entry.getSecond()).intValue();
                                if (group.isTrackSelected(trackIndex)) {
                                    found = position;
                                    break;
                                }
                                position++;
                            }
                            if (found >= 0) {
                                selected = found + 1;
                            }
                        }
                        // labels is one entry longer than tracks, so dialog index i above 0
                        // matches tracks element i-1. PlayerMenuAction gets the unshifted tracks
                        // list with flag 0, against the qualities list with flag 1 in the branch
                        // above.
                        AlpacApi.showChoiceDialog(playerActivity, "Качество", labels, selected, x7.t_2.h, null,
                            new PlayerMenuAction(playerActivity, tracks, 0));
                    }
                }
                return;
            }
            case 4: {
                boolean decodersProbed = PlayerActivity.decodersProbed;
                // reportProgress(true) runs before playNextEpisode, so the report is made before
                // the player switches episodes.
                this.player.reportProgress(true);
                this.player.playNextEpisode();
                return;
            }
            case 5: {
                boolean decodersProbed = PlayerActivity.decodersProbed;
                this.player.dismissSkipCard();
                return;
            }
            default: {
                PlayerActivity playerActivity = this.player;
                // Removing skipTask first keeps a pending skip from firing after this cancel.
                // skipHideTask is posted rather than run inline, so it runs on the handler after
                // the click returns, once skipTargetMs is already -1.
                playerActivity.handler.removeCallbacks(playerActivity.skipTask);

                Animator animator = playerActivity.skipAnimator;
                if (animator != null) {
                    animator.cancel();
                }

                playerActivity.skipTargetMs = -1L;
                playerActivity.handler.post(playerActivity.skipHideTask);
                return;
            }
        }
    }
}
