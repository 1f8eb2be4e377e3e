package app.ui;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumeContinuation extends ContinuationImpl {
   public Object result;
   public int label;
   public final ApiRequests owner;

   public ResumeContinuation(ApiRequests owner, ContinuationImpl completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // The high bit of label marks that toggle is resuming with this frame, not starting a
      // fresh call.
      this.label |= Integer.MIN_VALUE;
      return this.owner.toggle(null, false, this);
   }
}
