/*
 * Routes dialog button clicks to one of several behaviours picked by kind, which is fixed at
 * construction together with a target and a payload whose types depend on kind. Kind 0 deletes a
 * download and rebuilds the downloads list, kind 1 handles a channel menu, kind 2 asks whether a
 * newly named profile is for children, kind 3 hands entered text to a callback, and every other
 * kind starts the unlock task on the profiles screen. The casts in each branch succeed only when
 * the constructor arguments match that kind; otherwise onClick throws ClassCastException.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import app.tasks.AsyncTasks;
import cc.valrebex.tv.DownloadsActivity;
import cc.valrebex.tv.IptvActivity;
import cc.valrebex.tv.ProfilesActivity;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Instances never change after construction. Because target and payload are untyped, one listener
 * class can serve several dialogs, and kind alone decides how they are cast.
 */
public final class ActionDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object payload;

    // Confirmation that launches the unlock action of the profiles screen.
    public ActionDialogListener(ProfilesActivity activity, j8.Function1 onUnlocked) {
        // Kind 4 has no case of its own, so it falls to the default branch, which expects exactly
        // this target and payload.
        this.kind = 4;
        this.target = activity;
        this.payload = (d8.j_2) onUnlocked;
    }

    /**
     * The caller must pair kind with the target and payload types that the matching branch casts
     * to.
     */
    public ActionDialogListener(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * w is the which argument of DialogInterface. Kind 1 reads it as 0 (open), 1 (favourite
     * toggle) or 2 (task) and does nothing for other values; all other kinds ignore it.
     */
    @Override
    public final void onClick(DialogInterface dlg, int w) {
        try {
            switch (this.kind) {
                case 0: {
                    {
                        DownloadsActivity activity = (DownloadsActivity) target;
                        DownloadItem e = (DownloadItem) payload;
                        int mode = DownloadsActivity.initialMode;
                        // The removal comes first so that listDownloads, read straight afterwards,
                        // no longer includes e.id.
                        DownloadHelper.INSTANCE.removeDownload(activity, e.id);
                        activity.rebuildList(DownloadHelper.INSTANCE.listDownloads(activity));
                        return;
                    }
                }

                case 1: {
                    {
                        IptvActivity activity = (IptvActivity) target;
                        Channel c = (Channel) payload;
                        int mode = IptvActivity.initialMode;
                        if (w != 0) {
                            if (w == 1) {
                                k8.Intrinsics.e(c, "c");
                                // Favourites are reloaded from the store on each click, so the
                                // toggle always starts from the persisted state.
                                List<Channel> saved = app.favorites.FavoritesStore.getFavorites(activity);
                                String cid = c.id;
                                List favs = x7.j_2.t0(saved);
                                // Toggle: drop every stored copy of the channel, or add it to the front
                                boolean present = false;
                                for (int i = 0; i < favs.size(); i++) {
                                    if (((Channel) favs.get(i)).id.equals(cid)) {
                                        present = true;
                                        break;
                                    }
                                }
                                if (!present) {
                                    // New favourites go to the front, e.g. stored [A, B] plus C
                                    // gives [C, A, B].
                                    favs.add(0, c);
                                } else {
                                    // An explicit iterator lets entries be removed during the scan
                                    // without ConcurrentModificationException.
                                    Iterator it = favs.iterator();
                                    while (it.hasNext()) {
                                        Channel x = (Channel) it.next();
                                        k8.Intrinsics.e(x, "it");
                                        if (x.id.equals(cid)) {
                                            it.remove();
                                        }
                                    }
                                }
                                JSONArray a = new JSONArray();
                                for (Channel f : (List<Channel>) x7.j_2.q0(favs, 100)) {
                                    JSONObject o = new JSONObject();
                                    o.put("id", f.id);
                                    o.put("name", f.name);
                                    // JSONObject.put with a null value removes the key, so null
                                    // logo and quality are written as empty strings to keep those
                                    // keys present. A null id, name, group or tvgId leaves its key
                                    // out.
                                    o.put("logo", f.logo != null ? f.logo : "");
                                    o.put("group", f.group);
                                    o.put("quality", f.quality != null ? f.quality : "");
                                    o.put("tvgId", f.tvgId);
                                    o.put("catchupDays", f.catchupDays);
                                    a.put(o);
                                }
                                // The whole list replaces the "favs" string in the alpac_iptv
                                // preferences. apply updates the in-memory preferences at once and
                                // writes to disk later, so applyFilter, which runs next, already
                                // sees the change.
                                activity.getApplicationContext().getSharedPreferences("alpac_iptv", 0).edit().putString("favs", a.toString()).apply();
                                activity.applyFilter();
                                return;
                            } else if (w == 2) {
                                // IptvChannelTask is built with the activity and the channel and
                                // handed to q8.BuildersKt.l together with the activity's lifecycle
                                // scope.
                                q8.BuildersKt.l(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(activity), null, new IptvChannelTask(activity, c, null), 3);
                                return;
                            } else {
                                return;
                            }
                        } else {
                            // Item 0 opens the channel directly, with no preference change.
                            activity.openChannel(c);
                            return;
                        }
                    }
                }

                case 2: {
                    {
                        EditText t = (EditText) target;
                        ProfilesActivity activity = (ProfilesActivity) payload;
                        int flags = ProfilesActivity.NO_FLAGS;
                        // The name is the EditText content passed through p8.StringsKt.B0. An
                        // empty result falls back to the default name "Профиль".
                        String name = p8.StringsKt.B0(t.getText().toString()).toString();
                        if (name.isEmpty()) {
                            name = "Профиль";
                        }
                        // A second dialog asks whether the profile is for children. Both buttons
                        // get a ProfileClickListener with the same name; only the last argument
                        // differs, 0 for the positive button and 1 for the negative one.
                        new AlertDialog.Builder(activity)
                            .setTitle("Детский профиль?")
                            .setPositiveButton("Да", new ProfileClickListener(activity, name, 0))
                            .setNegativeButton("Нет", new ProfileClickListener(activity, name, 1))
                            .show();
                        return;
                    }
                }

                case 3: {
                    {
                        kotlin.jvm.functions.Function1 cb = (kotlin.jvm.functions.Function1) target;
                        EditText t = (EditText) payload;
                        int flags = ProfilesActivity.NO_FLAGS;
                        // The callback gets the text after the same B0 call as kind 2, but with no
                        // default for empty text.
                        cb.invoke(p8.StringsKt.B0(t.getText().toString()).toString());
                        return;
                    }
                }

                default: {
                    {
                        ProfilesActivity activity = (ProfilesActivity) target;
                        d8.j_2 onUnlocked = (d8.j_2) payload;
                        int flags = ProfilesActivity.NO_FLAGS;
                        // This branch serves kind 4 and any unrecognised kind. It hands onUnlocked
                        // to an AsyncTasks built with the activity.
                        q8.BuildersKt.l(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(activity), null, new AsyncTasks(activity, (j8.Function1) onUnlocked, null), 3);
                        return;
                    }
                }

            }
        } catch (Throwable thrown) {
            // sneakyThrow always throws, so this throw is never reached; it only lets the
            // statement end the method.
            throw sneakyThrow(thrown);
        }
    }

    // Lets checked exceptions (e.g. from JSONObject.put) pass through unchanged.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable leaves the method as it
        // is, without being declared.
        throw (T) thrown;
    }
}
