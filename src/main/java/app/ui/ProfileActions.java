/*
 * Runs one of three profile-screen actions, chosen by mode; each returns Unit. Mode 0 offers a
 * choice of download volume and passes the pick to ProfileAction. Mode 1 flips the Wi-Fi-only
 * download setting and updates the download manager's network requirement to match. Any other mode
 * flips the delete-watched setting. Both toggles re-render the activity afterwards.
 */
package app.ui;

import androidx.media3.exoplayer.scheduler.Requirements;

import cc.valrebex.tv.ProfilesActivity;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ProfileActions implements Function0<Object> {
    public final int mode;
    public final ProfilesActivity activity;

    public ProfileActions(ProfilesActivity profilesActivity, int i) {
        this.mode = i;
        this.activity = profilesActivity;
    }

    @Override
    public final Object invoke() {
        final Unit unit = Unit.INSTANCE;
        switch (this.mode) {
            case 0:
                int i = ProfilesActivity.NO_FLAGS;
                final ProfilesActivity profilesActivity = this.activity;
                OfflineStorage offlineStorage = OfflineStorage.instance;
                // With one volume or none, there is nothing to choose, so a toast asks for USB
                // storage instead.
                final List<Volume> volumes = OfflineStorage.listVolumes(profilesActivity);
                if (volumes.size() > 1) {
                    ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(volumes, 10));
                    for (Volume volume : volumes) {
                        // Each line reads "label · свободно <formatted free bytes>", in the same
                        // order as volumes, so a dialog index maps straight back to a volume.
                        arrayList.add(volume.label + " · свободно " + CacheManager.formatSize(volume.freeBytes));
                    }
                    // Preselect the volume that is currently chosen
                    Iterator<Volume> it = volumes.iterator();
                    // Volumes are matched to the selected one by absolute path; findSelectedVolume
                    // is called again on each pass.
                    int i2 = 0;
                    while (true) {
                        if (!it.hasNext()) {
                            i2 = -1;
                            break;
                        }
                        String absolutePath = it.next().dir.getAbsolutePath();
                        OfflineStorage offlineStorage2 = OfflineStorage.instance;
                        if (Intrinsics.areEqual(absolutePath, OfflineStorage.findSelectedVolume(profilesActivity).dir.getAbsolutePath())) {
                            break;
                        }
                        i2++;
                    }
                    // When no path matches, the first volume is preselected.
                    if (i2 < 0) {
                        i2 = 0;
                    }
                    // The handler receives the same volumes list that built the labels, so indexes
                    // line up.
                    final ProfileAction profileAction = new ProfileAction(profilesActivity, volumes, 0);
                    AlpacApi.showChoiceDialog(profilesActivity, "Куда качать", arrayList, i2, x7.t_2.h, null, profileAction);
                    break;
                } else {
                    profilesActivity.showToast("Другие носители не найдены — подключите USB");
                    break;
                }
            case 1:
                int i3 = ProfilesActivity.NO_FLAGS;
                final ProfilesActivity profilesActivity2 = this.activity;
                OfflineStorage offlineStorage3 = OfflineStorage.instance;
                // The new value is the opposite of the current one.
                final boolean z = !OfflineStorage.isWifiOnly(profilesActivity2);
                profilesActivity2.getApplicationContext().getSharedPreferences("alpac_ui", 0).edit().putBoolean("offline_wifi_only", z).apply();
                DownloadHelper downloadManager = DownloadHelper.INSTANCE;
                try {
                    // apply() updates the in-memory preferences at once, so isWifiOnly already
                    // returns the new value here. The result is NETWORK_UNMETERED when the setting
                    // is on and NETWORK when it is off.
                    downloadManager.getManager(profilesActivity2).setRequirements(OfflineStorage.isWifiOnly(profilesActivity2) ? new Requirements(Requirements.NETWORK_UNMETERED) : new Requirements(Requirements.NETWORK));
                } catch (Throwable th) {
                    a.a_2.f(th);
                }
                profilesActivity2.render();
                break;
            default:
                int i5 = ProfilesActivity.NO_FLAGS;
                ProfilesActivity profilesActivity3 = this.activity;
                OfflineStorage offlineStorage5 = OfflineStorage.instance;
                // Flips offline_del_watched in the same "alpac_ui" preferences, then redraws.
                boolean z2 = !OfflineStorage.isDeleteWatched(profilesActivity3);
                profilesActivity3.getApplicationContext().getSharedPreferences("alpac_ui", 0).edit().putBoolean("offline_del_watched", z2).apply();
                profilesActivity3.render();
                break;
        }
        return unit;
    }
}
