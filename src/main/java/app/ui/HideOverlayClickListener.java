/*
 * Click handler for the two buttons on a player-screen overlay. Both cancel the pending target
 * callback on the activity's handler and hide the overlay. Kind 0 then resets the key-press count
 * and plays the next episode; any other kind finishes the activity.
 */
package app.ui;

import android.view.View;

import cc.valrebex.tv.PlayerActivity;

public final class HideOverlayClickListener implements View.OnClickListener {
   public final int kind;
   public final PlayerActivity activity;
   public final PlayerTask target;
   public final View overlay;

   public HideOverlayClickListener(PlayerActivity activity, PlayerTask target, View overlay, int kind) {
      this.kind = kind;
      this.activity = activity;
      this.target = target;
      this.overlay = overlay;
   }

   @Override
   public final void onClick(View view) {
      switch (this.kind) {
         case 0: {
            PlayerActivity activity = this.activity;
            // Removing the scheduled target first keeps it from running after the user has already
            // made a choice.
            activity.handler.removeCallbacks(this.target);
            // 8 is View.GONE, so the hidden overlay takes no layout space.
            this.overlay.setVisibility(8);
            activity.keyPressCount = 0;
            activity.playNextEpisode();
            break;
         }
         default: {
            PlayerActivity activity = this.activity;
            activity.handler.removeCallbacks(this.target);
            this.overlay.setVisibility(8);
            activity.finish();
            break;
         }
      }
   }
}
