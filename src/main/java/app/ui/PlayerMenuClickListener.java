package app.ui;

import android.os.SystemClock;
import android.view.View;

import androidx.media3.ui.PlayerView;

import cc.valrebex.tv.PlayerActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Player menu buttons: kind 0 opens the picture-scale chooser, any other kind the "more" menu.
 * The options are read live, so each chooser is built when it opens.
 */
public final class PlayerMenuClickListener implements View.OnClickListener {

    public final int kind;

    public final PlayerActivity activity;
    public final PlayerView view;

    public PlayerMenuClickListener(PlayerActivity playerActivity, PlayerView playerView, int kind) {
        this.kind = kind;
        this.activity = playerActivity;
        this.view = playerView;
    }

    public final void onClick(View clicked) {
        switch (kind) {
            case 0: {
                PlayerActivity activity = this.activity;
                PlayerView view = this.view;
                // In each pair, the number in h is matched against the current setting and m is
                // used as the entry text.
                List resizeModes = PlayerSettings.resizeModes;
                List zoomLevels = PlayerSettings.zoomLevels;
                int resizeMode = view.getResizeMode();
                float zoom = PlayerSettings.zoom(activity);
                ArrayList modeItems = new ArrayList<>(x7.l_2.W(resizeModes, 10));
                Iterator iterator = resizeModes.iterator();
                while (iterator.hasNext()) {
                    kotlin.Pair pair = (kotlin.Pair) iterator.next();
                    // Every entry whose number equals the current resize mode gets the check mark,
                    // so duplicate values would mark more than one.
                    String mark = ((Number) pair.getFirst()).intValue() == resizeMode ? "  ✓" : "";
                    modeItems.add("Кадр · " + pair.getSecond() + mark);
                }
                ArrayList zoomItems = new ArrayList<>(x7.l_2.W(zoomLevels, 10));
                for (kotlin.Pair pair : (List<kotlin.Pair>) zoomLevels) {
                    // Floats are matched within 0.001 rather than exactly. Example: a stored zoom
                    // of 1.2001 still marks the 1.2 entry.
                    String mark = Math.abs(((Number) pair.getFirst()).floatValue() - zoom) < 0.001F ? "  ✓" : "";
                    zoomItems.add("Увеличение · " + pair.getSecond() + mark);
                }
                // Mode entries come first, then zoom entries. With 3 modes and 4 zoom levels the
                // list has 7 items, and index 3 is the first zoom level.
                ArrayList items = x7.j_2.l0(modeItems, zoomItems);
                ScaleMenuAction action = new ScaleMenuAction(resizeModes, view, activity, zoomLevels);
                ChoiceDialogs.showChooser(
                    activity, "Масштаб картинки", items, -1, x7.t_2.h, null, action
                );
                return;
            }
            default: {
                PlayerActivity activity = this.activity;
                PlayerView view = this.view;
                String subtitleItem = "Вид субтитров · ".concat(PlayerSettings.subtitleStyleName(activity));
                kotlin.Pair match = null;
                // The first option whose number equals the current intro-skip mode wins. The mode
                // is read again for each option.
                Iterator iterator = PlayerSettings.introSkipOptions.iterator();
                while (iterator.hasNext()) {
                    kotlin.Pair option = (kotlin.Pair) iterator.next();
                    if (((Number) option.getFirst()).intValue() == PlayerSettings.introSkipMode(activity)) {
                        match = option;
                        break;
                    }
                }
                String skipLabel;
                // No matching option, or a matching option without a label, shows "Выключен".
                if (match == null || (skipLabel = (String) match.getSecond()) == null) {
                    skipLabel = "Выключен";
                }
                String skipItem = "Автопропуск заставки · ".concat(skipLabel);
                String sleepLabel;
                // When seekEnabled is set, "после серии" is shown whatever lastSeekAt holds.
                if (activity.seekEnabled) {
                    sleepLabel = "после серии";
                } else {
                    long deadline = activity.lastSeekAt;
                    if (deadline > 0L) {
                        // Minutes left on the sleep timer, at least one.
                        long minutes = (deadline - SystemClock.uptimeMillis()) / 60000 + 1L;
                        sleepLabel = (minutes >= 1L ? minutes : 1L) + " мин";
                    } else {
                        sleepLabel = "выключен";
                    }
                }
                // Positions are fixed: subtitles 0, sound 1, intro skip 2, sleep timer 3, stats 4,
                // report 5. The action is built without this list.
                List items = x7.k_2.T(new String[]{
                    subtitleItem,
                    "Звук · эквалайзер, усиление, «нет звука?»",
                    skipItem,
                    "Таймер сна · " + sleepLabel,
                    activity.statsVisible ? "Статистика · скрыть" : "Статистика · показать",
                    "Сообщить о проблеме · нет картинки, нет звука…"
                });
                PlayerSettingsAction action = new PlayerSettingsAction(activity, view, 0);
                ChoiceDialogs.showChooser(
                    activity, "Ещё", items, -1, x7.t_2.h, null, action
                );
                return;
            }
        }
    }
}
