/*
 * When invoked, opens a single-choice dialog for one of two cache limits on a ProfilesActivity:
 * kind 0 for the poster image cache, any other kind for the torrent cache. Each path finds where
 * the stored limit sits in the matching CacheManager size list and shows that list's labels with
 * that entry selected. The pick goes to a ProfilesDialogAction with its own code, 1 for images and
 * 0 for torrents.
 */
package app.ui;

import android.app.Dialog;

import cc.valrebex.tv.ProfilesActivity;

import java.util.ArrayList;
import java.util.Iterator;

import j8.Function0;
import kotlin.Pair;
import kotlin.Unit;
import x7.EmptySet;

public final class LimitDialogAction implements Function0 {
    public final ProfilesActivity activity;
    public final Dialog dialog;
    public final int kind;

    public LimitDialogAction(ProfilesActivity activity, Dialog dialog, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override // j8.Function0
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        Dialog dialog = this.dialog;
        ProfilesActivity profilesActivity = this.activity;
        switch (this.kind) {
            case 0:
                // Looks for the first pair whose second value equals the stored limit.
                // getImageCacheMb is called again for each pair compared, and imageIndex ends as
                // -1 when no pair matches.
                Iterator it = CacheManager.imageCacheSizes.iterator();
                int imageIndex = 0;
                while (true) {
                    if (!it.hasNext()) {
                        imageIndex = -1;
                        break;
                    }
                    if (((Number) ((Pair) it.next()).getSecond()).longValue() == CacheManager.getImageCacheMb(profilesActivity)) {
                        break;
                    }
                    imageIndex++;
                }
                Iterable imageSizes = CacheManager.imageCacheSizes;
                // Labels come from the first element of each pair in list order, so label
                // positions line up with the searched indexes.
                ArrayList imageLabels = new ArrayList(x7.l_2.W(imageSizes, 10));
                Iterator it2 = imageSizes.iterator();
                while (it2.hasNext()) {
                    imageLabels.add((String) ((Pair) it2.next()).getFirst());
                }
                // A stored value that is not in the list (index -1) falls back to selecting the
                // first entry, index 0.
                int selected = 0;
                if (imageIndex >= 0) {
                    selected = imageIndex;
                }
                AlpacApi.showChoiceDialog(profilesActivity, "Лимит постеров", imageLabels, selected, EmptySet.INSTANCE, null, new ProfilesDialogAction(profilesActivity, dialog, 1));
                break;
            default:
                Iterator it3 = CacheManager.torrentCacheSizes.iterator();
                int torrentIndex = 0;
                while (true) {
                    if (!it3.hasNext()) {
                        torrentIndex = -1;
                        break;
                    }
                    if (((Number) ((Pair) it3.next()).getSecond()).longValue() == CacheManager.getTorrentCacheGb(profilesActivity)) {
                        break;
                    }
                    torrentIndex++;
                }
                Iterable torrentSizes = CacheManager.torrentCacheSizes;
                ArrayList torrentLabels = new ArrayList(x7.l_2.W(torrentSizes, 10));
                Iterator it4 = torrentSizes.iterator();
                while (it4.hasNext()) {
                    torrentLabels.add((String) ((Pair) it4.next()).getFirst());
                }
                // Uses the same fallback as for images: a stored torrent limit missing from the
                // list turns -1 into 0.
                if (torrentIndex < 0) {
                    torrentIndex = 0;
                }
                AlpacApi.showChoiceDialog(profilesActivity, "Лимит торрентов", torrentLabels, torrentIndex, EmptySet.INSTANCE, null, new ProfilesDialogAction(profilesActivity, dialog, 0));
                break;
        }
        return unit;
    }
}
