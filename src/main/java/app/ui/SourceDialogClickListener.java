package app.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import cc.valrebex.tv.ProfilesActivity;
import app.tasks.AsyncTasks;

/**
 * Confirms the custom source dialogs: kind 0 saves the stream server, kind 1 the jacred server.
 */
public final class SourceDialogClickListener implements DialogInterface.OnClickListener {
   /**
    * Set to 0 by the (urlIn, credentialIn, activity) constructor and 1 by the (urlIn, activity,
    * credentialIn) one. onClick treats any non-zero value as the second case.
    */
   public final int kind;
   public final EditText urlIn;
   public final EditText credentialIn;
   public final ProfilesActivity activity;

   public SourceDialogClickListener(EditText urlIn, EditText credentialIn, ProfilesActivity activity) {
      this.kind = 0;
      this.urlIn = urlIn;
      this.credentialIn = credentialIn;
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      int kind = this.kind;
      EditText credentialIn = this.credentialIn;
      EditText urlIn = this.urlIn;
      switch (kind) {
         case 0: {
            int companionValue = ProfilesActivity.companionValue;
            // The address is read and checked before anything is written, so a failed check leaves
            // every preference untouched.
            String url = p8.i_2.B0(urlIn.getText().toString()).toString();
            String auth = p8.i_2.B0(credentialIn.getText().toString()).toString();
            boolean isHttp = p8.q_2.b0(url, "http://", false);
            ProfilesActivity activity = this.activity;
            if (!isHttp && !p8.q_2.b0(url, "https://", false)) {
               activity.showToast("Введите адрес http:// или https://");
            } else {
               TorrentHelper helper = TorrentHelper.INSTANCE;
               // Prefs are written with apply() before render(). apply() updates the
               // in-memory values at once, so the redraw sees the new server.
               TorrentHelper.getPrefs(activity).edit().putString("ts_url", p8.i_2.B0(url).toString()).apply();
               k8.h_2.e(auth, "auth");
               TorrentHelper.getPrefs(activity).edit().putString("ts_auth", p8.i_2.B0(auth).toString()).apply();
               // This branch sets the mode through TorrentHelper.setTsMode, whereas the other
               // branch writes jacred_mode itself.
               TorrentHelper.setTsMode(activity, "custom");
               activity.render();
               // After the redraw, an ActivityCoroutine with kind 4 starts, receiving the entered
               // address and credential.
               q8.x_2.l(j0.b0_2.b(activity), null, new ActivityCoroutine(activity, url, auth, null, 4), 3);
            }
            return;
         }
         default: {
            int companionValue = ProfilesActivity.companionValue;
            String url = p8.i_2.B0(urlIn.getText().toString()).toString();
            boolean isHttp = p8.q_2.b0(url, "http://", false);
            ProfilesActivity activity = this.activity;
            if (!isHttp && !p8.q_2.b0(url, "https://", false)) {
               activity.showToast("Введите адрес http:// или https://");
            } else {
               TorrentHelper helper = TorrentHelper.INSTANCE;
               TorrentHelper.getPrefs(activity).edit().putString("jacred_url", p8.i_2.B0(url).toString()).apply();
               // The key is read only after the address passes the check.
               String key = p8.i_2.B0(credentialIn.getText().toString()).toString();
               k8.h_2.e(key, "key");
               TorrentHelper.getPrefs(activity).edit().putString("jacred_key", p8.i_2.B0(key).toString()).apply();
               TorrentHelper.getPrefs(activity).edit().putString("jacred_mode", "custom").apply();
               activity.render();
               // The AsyncTasks job, created with kind 8, receives only the address, not the key.
               q8.x_2.l(j0.b0_2.b(activity), null, new AsyncTasks(activity, url, null, 8), 3);
            }
            return;
         }
      }
   }

   /**
    * Only the argument order tells this overload apart from the kind 0 one. Swapping the last two
    * arguments at a call site selects the other branch.
    */
   public SourceDialogClickListener(EditText urlIn, ProfilesActivity activity, EditText credentialIn) {
      this.kind = 1;
      this.urlIn = urlIn;
      this.activity = activity;
      this.credentialIn = credentialIn;
   }
}
