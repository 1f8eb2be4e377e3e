/*
 * Handles picking a player in a dialog. When the checkbox is ticked, the player name is saved
 * under the player key in TorrentHelper's preferences. The dialog then closes and the callback
 * receives the name.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

import cc.valrebex.tv.TorrentsActivity;

import kotlin.jvm.functions.Function1;

public final class PlayerChoiceClickListener implements View.OnClickListener {
    public final CheckBox checkBox;
    public final TorrentsActivity activity;
    public final String playerName;
    public final Dialog dialog;
    public final Function1 callback;

    public PlayerChoiceClickListener(CheckBox checkBox, TorrentsActivity torrentsActivity, String str, Dialog dialog, Function1 function1) {
        this.checkBox = checkBox;
        this.activity = torrentsActivity;
        this.playerName = str;
        this.dialog = dialog;
        this.callback = function1;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = TorrentsActivity.DEFAULT_SORT;
        boolean isChecked = this.checkBox.isChecked();
        String str = this.playerName;
        // An unticked checkbox leaves any saved choice unchanged, yet the name is still passed on
        // to the callback.
        if (isChecked) {
            TorrentHelper torrentHelper = TorrentHelper.INSTANCE;
            TorrentHelper.getPrefs(this.activity).edit().putString("player", str).apply();
        }
        // The dialog is dismissed before the callback runs, so it is already closed when the
        // callback acts on the choice.
        this.dialog.dismiss();
        this.callback.invoke(str);
    }
}
