/*
 * Switches the player equalizer on or off from a toggle and saves the choice as "eq_on" in the
 * "alpac_player" preferences.
 */
package app.ui;

import android.content.SharedPreferences;
import android.media.audiofx.Equalizer;
import android.widget.CompoundButton;

import cc.valrebex.tv.PlayerActivity;

import java.util.List;

import jvm.Intrinsics;

public final class EqualizerToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final PlayerActivity activity;
    public final Equalizer equalizer;

    public EqualizerToggleListener(PlayerActivity activity, Equalizer equalizer) {
        this.activity = activity;
        this.equalizer = equalizer;
    }

    /**
     * The preference is written before the equalizer is changed. Only switching on calls
     * PlayerActivity.saveEqualizer with the equalizer; switching off just disables it.
     */
    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        PlayerActivity activity = this.activity;
        Equalizer eq = this.equalizer;
        boolean active = PlayerActivity.isActive;
        Intrinsics.checkNotNullParameter(compoundButton, "<unused var>");
        List list = PlayerSettings.scaleModes;
        Intrinsics.checkNotNullParameter(activity, "c");
        SharedPreferences sharedPreferences = activity.getApplicationContext().getSharedPreferences("alpac_player", 0);
        sharedPreferences.edit().putBoolean("eq_on", z).apply();
        eq.setEnabled(z);
        if (z) {
            PlayerActivity.saveEqualizer(activity, eq);
        }
    }
}
