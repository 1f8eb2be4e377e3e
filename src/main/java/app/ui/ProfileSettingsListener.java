/*
 * Applies one choice from a profiles-screen selection; the mode fixed at construction decides
 * which setting the argument changes. Modes 0 to 7 take an integer index and store the matching
 * value in the "alpac_ui" preferences or TorrentHelper's preferences, then re-render or, for the
 * scale, recreate. Some indexes open an input dialog instead, and saving is left to
 * SourceDialogClickListener. Modes 8 and 9, and every other mode, take a Title. Every branch
 * returns the same w7.l_2.a value.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import cc.valrebex.tv.DetailsActivity;
import cc.valrebex.tv.ProfilesActivity;

public final class ProfileSettingsListener implements j8.l_2 {
    /**
     * Chooses the branch in a. The argument's runtime type must match it, an Integer for 0 to 7
     * and a Title for 8, 9 and any other value, or the cast fails.
     */
    public final int mode;
    public final ProfilesActivity activity;

    public ProfileSettingsListener(ProfilesActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final Object a(Object idx) {
        ProfilesActivity activity = this.activity;
        int mode = this.mode;
        Object mo = w7.l_2.a;

        switch(mode) {
            case 0: {
                int i = (Integer)idx;
                // Index 0 turns the ask_profile flag on; any other index turns it off.
                if (i != 0) {
                    k8.h_2.e(activity, "c");
                    activity.getApplicationContext().getSharedPreferences("alpac_ui", 0).edit().putBoolean("ask_profile", false).apply();
                } else {
                    k8.h_2.e(activity, "c");
                    activity.getApplicationContext().getSharedPreferences("alpac_ui", 0).edit().putBoolean("ask_profile", true).apply();
                }
                activity.render();
                break;
            }

            case 1: {
                int daysIdx = (Integer)idx;
                // The index picks an entry of defaultRetentionOptions, and the stored day count is
                // that entry's second element, not the index itself.
                int days = ((Number)((kotlin.Pair)OfflineStorage.defaultRetentionOptions.get(daysIdx)).getSecond()).intValue();
                k8.h_2.e(activity, "c");
                activity.getApplicationContext().getSharedPreferences("alpac_ui", 0).edit().putInt("offline_keep_days", days).apply();
                activity.render();
                break;
            }

            case 2: {
                int tsIdx = (Integer)idx;
                // Indexes 0 and 2 switch the mode and re-render at once. Index 1 only opens the
                // dialog, and any other index does nothing.
                if (tsIdx == 0) {
                    TorrentHelper.setTsMode(activity, "server");
                    activity.render();
                } else if (tsIdx == 1) {
                    float dens = activity.getResources().getDisplayMetrics().density;
                    EditText inpUrl = new EditText(activity);
                    inpUrl.setHint("http://192.168.1.10:8090");
                    // 16 is the value of InputType.TYPE_TEXT_VARIATION_URI.
                    inpUrl.setInputType(16);
                    inpUrl.setSingleLine();
                    inpUrl.setText(TorrentHelper.getTsUrl(activity));
                    EditText inpAuth = new EditText(activity);
                    inpAuth.setHint("логин:пароль (необязательно)");
                    inpAuth.setSingleLine();
                    inpAuth.setText(TorrentHelper.getTsAuth(activity));
                    LinearLayout box = new LinearLayout(activity);
                    box.setOrientation(1);
                    // Paddings are given in dp and scaled by density. At density 2.0, the 22 dp
                    // sides become 44 px and the 6 dp top becomes 12 px.
                    int pad = (int)(22 * dens);
                    box.setPadding(pad, (int)(6 * dens), pad, 0);
                    box.addView(inpUrl);
                    // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height. The 12 dp top
                    // margin separates the second field from the first.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
                    params.topMargin = (int)(12 * dens);
                    box.addView(inpAuth, params);
                    // Nothing is written or re-rendered here. The Save listener receives both
                    // fields and the activity, and Cancel just closes the dialog.
                    new AlertDialog.Builder(activity).setTitle("Свой TorrServer").setMessage("Адрес TorrServer (MatriX). Basic-авторизация — только если включена на сервере.").setView(box).setPositiveButton("Сохранить", new SourceDialogClickListener(inpUrl, inpAuth, activity)).setNegativeButton("Отмена", null).show();
                } else if (tsIdx == 2) {
                    TorrentHelper.setTsMode(activity, "embedded");
                    activity.render();
                }
                break;
            }

            case 3: {
                int scaleIdx = (Integer)idx;
                float scale = ((Number)((kotlin.Pair)UiScale.scaleOptions.get(scaleIdx)).getSecond()).floatValue();
                k8.h_2.e(activity, "c");
                activity.getApplicationContext().getSharedPreferences("alpac_ui", 0).edit().putFloat("scale", scale).apply();
                // The scale counter is bumped and the activity recreated rather than re-rendered,
                // so the whole screen is rebuilt after the new scale is stored.
                ++UiScale.scaleIndex;
                activity.recreate();
                break;
            }

            case 4: {
                int liteIdx = (Integer)idx;
                // The lite state is read before the write, so the restart prompt below appears
                // only when the choice flips the mode.
                boolean wasLite = LiteMode.isLiteMode(activity);
                String label = (String)((kotlin.Pair)LiteMode.OPTIONS.get(liteIdx)).getSecond();
                k8.h_2.e(label, "m");
                activity.getApplicationContext().getSharedPreferences("alpac_ui", 0).edit().putString("lite_mode", label).apply();
                // The cached value is cleared before isLiteMode is called again, so the later
                // calls happen after the new label was written.
                LiteMode.cachedLiteMode = null;
                LiteMode.isLiteMode(activity);
                // The same counter is also incremented by mode 7 before render.
                ApiClient.lastStatusCode++;
                activity.render();
                if (LiteMode.isLiteMode(activity) != wasLite) {
                    new AlertDialog.Builder(activity)
                            .setTitle("Лайт-режим ".concat(LiteMode.isLiteMode(activity) ? "включён" : "выключен"))
                            .setMessage("Часть настроек (кэш картинок и их размер) применится после перезапуска приложения.")
                            .setPositiveButton("Перезапустить", new DialogClickListener(activity, 2))
                            .setNegativeButton("Позже", null).show();
                }
                break;
            }

            case 5: {
                int mi = (Integer)idx;
                // Index 0 selects the server source; any other index opens the custom dialog. That
                // dialog's SourceDialogClickListener is built with its arguments in a different
                // order than in mode 2.
                if (mi == 0) {
                    TorrentHelper.getPrefs(activity).edit().putString("jacred_mode", "server").apply();
                    activity.render();
                } else {
                    float dens = activity.getResources().getDisplayMetrics().density;
                    EditText inpHost = new EditText(activity);
                    inpHost.setHint("https://jacred.xyz");
                    inpHost.setInputType(16);
                    inpHost.setSingleLine();
                    inpHost.setText(TorrentHelper.getJacredUrl(activity));
                    EditText inpKey = new EditText(activity);
                    inpKey.setHint("apikey (необязательно)");
                    inpKey.setSingleLine();
                    inpKey.setText(TorrentHelper.getJacredKey(activity));
                    LinearLayout box = new LinearLayout(activity);
                    box.setOrientation(1);
                    // Scales 20 dp and 8 dp by density. Unlike mode 2, the two fields are added
                    // with default layout params and no margin.
                    int pad = (int)(20L * dens);
                    int padTop = (int)(8L * dens);
                    box.setPadding(pad, padTop, pad, 0);
                    box.addView(inpHost);
                    box.addView(inpKey);
                    new AlertDialog.Builder(activity).setTitle("Свой JacRed").setMessage("Адрес парсера — эндпоинт /api/v1.0/torrents. apikey нужен, если инстанс его требует.").setView(box).setPositiveButton("Сохранить", new SourceDialogClickListener(inpHost, activity, inpKey)).setNegativeButton("Отмена", null).show();
                }
                break;
            }

            case 6: {
                // The index selects an id from PLAYER_IDS, and that id, not the index, is stored
                // under "player".
                int id = ((Number)idx).intValue();
                String playerId = (String)TorrentHelper.PLAYER_IDS.get(id);
                k8.h_2.e(playerId, "id");
                TorrentHelper.getPrefs(activity).edit().putString("player", playerId).apply();
                activity.render();
                break;
            }

            case 7: {
                int cardIdx = (Integer)idx;
                // Stores the second element of the chosen CardLayout.scaleOptions entry as
                // card_scale. Unlike mode 3, it re-renders instead of recreating the activity.
                float ds = ((Number)((kotlin.Pair)CardLayout.scaleOptions.get(cardIdx)).getSecond()).floatValue();
                activity.getApplicationContext().getSharedPreferences("alpac_ui", 0).edit().putFloat("card_scale", ds).apply();
                ApiClient.lastStatusCode++;
                activity.render();
                break;
            }

            case 8: {
                Title itemc = (Title)idx;
                k8.h_2.e(itemc, "t");
                // Modes 8 and 9 differ only in the label and in the last SeasonRefresher argument
                // (0 or 1).
                activity.showItemDialog(itemc, "истории", new SeasonRefresher(itemc, null, 0));
                break;
            }

            case 9: {
                Title it = (Title)idx;
                k8.h_2.e(it, "t");
                activity.showItemDialog(it, "избранного", new SeasonRefresher(it, null, 1));
                break;
            }

            default: {
                // Reached for any mode outside 0 to 9. Opens DetailsActivity for the Title,
                // passing its id and type as extras.
                Title title = (Title)idx;
                k8.h_2.e(title, "it");
                Intent intent = new Intent(activity, DetailsActivity.class);
                intent.putExtra("id", title.id);
                intent.putExtra("type", title.type);
                activity.startActivity(intent);
                break;
            }
        }

        return mo;
    }
}
