/*
 * A continuation that holds a coroutine context and wraps itself with that context's
 * ContinuationInterceptor. intercepted() looks up the interceptor once and caches its wrapper.
 * releaseIntercepted returns that wrapper to the same interceptor and then caches
 * CompletedContinuation.INSTANCE.
 */
package coroutine.runtime;

import app.internal.Intrinsics;

import coroutines.Continuation;
import coroutines.ContinuationInterceptor;
import coroutines.CoroutineContext;

public abstract class ScopedContinuation extends IndexedEntry {
   private transient Continuation intercepted;
   private final CoroutineContext _context;
   public ScopedContinuation(Continuation completion, CoroutineContext context) {
      super(completion);
      this._context = context;
   }
   /**
    * A null completion leaves the context null, which getContext then passes to
    * Intrinsics.checkNotNull.
    */
   public ScopedContinuation(Continuation completion) {
      this(completion, completion != null ? completion.getContext() : null);
   }
   // Wraps this continuation with the context's interceptor once and caches the result.
   public final Continuation intercepted(){
      Continuation intercepted = this.intercepted;
      CoroutineContext.Element element = null;
      // With no interceptor, or one that returns null, this object itself is cached, so later
      // calls skip the lookup.
      if (intercepted == null) {
         element = this.getContext().get(ContinuationInterceptor.Key);
         intercepted = element != null ? ((ContinuationInterceptor) element).interceptContinuation(this) : null;
         if (intercepted == null) {
            intercepted = this;
         }

         this.intercepted = intercepted;
      }

      return intercepted;
   }
   @Override
   public void releaseIntercepted(){
      Continuation intercepted = this.intercepted;
      if (intercepted != null && intercepted != this) {
         CoroutineContext.Element element = this.getContext().get(ContinuationInterceptor.Key);
         Intrinsics.checkNotNull(element);
         ((ContinuationInterceptor) element).releaseInterceptedContinuation(intercepted);
      }

      // The cache is now non-null, so later calls to intercepted() return
      // CompletedContinuation.INSTANCE.
      this.intercepted = CompletedContinuation.INSTANCE;
   }

   @Override
   public CoroutineContext getContext() {
      CoroutineContext context = this._context;
      Intrinsics.checkNotNull(context);
      return context;
   }
}
