/*
 * Deferred action that re-runs ProfilesActivity.bindProfileTabs with a captured tab index, lists,
 * RecyclerView and layout. It does nothing until invoked, and invoke returns Unit so the object
 * can serve as a Kotlin no-argument function.
 */
package app.ui;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import cc.valrebex.tv.ProfilesActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.ArrayList;
import java.util.List;

public final class ProfilesRefreshTask implements Function0 {
   public final int index;
   public final ProfilesActivity activity;
   public final RecyclerView container;
   public final LinearLayout content;
   public final List items;
   public final ArrayList mRoot;

   public ProfilesRefreshTask(int index, ProfilesActivity activity, ArrayList mRoot, List items, RecyclerView container, LinearLayout content) {
      this.index = index;
      this.activity = activity;
      this.mRoot = mRoot;
      this.items = items;
      this.container = container;
      this.content = content;
   }

   @Override
   public final Object invoke() {
      RecyclerView container = this.container;
      LinearLayout content = this.content;
      // The references captured at construction are passed as they are, so any changes made to the
      // lists after creation are visible here; the tab index goes last.
      ProfilesActivity.bindProfileTabs(this.activity, this.mRoot, this.items, container, content, this.index);
      return Unit.INSTANCE;
   }
}
