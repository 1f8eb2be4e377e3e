/*
 * A single dialog click listener serves four dialogs, chosen by the kind fixed at construction;
 * onClick casts the three untyped fields back to the types that kind expects. Kind 0 plays the
 * picked EPG programme of a channel. Kind 1 stores the chosen playlist in preferences and reloads
 * the IPTV screen. Kind 2 turns the checked boxes into a provider filter and reloads the profiles.
 * Any other kind sends the typed text for a topic. Each branch hands its slow work to a coroutine
 * in the owning activity's scope.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.Editable;
import android.widget.EditText;
import android.widget.Toast;

import app.lifecycle.ActivityScopes;
import app.tasks.AsyncTasks;
import cc.valrebex.tv.IptvActivity;
import cc.valrebex.tv.ProfilesActivity;
import collections.CollectionUtils;
import collections.Collections2;
import collections.CollectionsKt;
import kotlin.Pair;
import q8.BuildersKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class DialogClickHandler2 implements DialogInterface.OnClickListener {
   /**
    * Selects the branch in onClick and so decides which runtime types primary, secondary and extra
    * must have.
    */
   public final int kind;
   public final Object extra;
   public final Object primary;
   public final Object secondary;

   /**
    * Fixes kind at 1, the playlist picker. Each list entry must be a Pair whose first element is
    * the value to store.
    */
   public DialogClickHandler2(SharedPreferences preferences, List playlists, IptvActivity activity) {
      this.kind = 1;
      this.extra = preferences;
      this.primary = playlists;
      this.secondary = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      int kind = this.kind;
      int index = 0;
      Object extra = this.extra;
      Object secondary = this.secondary;
      Object primary = this.primary;
      switch (kind) {
         case 0: {
            List programmes = (List)primary;
            IptvActivity activity = (IptvActivity)secondary;
            Channel channel = (Channel)extra;
            // which is the position of the clicked item, so the programme list must be in the same
            // order as the dialog items.
            EpgProgram programme = (EpgProgram)programmes.get(which);
            long start = programme.start;
            // The length is clamped to 60..21600 in the units of start and stop. For example, stop
            // - start = 30 gives 60, and 30000 gives 21600.
            long duration = Collections2.coerceIn(programme.stop - start, 60L, 21600L);
            int flags = IptvActivity.DEFAULT_FLAGS;
            BuildersKt.launch(ActivityScopes.scopeOf(activity), null, new LaunchPlayerCoroutine(activity, channel, start, duration, null), 3);
            return;
         }
         case 1: {
            SharedPreferences preferences = (SharedPreferences)extra;
            List playlists = (List)primary;
            IptvActivity activity = (IptvActivity)secondary;
            // The first element of the chosen pair is stored under "playlist" before the reload
            // coroutine is launched.
            preferences.edit().putString("playlist", (String)((Pair)playlists.get(which)).getFirst()).apply();
            activity.pendingReload = false;
            BuildersKt.launch(ActivityScopes.scopeOf(activity), null, new IptvLoader(activity, null), 3);
            return;
         }
         case 2: {
            ProfilesActivity activity = (ProfilesActivity)primary;
            AccountSettings settings = (AccountSettings)secondary;
            boolean[] checked = (boolean[])extra;
            int flags = ProfilesActivity.NO_FLAGS;
            Iterable providers = ProviderFilter.providers;
            ArrayList selected = new ArrayList<>();
            for (Object provider : providers) {
               int next = index + 1;
               // Guards against the position counter wrapping past Integer.MAX_VALUE; this throws
               // instead of indexing checked with a negative value.
               if (index < 0) {
                  CollectionsKt.throwIndexOverflow();
                  throw null;
               }

               // checked is indexed by position in ProviderFilter.providers, so it must be at
               // least as long as that list.
               if (checked[index]) {
                  selected.add(provider);
               }

               index = next;
            }

            // The selection is turned into a set and then filtered back through the full provider
            // list, so the result keeps the canonical provider order.
            Set selectedSet = CollectionUtils.toSet(selected);
            List allProviders = ProviderFilter.providers;
            ArrayList ordered = new ArrayList<>();
            Iterator iterator = allProviders.iterator();

            while (iterator.hasNext()) {
               Object provider = iterator.next();
               if (selectedSet.contains(provider)) {
                  ordered.add(provider);
               }
            }

            // The filter value is "none" when nothing is checked and "all" when every provider is
            // checked; otherwise it is the comma-joined selection. For example, checking a and b
            // out of five providers gives "a,b".
            ProfilesActivity.reloadProfiles(activity,
                  AccountSettings.copy(settings, null, false, false, null,
                  ordered.isEmpty() ? "none"
                  : ordered.size() == allProviders.size() ? "all" : CollectionUtils.joinToString(ordered, ",", null, null, null, 62), false,
                  111));
            return;
         }
         default: {
            ProfilesActivity activity = (ProfilesActivity)primary;
            String topic = (String)secondary;
            EditText input = (EditText)extra;
            int flags = ProfilesActivity.NO_FLAGS;
            Editable editable = input.getText();
            String text;
            if (editable != null) {
               text = editable.toString();
            } else {
               text = null;
            }

            // A null Editable falls back to empty text, so an empty message is still sent.
            String message = text == null ? "" : text;
            // A short toast is shown on the click itself, before the asynchronous send is
            // launched.
            Toast.makeText(activity, "Отправляем…", 0).show();
            BuildersKt.launch(ActivityScopes.scopeOf(activity), null, new AsyncTasks(activity, topic, message, null, 11), 3);
            return;
         }
      }
   }

   /**
    * General constructor for any kind. Its argument order is primary, secondary, extra, unlike the
    * order the playlist constructor assigns them.
    */
   public DialogClickHandler2(Object primary, Object secondary, Object extra, int kind) {
      this.kind = kind;
      this.primary = primary;
      this.secondary = secondary;
      this.extra = extra;
   }
}
