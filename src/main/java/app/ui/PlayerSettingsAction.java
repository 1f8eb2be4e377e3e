package app.ui;

import androidx.media3.ui.PlayerView;

import cc.valrebex.tv.PlayerActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One callback class serving three menus, chosen by kind. Kind 0 handles the top player settings
 * list, kind 1 the subtitle look submenu, and any other kind the subtitle size pick. obj is always
 * the chosen row index as an Integer.
 */
public final class PlayerSettingsAction implements j8.Function1 {
    public final int kind;
    public final PlayerActivity activity;
    public final PlayerView view;

    public PlayerSettingsAction(PlayerActivity activity, PlayerView view, int i) {
        this.kind = i;
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final Object invoke(Object obj) {
        String boostLabel;
        // Row indices 0 to 5 must match the order of rows in the menu that built this callback. An
        // index above 5 does nothing and just returns Unit.
        switch (this.kind) {
            case 0:
                PlayerActivity activity = this.activity;
                PlayerView view = this.view;
                boolean probed = PlayerActivity.decodersProbed;
                if (((Integer) obj).intValue() != 0) {
                    if (((Integer) obj).intValue() != 1) {
                        if (((Integer) obj).intValue() != 2) {
                            if (((Integer) obj).intValue() != 3) {
                                if (((Integer) obj).intValue() != 4) {
                                    if (((Integer) obj).intValue() == 5) {
                                        w0.PlaybackController player = activity.player;
                                        String url = activity.url;
                                        String sourceType = activity.detectSourceType();
                                        String title = activity.title;
                                        k8.Intrinsics.checkNotNullParameter(url, "url");
                                        k8.Intrinsics.checkNotNullParameter(title, "title");
                                        // Stats are captured when the report dialog opens, before
                                        // a reason is picked, so they describe playback at the
                                        // moment of the complaint.
                                        playback.diagnostics.MediaUtils.lastSnapshot = playback.diagnostics.MediaUtils.snapshotStats(player, url, sourceType, title);
                                        // Each pair is a display label followed by a reason code.
                                        // Only the labels reach the dialog. listOf itself goes to
                                        // MenuAction, so the chosen index can be mapped back to
                                        // its code.
                                        List listOf = x7.k_2.T(new kotlin.Pair[]{new kotlin.Pair("нет картинки", "video_missing"), new kotlin.Pair("нет звука", "audio_missing"), new kotlin.Pair("рассыпается / артефакты", "video_artifacts"), new kotlin.Pair("тормозит / подвисает", "playback_stutter"), new kotlin.Pair("другое", "other")});
                                        ArrayList arrayList = new ArrayList(x7.l_2.W(listOf, 10));
                                        Iterator it = listOf.iterator();
                                        while (it.hasNext()) {
                                            arrayList.add((String) ((kotlin.Pair) it.next()).getFirst());
                                        }
                                        Dialogs.showChoiceDialog(activity, "Что не так?", arrayList, -1, x7.t_2.h, null, new MenuAction(listOf, activity, 2));
                                        break;
                                    }
                                } else {
                                    activity.toggleStats();
                                    break;
                                }
                            } else {
                                // Preselected row is 1 when seekEnabled is set. No row is
                                // preselected when lastSeekAt is positive, and row 0 is
                                // preselected otherwise.
                                Dialogs.showChoiceDialog(activity, "Таймер сна", x7.k_2.T(new String[]{"Выключен", "После этой серии", "Через 30 минут", "Через 60 минут", "Через 90 минут"}), activity.seekEnabled ? 1 : activity.lastSeekAt > 0L ? -1 : 0, x7.t_2.h, null, new PlayerSettingsCallback(activity, 1));
                                break;
                            }
                        } else {
                            // Finds the saved mode's position in autoSkipModes. A saved value
                            // missing from the list falls back to row 0 below.
                            int i2 = -1;
                            int i3 = -1;
                            for (kotlin.Pair pair2 : (List<kotlin.Pair>) PlayerSettings.autoSkipModes) {
                                i3++;
                                if (((Number) pair2.getFirst()).intValue() == PlayerSettings.getAutoSkipMode(activity)) {
                                    i2 = i3;
                                    break;
                                }
                            }
                            int i4 = i2 < 0 ? 0 : i2;
                            ArrayList arrayList2 = new ArrayList(x7.l_2.W(PlayerSettings.autoSkipModes, 10));
                            for (kotlin.Pair pair22 : (Iterable<kotlin.Pair>) PlayerSettings.autoSkipModes) {
                                arrayList2.add((String) pair22.getSecond());
                            }
                            Dialogs.showChoiceDialog(activity, "Автопропуск заставки", arrayList2, i4, x7.t_2.h, null, new PlayerSettingsCallback(activity, 0));
                            break;
                        }
                    } else {
                        // obj is reused as the loop variable. After the loop it holds the pair
                        // whose dB matches the saved boost, or null if none matches.
                        Iterator it2 = PlayerSettings.BOOST_LABELS.iterator();
                        while (true) {
                            if (!it2.hasNext()) {
                                obj = null;
                                break;
                            }
                            obj = it2.next();
                            if (((Number) ((kotlin.Pair) obj).getFirst()).intValue() == PlayerSettings.getBoostDb(activity)) {
                                break;
                            }
                        }
                        kotlin.Pair pair23 = (kotlin.Pair) obj;
                        // An unmatched boost value or a null label is shown as "Выключено".
                        if (pair23 == null || (boostLabel = (String) pair23.getSecond()) == null) {
                            boostLabel = "Выключено";
                        }
                        // Row order here is the index order the kind-2 PlayerSettingsCallback is
                        // built to handle, so keep the two aligned.
                        String[] strArr = new String[5];
                        strArr[0] = "Эквалайзер · " + (PlayerSettings.isEqOn(activity) ? "вкл" : "выкл");
                        strArr[1] = "Усиление · " + boostLabel;
                        strArr[2] = "Лимитер против хрипа · " + (PlayerSettings.isLimiterOn(activity) ? "вкл" : "выкл");
                        strArr[3] = "Меньше баса (ТВ-динамики) · " + (PlayerSettings.isBassCut(activity) ? "вкл" : "выкл");
                        // This flag is read directly from the "alpac_audio" preferences,
                        // defaulting to false, rather than through PlayerSettings.
                        strArr[4] = "Программный декодер звука · " + (activity.getApplicationContext().getSharedPreferences("alpac_audio", 0).getBoolean("soft_audio_first", false) ? "вкл" : "выкл");
                        Dialogs.showChoiceDialog(activity, "Звук", x7.k_2.T(strArr), -1, x7.t_2.h, null, new PlayerSettingsCallback(activity, 2));
                        break;
                    }
                } else {
                    String[] strArr2 = new String[2];
                    strArr2[0] = "Размер · " + PlayerSettings.getSubtitleScaleLabel(activity);
                    strArr2[1] = "Подложка · " + (PlayerSettings.isSubtitleBackground(activity) ? "включена" : "выключена");
                    // Chains to kind 1 of this class, so the next choice is handled with the same
                    // activity and view.
                    Dialogs.showChoiceDialog(activity, "Вид субтитров", x7.k_2.T(strArr2), -1, x7.t_2.h, null, new PlayerSettingsAction(activity, view, 1));
                    break;
                }
                break;
            case 1:
                PlayerActivity activity2 = this.activity;
                PlayerView view2 = this.view;
                boolean probed2 = PlayerActivity.decodersProbed;
                // Row 0 opens the size list. Row 1 flips the background flag and applies it at
                // once.
                if (((Integer) obj).intValue() == 0) {
                    int i6 = -1;
                    int i7 = -1;
                    for (Object obj2 : (List<kotlin.Pair>) PlayerSettings.subtitleScales) {
                        i7++;
                        // Matching is by label, not by scale value. An unknown label leaves i6 at
                        // -1, so no row is preselected.
                        if (k8.Intrinsics.areEqual(((kotlin.Pair) obj2).getSecond(), PlayerSettings.getSubtitleScaleLabel(activity2))) {
                            i6 = i7;
                            break;
                        }
                    }
                    ArrayList arrayList3 = new ArrayList(x7.l_2.W(PlayerSettings.subtitleScales, 10));
                    for (kotlin.Pair pair24 : (Iterable<kotlin.Pair>) PlayerSettings.subtitleScales) {
                        arrayList3.add((String) pair24.getSecond());
                    }
                    // The next step (default kind) indexes subtitleScales by the chosen row, so
                    // these labels must keep that list's order.
                    Dialogs.showChoiceDialog(activity2, "Размер субтитров", arrayList3, i6, x7.t_2.h, null, new PlayerSettingsAction(activity2, view2, 2));
                } else if (((Integer) obj).intValue() == 1) {
                    boolean background = !PlayerSettings.isSubtitleBackground(activity2);
                    // apply() updates the in-memory preferences immediately, so applySubtitleStyle
                    // below already sees the new value.
                    activity2.getApplicationContext().getSharedPreferences("alpac_player", 0).edit().putBoolean("sub_bg", background).apply();
                    activity2.applySubtitleStyle(view2);
                    break;
                }
                break;
            default:
                PlayerActivity activity3 = this.activity;
                PlayerView view3 = this.view;
                boolean probed3 = PlayerActivity.decodersProbed;
                // obj indexes subtitleScales directly. An out-of-range index throws. The float
                // scale is stored, not its label.
                float floatValue = ((Number) ((kotlin.Pair) PlayerSettings.subtitleScales.get(((Integer) obj).intValue())).getFirst()).floatValue();
                k8.Intrinsics.checkNotNullParameter(activity3, "c");
                activity3.getApplicationContext().getSharedPreferences("alpac_player", 0).edit().putFloat("sub_scale", floatValue).apply();
                activity3.applySubtitleStyle(view3);
                break;
        }
        return w7.Unit.INSTANCE;
    }
}
