/*
 * Applies an equalizer preset chosen by index, then syncs each band's seek bar and label to the
 * levels the preset produced, and saves the equalizer through PlayerActivity. The seek bar and
 * label lists are indexed by band number and must hold at least getNumberOfBands entries each.
 */
package app.ui;

import android.media.audiofx.Equalizer;
import android.widget.SeekBar;
import android.widget.TextView;

import cc.valrebex.tv.PlayerActivity;

import java.util.ArrayList;

public final class EqualizerBandListener2 implements j8.Function1 {
    public final PlayerActivity activity;
    public final Equalizer equalizer;
    public final ArrayList bandSeekBars;
    public final int minLevel;
    public final ArrayList bandLabels;

    public EqualizerBandListener2(int minLevel, Equalizer equalizer, PlayerActivity activity, ArrayList bandSeekBars, ArrayList bandLabels) {
        this.activity = activity;
        this.equalizer = equalizer;
        this.bandSeekBars = bandSeekBars;
        this.minLevel = minLevel;
        this.bandLabels = bandLabels;
    }

    // Applies the chosen preset and refreshes every band's slider and label.
    @Override
    public final Object invoke(Object obj) {
        {
            Equalizer equalizer = this.equalizer;
            ArrayList seekBars = this.bandSeekBars;
            int minLevel = this.minLevel;
            ArrayList labels = this.bandLabels;
            PlayerActivity activity = this.activity;
            int preset = (Integer) obj;
            // usePreset takes a short, so the index is narrowed. A failed usePreset is passed to
            // a.a_2.f, and the bands are still read and saved afterwards.
            short presetIndex = (short) preset;
            try {
                equalizer.usePreset(presetIndex);
            } catch (Throwable e) {
                a.a_2.f(e);
            }
            short numberOfBands = equalizer.getNumberOfBands();
            for (int i = 0; i < numberOfBands; i++) {
                // Slider progress is the level's offset from minLevel in steps of 100. For
                // example, minLevel -1500 and a band level of 300 give (300 + 1500) / 100 = 18.
                short bandLevel = equalizer.getBandLevel((short) i);
                ((SeekBar) seekBars.get(i)).setProgress((bandLevel - minLevel) / 100);
                ((TextView) labels.get(i)).setText(PlayerActivity.formatBandLevel(bandLevel));
            }
            // Saving comes after the sliders are updated and happens even when usePreset failed.
            PlayerActivity.saveEqualizer(activity, equalizer);
            return w7.Unit.a;
        }
    }
}
