/*
 * Base for restricted-suspension lambdas that build on RestrictedCoroutine and also report,
 * through FunctionBase, a fixed arity set at construction.
 */
package coroutine.runtime;

import app.internal.FunctionBase;
import app.internal.Intrinsics;
import app.internal.Reflection;

import coroutines.Continuation;

public abstract class RestrictedLambda extends RestrictedCoroutine implements FunctionBase {
   private final int arity;
   public RestrictedLambda(int arity, Continuation completion) {
      super(completion);
      this.arity = arity;
   }

   @Override
   public int getArity() {
      return this.arity;
   }

   @Override
   public String toString() {
      String result;
      // With no completion, the lambda is rendered by Reflection.renderLambdaToString. Once it is
      // bound to a completion, it uses the superclass's text instead.
      if (this.getCompletion() == null) {
         result = Reflection.renderLambdaToString(this);
         Intrinsics.checkNotNullExpressionValue(result, "renderLambdaToString(...)");
      } else {
         result = super.toString();
      }

      return result;
   }
}
