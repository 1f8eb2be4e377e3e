/*
 * Applies a track choice from a menu to one track type. invoke takes the picked index into
 * trackSelection. A null entry turns that track type off. An override turns it back on, selects
 * that track, and records the track's language as preferred for audio or text. The new parameters
 * are built from the selector's current ones, so other settings are kept.
 */
package app.ui;

import androidx.media3.common.Format;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

import cc.valrebex.tv.PlayerActivity;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class TrackLanguageAction implements Function1 {
    /**
     * A media3 track type; only 1 (audio) and 3 (text) also get a preferred language.
     */
    public final int trackType;
    public final ArrayList trackSelection;
    public final PlayerActivity activity;

    public TrackLanguageAction(PlayerActivity playerActivity, int trackType, ArrayList trackSelection) {
        this.activity = playerActivity;
        this.trackType = trackType;
        this.trackSelection = trackSelection;
    }

    @Override
    public final Object invoke(Object obj) {
        PlayerActivity activity = this.activity;
        int trackType = this.trackType;
        ArrayList trackSelection = this.trackSelection;
        int index = (Integer) obj;
        boolean probed = PlayerActivity.decodersProbed;
        // An index outside trackSelection throws; entries may be null.
        TrackSelectionOverride trackOverride = (TrackSelectionOverride) trackSelection.get(index);
        DefaultTrackSelector trackSelector = activity.trackSelector;
        if (trackSelector == null) {
            Intrinsics.throwUninitializedPropertyAccessException("trackSelector");
            throw null;
        }
        DefaultTrackSelector.Parameters parameters = trackSelector.getParameters();
        parameters.getClass();
        DefaultTrackSelector.Parameters.Builder builder = parameters.buildUpon();
        if (trackOverride == null) {
            builder.setTrackTypeDisabled(trackType, true);
        } else {
            builder.setTrackTypeDisabled(trackType, false);
            // setOverrideForType replaces any override already set for this type, so repeated
            // picks do not pile up.
            builder.setOverrideForType(trackOverride);
            TrackGroup trackGroup = trackOverride.mediaTrackGroup;
            java.util.List trackIndices = trackOverride.trackIndices;
            Intrinsics.checkNotNullExpressionValue(trackIndices, "trackIndices");
            Object first = x7.j_2.c0(trackIndices);
            Intrinsics.checkNotNullExpressionValue(first, "first(...)");
            // The language is read from the Format at the index that x7.j_2.c0 returns from the
            // override's track indices.
            int formatIndex = ((Number) first).intValue();
            Format format = trackGroup.getFormat(formatIndex);
            Intrinsics.checkNotNullExpressionValue(format, "getFormat(...)");
            String language = format.language;
            if (language != null) {
                // Empty and "und" mean the language is not set
                if (language.length() <= 0 || language.equals("und")) {
                    language = null;
                }
                if (language != null) {
                    // Other track types, such as video, keep only the override and get no language
                    // preference.
                    if (trackType == 1) {
                        builder.setPreferredAudioLanguages(language);
                    }
                    if (trackType == 3) {
                        builder.setPreferredTextLanguages(language);
                    }
                }
            }
        }
        DefaultTrackSelector trackSelector2 = activity.trackSelector;
        if (trackSelector2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("trackSelector");
            throw null;
        }
        trackSelector2.setParameters(builder.build());
        return Unit.INSTANCE;
    }
}
