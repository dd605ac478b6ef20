/*
 * Passes each continuation argument to Intrinsics.checkNotNullParameter along with its parameter
 * name. assertFrame and requireFrame do nothing else, while requireCompletion also returns its
 * argument.
 */
package coroutine.runtime;

import app.internal.Intrinsics;

import coroutines.Continuation;

public abstract class FrameUtilsKt {
   public static final void assertFrame(Continuation frame) {
      Intrinsics.checkNotNullParameter(frame, "frame");
   }

   public static final Continuation requireCompletion(Continuation completion) {
      Intrinsics.checkNotNullParameter(completion, "completion");
      return completion;
   }

   public static final void requireFrame(Continuation frame) {
      Intrinsics.checkNotNullParameter(frame, "frame");
   }
}
