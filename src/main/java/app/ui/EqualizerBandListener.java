/*
 * Turns a user's drag on one band's seek bar into an Equalizer band level, shows that level on the
 * label and tells PlayerActivity the equalizer changed. The band's limits and index are fixed at
 * construction, so each band needs its own listener.
 */
package app.ui;

import android.media.audiofx.Equalizer;
import android.widget.SeekBar;
import android.widget.TextView;

import cc.valrebex.tv.PlayerActivity;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/** Seek bar listener for one band of the equalizer. */
public final class EqualizerBandListener implements SeekBar.OnSeekBarChangeListener {

    public final int minLevel;
    public final int maxLevel;

    @NotNull
    public final TextView label;

    @NotNull
    public final Equalizer equalizer;
    public final int bandIndex;

    @NotNull
    public final PlayerActivity activity;

    public EqualizerBandListener(
        int minLevel, int maxLevel, @NotNull TextView label, @NotNull Equalizer equalizer, int bandIndex, @NotNull PlayerActivity activity
    ) {
        this.minLevel = minLevel;
        this.maxLevel = maxLevel;
        this.label = label;
        this.equalizer = equalizer;
        this.bandIndex = bandIndex;
        this.activity = activity;
    }

    public void onProgressChanged(@NotNull SeekBar bar, int progress, boolean fromUser) {
        Equalizer eq = this.equalizer;
        PlayerActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(bar, "s");
        // Progress set from code arrives with fromUser false and is ignored, so moving the bar
        // programmatically never rewrites the band.
        if (fromUser) {
            // Each progress step is 100 level units above the band minimum.
            int level = x7.v_2.f(this.minLevel + progress * 100, this.minLevel, this.maxLevel);

            try {
                eq.setBandLevel((short) this.bandIndex, (short) level);
            } catch (Throwable e) {
                // A failed set is handed to a.a_2.f and otherwise ignored; the label and change
                // notice below still run.
                a.a_2.f(e);
            }

            this.label.setText(PlayerActivity.formatLevel(level));
            PlayerActivity.onEqualizerChanged(activity, eq);
        }
    }

    public void onStartTrackingTouch(@NotNull SeekBar bar) {
        Intrinsics.checkNotNullParameter(bar, "s");
    }

    public void onStopTrackingTouch(@NotNull SeekBar bar) {
        Intrinsics.checkNotNullParameter(bar, "s");
    }
}
