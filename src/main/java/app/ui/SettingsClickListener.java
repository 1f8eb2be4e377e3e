package app.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;

import app.tasks.ActivityRunnable;

import cc.valrebex.tv.DownloadsActivity;
import cc.valrebex.tv.LoginActivity;
import cc.valrebex.tv.MyContentActivity;
import cc.valrebex.tv.NotificationsActivity;
import cc.valrebex.tv.ProfilesActivity;

import com.google.firebase.messaging.FirebaseMessaging;

import j8.Function0;

import k8.Intrinsics;

import kotlin.Pair;
import kotlin.Unit;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One click handler for the settings screen. actionId picks the action and activity is the screen
 * it acts on. invoke() always returns Unit.INSTANCE, and any actionId not listed, negative ones
 * included, opens MyContentActivity.
 */
public final class SettingsClickListener implements Function0 {
    public final int actionId;
    public final ProfilesActivity activity;

    public SettingsClickListener(ProfilesActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        ProfilesActivity profilesActivity = this.activity;
        int i3 = 0;
        switch (this.actionId) {
            case 0: {
                Iterable options = OfflineStorage.defaultRetentionOptions;
                ArrayList arrayList = new ArrayList(x7.l_2.W(options, 10));
                for (Pair pair : (Iterable<Pair>) options) {
                    arrayList.add((String) pair.getFirst());
                }
                Iterator it = OfflineStorage.defaultRetentionOptions.iterator();
                int i4 = 0;
                while (true) {
                    if (!it.hasNext()) {
                        i4 = -1;
                        break;
                    }
                    // getOfflineKeepDays is called once per option while searching. Day counts are
                    // whole numbers, so an exact int match is used here, unlike the float scales.
                    if (((Number) ((Pair) it.next()).getSecond()).intValue() == OfflineStorage.getOfflineKeepDays(profilesActivity)) {
                        break;
                    }
                    i4++;
                }
                // Fall back to the first option when the stored value is not listed
                if (i4 < 0) {
                    i4 = 0;
                }
                AppUtils.showChoiceDialog(profilesActivity, "Хранить загрузки", arrayList, i4, x7.t_2.h, null, new ProfileSettingsListener(profilesActivity, 1));
                return unit;
            }
            case 1:
                profilesActivity.showCacheDialog();
                return unit;
            case 2: {
                Iterable options = CardSettings.sizeOptions;
                ArrayList arrayList = new ArrayList(x7.l_2.W(options, 10));
                for (Pair pair : (Iterable<Pair>) options) {
                    arrayList.add((String) pair.getFirst());
                }
                Iterator it = CardSettings.sizeOptions.iterator();
                int i4 = 0;
                while (true) {
                    if (!it.hasNext()) {
                        i4 = -1;
                        break;
                    }
                    // Scales are floats, so an exact == could miss a stored value that differs
                    // only by rounding. For example 1.1 against 1.1000001 still matches within
                    // 0.001.
                    if (Math.abs(((Number) ((Pair) it.next()).getSecond()).floatValue() - CardSettings.getCardScale(profilesActivity)) < 0.001F) {
                        break;
                    }
                    i4++;
                }
                if (i4 < 0) {
                    i4 = 0;
                }
                AppUtils.showChoiceDialog(profilesActivity, "Размер карточек", arrayList, i4, x7.t_2.h, null, new ProfileSettingsListener(profilesActivity, 7));
                return unit;
            }
            case 3: {
                boolean z = !CardSettings.isCardTitlesEnabled(profilesActivity);
                // apply() updates the in-memory preferences at once and writes to disk later. The
                // revision is bumped after that, so anything comparing revisions sees the new
                // value.
                profilesActivity.getApplicationContext().getSharedPreferences("alpac_ui", 0).edit().putBoolean("card_titles", z).apply();
                SessionState.revision++;
                profilesActivity.notifyUiChanged();
                return unit;
            }
            case 4: {
                // Only the exact value "custom" selects the second item. Any other or unknown mode
                // shows the default server as selected.
                int selected = TorrentSettings.getParserMode(profilesActivity).equals("custom") ? 1 : 0;
                List list = x7.k_2.T(new String[]{"Сервер Nimbus (по умолчанию)", "Свой JacRed…"});
                AppUtils.showChoiceDialog(profilesActivity, "Торрент-парсер (JacRed)", list, selected, x7.t_2.h, null, new ProfileSettingsListener(profilesActivity, 5));
                return unit;
            }
            case 5: {
                String mode = TorrentSettings.getTorrServerMode(profilesActivity);
                // "custom" maps to 1 and "embedded" to 2. Every other value falls back to 0, the
                // default server.
                int selected = mode.equals("custom") ? 1 : mode.equals("embedded") ? 2 : 0;
                List list = x7.k_2.T(new String[]{"Сервер Nimbus (по умолчанию)", "Свой TorrServer…", "Встроенный (на устройстве)"});
                AppUtils.showChoiceDialog(profilesActivity, "TorrServer", list, selected, x7.t_2.h, null, new ProfileSettingsListener(profilesActivity, 2));
                return unit;
            }
            case 6: {
                AccountSettings accountSettings = profilesActivity.settings;
                // Actions that depend on account settings do nothing when the settings have not
                // been loaded.
                if (accountSettings != null) {
                    Set setParseProviders = ProviderFilter.parseProviders(accountSettings.collections);
                    Iterable providers = ProviderFilter.providers;
                    ArrayList arrayList = new ArrayList(x7.l_2.W(providers, 10));
                    for (String id : (Iterable<String>) providers) {
                        String name = (String) ((Map) ProviderFilter.providerNames).get(id);
                        arrayList.add(name != null ? name : id);
                    }
                    String[] strArr = (String[]) arrayList.toArray(new String[0]);
                    Iterable providers2 = ProviderFilter.providers;
                    ArrayList arrayList2 = new ArrayList(x7.l_2.W(providers2, 10));
                    for (String id : (Iterable<String>) providers2) {
                        arrayList2.add(Boolean.valueOf(setParseProviders.contains(id)));
                    }
                    boolean[] zArr = new boolean[arrayList2.size()];
                    int size = arrayList2.size();
                    // i5 walks the source list and i3 walks zArr. Both advance once per item, so
                    // zArr[k] is true exactly when ProviderFilter.providers[k] is in the parsed
                    // set.
                    int i5 = 0;
                    while (i5 < size) {
                        Object item = arrayList2.get(i5);
                        i5++;
                        zArr[i3] = (Boolean) item;
                        i3++;
                    }
                    // The same zArr instance is given to both the item listener and the OK
                    // handler. Items and flags share the ProviderFilter.providers order.
                    new AlertDialog.Builder(profilesActivity).setTitle("Источник подборок").setMultiChoiceItems((CharSequence[]) strArr, zArr, new MultiChoiceClickListener(zArr)).setPositiveButton("OK", new DialogClickHandler2(profilesActivity, accountSettings, zArr, 2)).setNegativeButton("Отмена", null).show();
                }
                return unit;
            }
            case 7: {
                AccountSettings accountSettings = profilesActivity.settings;
                if (accountSettings != null) {
                    String[] strArr = {"auto", "2160p", "1080p", "720p", "480p"};
                    // A stored quality that is not in the list gives -1, which falls back to
                    // "auto" at index 0.
                    int iIndexOf = x7.i_2.I(strArr, accountSettings.quality);
                    int selected = iIndexOf < 0 ? 0 : iIndexOf;
                    List list = x7.i_2.M(strArr);
                    AppUtils.showChoiceDialog(profilesActivity, "Качество видео", list, selected, x7.t_2.h, null, new ActivityActions(profilesActivity, accountSettings, strArr, 1));
                }
                return unit;
            }
            case 8: {
                AccountSettings accountSettings = profilesActivity.settings;
                if (accountSettings != null) {
                    ProfilesActivity.updateSettings(profilesActivity, AccountSettings.copy$default(accountSettings, null, false, !accountSettings.sensitive, null, null, false, 123));
                }
                return unit;
            }
            case 9: {
                AccountSettings accountSettings = profilesActivity.settings;
                if (accountSettings != null) {
                    // The PIN prompt sets a new PIN when parental control is off, and asks for the
                    // current PIN to turn it off.
                    if (!accountSettings.parental) {
                        profilesActivity.showTextInputDialog("Задайте PIN родительского контроля", new PinCallback(profilesActivity, accountSettings, 0));
                    } else {
                        profilesActivity.showTextInputDialog("Введите PIN, чтобы выключить", new PinCallback(profilesActivity, accountSettings, 1));
                    }
                }
                return unit;
            }
            case 10: {
                // 0 means no limit, and every other age is labelled with a plus. For example 16
                // becomes "16+".
                List listListOf = x7.k_2.T(new Integer[]{0, 6, 12, 16, 18});
                ArrayList arrayList = new ArrayList(x7.l_2.W(listListOf, 10));
                Iterator it = listListOf.iterator();
                while (it.hasNext()) {
                    int iIntValue = ((Number) it.next()).intValue();
                    arrayList.add(iIntValue == 0 ? "Без ограничений" : iIntValue + "+");
                }
                GenreFilter genreFilter = GenreFilter.instance;
                // If the current filter mode is not one of these ages, "Без ограничений" is
                // preselected.
                int iIndexOf = listListOf.indexOf(GenreFilter.filterMode);
                AppUtils.showChoiceDialog(profilesActivity, "Возрастной ценз", arrayList, iIndexOf >= 0 ? iIndexOf : 0, x7.t_2.h, null, new AgeRatingChoiceListener(profilesActivity, listListOf, 1));
                return unit;
            }
            case 11: {
                Account account = profilesActivity.account;
                StringBuilder sb = new StringBuilder();
                // With no account only the unavailable notice is shown. The subscription hint at
                // the end is still appended in every case.
                if (account == null) {
                    sb.append("Информация об аккаунте недоступна.");
                } else if (account.premiumActive) {
                    sb.append("Nimbus Premium активен");
                    String str = account.premiumUntil;
                    // The end date is shown only when premium is active and a date is present.
                    if (str != null) {
                        sb.append("\nДействует до ");
                        sb.append(ProfilesActivity.shortenVersion(str));
                    }
                } else {
                    sb.append("Подписка Nimbus Premium не активна.");
                }
                if (account != null) {
                    int devices = account.devices;
                    // The device line is left out when the count is zero or negative.
                    if (devices > 0) {
                        sb.append("\n\nУстройств: ");
                        sb.append(ProfilesActivity.formatDeviceCount(devices));
                    }
                }
                String message = sb.append("\n\nОформить и продлить подписку можно в Telegram-боте Nimbus.").toString();
                new AlertDialog.Builder(profilesActivity).setTitle("Подписка").setMessage(message).setPositiveButton("Понятно", null).show();
                return unit;
            }
            case 12: {
                AlertDialog.Builder builder = new AlertDialog.Builder(profilesActivity).setTitle("Это устройство");
                String deviceName = AppUtils.getDeviceName(profilesActivity);
                String deviceId = AppUtils.getDeviceId(profilesActivity);
                String manufacturer = Build.MANUFACTURER;
                String model = Build.MODEL;
                String release = Build.VERSION.RELEASE;
                StringBuilder sb = android.support.v4.media.session.a_2.m("Название: ", deviceName, "\nИдентификатор: ", deviceId, "\nМодель: ");
                android.support.v4.media.session.a_2.u(sb, manufacturer, " ", model, "\nAndroid ");
                builder.setMessage(sb.append(release).append("\n\nПод этим именем устройство видно в боте — там же его можно переименовать или отвязать.").toString()).setPositiveButton("Ок", null).show();
                return unit;
            }
            case 13: {
                if (new q.b0_2(profilesActivity).a()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(profilesActivity).setTitle("Уведомления о новинках");
                    // Push messaging may be unavailable in this build
                    Object result;
                    // Any failure of the call is caught, so the dialog is still shown and only the
                    // extra note changes.
                    try {
                        result = FirebaseMessaging.c();
                    } catch (Throwable e) {
                        result = a.a_2.f(e);
                    }
                    builder.setMessage("Приходят, когда выходит новая серия, фильм или озвучка по вашим подпискам.\n\nПодписаться можно колокольчиком на карточке фильма или сериала.".concat(result instanceof kotlin.Result.Failure ? "\n\nПуш-уведомления в этой сборке недоступны — оповещения придут в Telegram и в само приложение." : "")).setPositiveButton("Ок", null).show();
                } else {
                    new AlertDialog.Builder(profilesActivity).setTitle("Уведомления запрещены").setMessage("Android блокирует уведомления для приложения. Включить их можно только в системных настройках.").setNegativeButton("Не сейчас", null).setPositiveButton("Открыть настройки", new DialogClickHandler(profilesActivity, 0)).show();
                }
                return unit;
            }
            case 14:
                profilesActivity.startActivity(new Intent(profilesActivity, NotificationsActivity.class));
                return unit;
            case 15: {
                Iterable reasons = ReportReasons.reasons;
                ArrayList arrayList = new ArrayList(x7.l_2.W(reasons, 10));
                for (Pair pair : (Iterable<Pair>) reasons) {
                    // Unlike the other lists, the dialog labels here come from the second element
                    // of each pair.
                    arrayList.add((String) pair.getSecond());
                }
                String[] strArr = (String[]) arrayList.toArray(new String[0]);
                new AlertDialog.Builder(profilesActivity).setTitle("Что не так?").setItems((CharSequence[]) strArr, new DialogClickHandler(profilesActivity, 1)).show();
                return unit;
            }
            case 16: {
                AccountSettings accountSettings = profilesActivity.settings;
                if (accountSettings != null) {
                    ProfilesActivity.updateSettings(profilesActivity, AccountSettings.copy$default(accountSettings, null, false, false, null, null, !accountSettings.stereoAudio, 63));
                }
                return unit;
            }
            case 17: {
                // The flag is toggled from its current value, so two clicks return it to where it
                // started.
                boolean z = !PlayerSettings.isTunnelingEnabled(profilesActivity);
                profilesActivity.getApplicationContext().getSharedPreferences("alpac_player", 0).edit().putBoolean("tunneling", z).apply();
                profilesActivity.render();
                return unit;
            }
            case 18: {
                AccountSettings accountSettings = profilesActivity.settings;
                if (accountSettings != null) {
                    List list = x7.k_2.T(new String[]{"internal", "mxplayer", "vlc", "vimu", "system"});
                    ArrayList arrayList = new ArrayList(x7.l_2.W(list, 10));
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        arrayList.add(ProfilesActivity.playerName((String) it.next()));
                    }
                    // A stored player id that is not in this list falls back to the first item,
                    // "internal".
                    int iIndexOf = list.indexOf(accountSettings.player);
                    AppUtils.showChoiceDialog(profilesActivity, "Плеер", arrayList, iIndexOf < 0 ? 0 : iIndexOf, x7.t_2.h, null, new ActivityActions(profilesActivity, accountSettings, list, 2));
                }
                return unit;
            }
            case 19:
                // Cases 19 and 28 do the same thing, as do cases 25 and 27.
                profilesActivity.expanded = true;
                profilesActivity.render();
                return unit;
            case 20: {
                Iterable playerIds = TorrentSettings.playerIds;
                ArrayList arrayList = new ArrayList(x7.l_2.W(playerIds, 10));
                for (String id : (Iterable<String>) playerIds) {
                    arrayList.add(TorrentSettings.playerLabel(id));
                }
                // An unknown torrent player falls back to the first id in
                // TorrentSettings.playerIds.
                int iIndexOf = TorrentSettings.playerIds.indexOf(TorrentSettings.getPlayer(profilesActivity));
                AppUtils.showChoiceDialog(profilesActivity, "Плеер для торрентов", arrayList, iIndexOf < 0 ? 0 : iIndexOf, x7.t_2.h, null, new ProfileSettingsListener(profilesActivity, 6));
                return unit;
            }
            case 21: {
                Iterable options = UiScale.options;
                ArrayList arrayList = new ArrayList(x7.l_2.W(options, 10));
                for (Pair pair : (Iterable<Pair>) options) {
                    arrayList.add((String) pair.getFirst());
                }
                Iterator it = UiScale.options.iterator();
                int i4 = 0;
                while (true) {
                    if (!it.hasNext()) {
                        i4 = -1;
                        break;
                    }
                    if (Math.abs(((Number) ((Pair) it.next()).getSecond()).floatValue() - UiScale.getScale(profilesActivity)) < 0.001F) {
                        break;
                    }
                    i4++;
                }
                if (i4 < 0) {
                    i4 = 0;
                }
                AppUtils.showChoiceDialog(profilesActivity, "Масштаб интерфейса", arrayList, i4, x7.t_2.h, null, new ProfileSettingsListener(profilesActivity, 3));
                return unit;
            }
            case 22: {
                Iterable options = LiteMode.options;
                ArrayList arrayList = new ArrayList(x7.l_2.W(options, 10));
                for (Pair pair : (Iterable<Pair>) options) {
                    arrayList.add((String) pair.getFirst());
                }
                Iterator it = LiteMode.options.iterator();
                int i4 = 0;
                while (true) {
                    if (!it.hasNext()) {
                        i4 = -1;
                        break;
                    }
                    // Modes are matched with null-aware equality, so a null mode matches a null
                    // option value rather than throwing.
                    if (Intrinsics.areEqual(((Pair) it.next()).getSecond(), LiteMode.getMode(profilesActivity))) {
                        break;
                    }
                    i4++;
                }
                if (i4 < 0) {
                    i4 = 0;
                }
                AppUtils.showChoiceDialog(profilesActivity, "Лайт-режим", arrayList, i4, x7.t_2.h, null, new ProfileSettingsListener(profilesActivity, 4));
                return unit;
            }
            case 23: {
                List list = x7.k_2.T(new String[]{"Спрашивать", "Последний профиль"});
                // "ask_profile" defaults to true, so "Спрашивать" is preselected when the key was
                // never written.
                int selected = !profilesActivity.getApplicationContext().getSharedPreferences("alpac_ui", 0).getBoolean("ask_profile", true) ? 1 : 0;
                AppUtils.showChoiceDialog(profilesActivity, "Профиль при запуске", list, selected, x7.t_2.h, null, new ProfileSettingsListener(profilesActivity, 0));
                return unit;
            }
            case 24:
                profilesActivity.startActivity(new Intent(profilesActivity, DownloadsActivity.class));
                return unit;
            case 25:
                profilesActivity.startActivity(new Intent(profilesActivity, LoginActivity.class));
                return unit;
            case 26: {
                // Sign out: revoke tokens, close the socket and clear cached session data
                String token = android.support.v4.media.session.c_2.a_3;
                if (token.length() > 0) {
                    new Thread(new ActivityRunnable(profilesActivity, 20, token)).start();
                }
                // The push token is read, then removed from preferences before the async task
                // runs. The task gets the captured string, so the removal does not affect it.
                String string = profilesActivity.getApplicationContext().getSharedPreferences("alpac_push", 0).getString("fcm_token", null);
                if (string != null) {
                    profilesActivity.getApplicationContext().getSharedPreferences("alpac_push", 0).edit().remove("fcm_token").apply();
                    q8.x_2.l(q8.x_2.a(q8.f0_2.b), null, new TokenTask(string, null, 3), 3);
                }
                // The flag is raised before the close call, so it is already set if closing leads
                // to any callback.
                RealtimeClient.stopped = true;
                try {
                    m9.g_2 socket = RealtimeClient.socket;
                    if (socket != null) {
                        socket.b(1000, null);
                    }
                } catch (Throwable e) {
                    a.a_2.f(e);
                }
                // All local session state is cleared on every sign-out, whether or not a token or
                // socket existed.
                RealtimeClient.socket = null;
                RealtimeClient.token = "";
                android.support.v4.media.session.c_2.a_3 = "";
                profilesActivity.getApplicationContext().getSharedPreferences("alpac_auth", 0).edit().putString("lampac_token", "").apply();
                SessionState.accountCache = null;
                SessionState.profilesCache = null;
                SessionState.settingsCache = null;
                SessionState.revision++;
                SessionState.profileId = "";
                java.util.List empty = x7.r_2.h;
                profilesActivity.profiles = empty;
                profilesActivity.selectedProfileId = "";
                profilesActivity.settings = null;
                profilesActivity.account = null;
                profilesActivity.devices = empty;
                profilesActivity.bookmarks = empty;
                profilesActivity.subscriptions = empty;
                profilesActivity.showToast("Вы вышли");
                profilesActivity.render();
                return unit;
            }
            case 27:
                profilesActivity.startActivity(new Intent(profilesActivity, LoginActivity.class));
                return unit;
            case 28:
                profilesActivity.expanded = true;
                profilesActivity.render();
                return unit;
            default:
                profilesActivity.startActivity(new Intent(profilesActivity, MyContentActivity.class));
                return unit;
        }
    }
}
