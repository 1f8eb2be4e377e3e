/*
 * Applies a choice made in a profile-screen dialog, using the Integer passed to invoke as an index
 * into the list given at construction. Kind 0 records the chosen storage volume for offline
 * downloads, and any other kind sets an age filter value for the selected profile. Both save to
 * shared preferences and then re-render the activity.
 */
package app.ui;

import cc.valrebex.tv.ProfilesActivity;

import java.util.List;

public final class ProfileAction implements j8.Function1 {
    public final int kind;
    public final ProfilesActivity activity;
    public final List list;

    public ProfileAction(ProfilesActivity activity, List list, int i) {
        this.kind = i;
        this.activity = activity;
        this.list = list;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                ProfilesActivity profilesActivity = this.activity;
                List list = this.list;
                int i = ProfilesActivity.NO_FLAGS;
                OfflineStorage offlineVolumes = OfflineStorage.instance;
                // For this kind the list holds Volume entries and the index must lie within it.
                // Only the volume directory's absolute path is saved, under offline_volume.
                Volume volume = (Volume) list.get(((Integer) obj).intValue());
                k8.Intrinsics.checkNotNullParameter(profilesActivity, "c");
                k8.Intrinsics.checkNotNullParameter(volume, "v");
                profilesActivity.getApplicationContext().getSharedPreferences("alpac_ui", 0).edit().putString("offline_volume", volume.dir.getAbsolutePath()).apply();
                profilesActivity.render();
                // When any downloads already exist, a toast says new downloads will go to the new
                // place while earlier ones stay on the previous storage.
                List listDownloads = DownloadHelper.INSTANCE.listDownloads(profilesActivity);
                if (!listDownloads.isEmpty()) {
                    profilesActivity.showToast("Новые загрузки пойдут сюда; скачанное раньше осталось на прежнем носителе");
                    break;
                }
                break;
            default:
                ProfilesActivity profilesActivity2 = this.activity;
                List list2 = this.list;
                int i2 = ProfilesActivity.NO_FLAGS;
                GenreFilter genreFilter = GenreFilter.instance;
                String str = profilesActivity2.selectedProfileId;
                // For this kind the list holds numbers. The chosen one becomes
                // GenreFilter.filterMode in memory and is also saved for the profile.
                int intValue = ((Number) list2.get(((Integer) obj).intValue())).intValue();
                k8.Intrinsics.checkNotNullParameter(str, "profileId");
                GenreFilter.filterMode = intValue;
                // The key is age: followed by the profile id, or age:_default when the id is
                // empty. For example, profile abc is saved under age:abc.
                profilesActivity2.getApplicationContext().getSharedPreferences("alpac_family", 0).edit().putInt("age:" + String.valueOf(str.length() == 0 ? "_default" : str), intValue).apply();
                ApiClient apiClient = ApiClient.instance;
                // ApiClient.lastStatusCode is incremented before the screen re-renders.
                ApiClient.lastStatusCode++;
                profilesActivity2.render();
                break;
        }
        return w7.Unit.INSTANCE;
    }
}
