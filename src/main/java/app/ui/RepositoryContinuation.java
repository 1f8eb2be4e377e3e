package app.ui;

import kotlin.coroutines.intrinsics.CoroutineSingletons;
import continuation.ContinuationImpl;

public final class RepositoryContinuation extends ContinuationImpl {
   public Object result;
   public int label;
   public final TorrentHelper owner;

   public RepositoryContinuation(TorrentHelper owner, ContinuationImpl completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      // Re-enters resolveStreamAsync with this frame so it continues from the saved label.
      Object outcome = this.owner.resolveStreamAsync(null, null, 0L, this);
      // The suspension marker is passed through untouched; any other outcome is a Result's raw
      // value (Java cannot box it).
      if (outcome == CoroutineSingletons.COROUTINE_SUSPENDED) {
         return outcome;
      } else {
         return outcome;
      }
   }
}
