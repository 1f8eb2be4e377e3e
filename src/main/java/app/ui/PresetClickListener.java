/*
 * Handles a click that lets the user apply an equalizer preset during playback by reading every
 * preset name the Equalizer reports and showing them in a choice dialog. The band index, band
 * levels and pending list given at construction are only passed on to the EqualizerBandListener2
 * that handles the pick.
 */
package app.ui;

import android.media.audiofx.Equalizer;
import android.view.View;
import android.widget.Toast;

import cc.valrebex.tv.PlayerActivity;

import java.util.ArrayList;
import java.util.Iterator;

import x7.EmptySet;

public final class PresetClickListener implements View.OnClickListener {
    public final PlayerActivity activity;
    public final int bandIndex;
    public final ArrayList bandLevels;
    public final Equalizer equalizer;
    public final ArrayList pending;

    public PresetClickListener(int bandIndex, Equalizer equalizer, PlayerActivity activity, ArrayList bandLevels, ArrayList pending) {
        this.equalizer = equalizer;
        this.activity = activity;
        this.bandLevels = bandLevels;
        this.bandIndex = bandIndex;
        this.pending = pending;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Equalizer equalizer = this.equalizer;
        PlayerActivity playerActivity = this.activity;
        ArrayList bandLevels = this.bandLevels;
        int bandIndex = this.bandIndex;
        ArrayList pending = this.pending;
        m8.a_2 presetRange = x7.v_2.L(0, equalizer.getNumberOfPresets());
        ArrayList presetNames = new ArrayList(x7.l_2.W(presetRange, 10));
        Iterator it = presetRange.iterator();
        while (((m8.b_2) it).o) {
            // Preset indexes are cast to short because Equalizer.getPresetName takes a short.
            presetNames.add(equalizer.getPresetName((short) ((m8.b_2) it).nextInt()));
        }
        // With zero presets, a short toast is shown instead of an empty dialog.
        if (presetNames.isEmpty()) {
            Toast.makeText(playerActivity, "Устройство не даёт пресетов", 0).show();
        } else {
            // Passes -1 as the selected index instead of a preset position.
            AlpacApi.showChoiceDialog(playerActivity, "Пресет", presetNames, -1, EmptySet.INSTANCE, null, new EqualizerBandListener2(bandIndex, equalizer, playerActivity, bandLevels, pending));
        }
    }
}
