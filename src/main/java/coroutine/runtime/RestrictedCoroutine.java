/*
 * Base for coroutines whose context is always EmptyCoroutineContext.INSTANCE. The constructor
 * accepts a null completion, but throws IllegalArgumentException for a completion whose context is
 * any other object.
 */
package coroutine.runtime;

import coroutines.Continuation;
import coroutines.CoroutineContext;
import coroutines.EmptyCoroutineContext;

public abstract class RestrictedCoroutine extends IndexedEntry {
   public RestrictedCoroutine(Continuation completion) {
      super(completion);
      boolean hasEmptyContext;
      if (completion != null && completion.getContext() != EmptyCoroutineContext.INSTANCE) {
         hasEmptyContext = false;
      } else {
         hasEmptyContext = true;
      }

      if (hasEmptyContext) {
      } else {
         throw new IllegalArgumentException("Coroutines with restricted suspension must have EmptyCoroutineContext".toString());
      }
   }
   /**
    * Ignores the completion and always reports the empty context.
    */
   @Override
   public CoroutineContext getContext(){
      return EmptyCoroutineContext.INSTANCE;
   }
}
