/*
 * Static helpers that box primitives: booleans through Boolean.valueOf, and ints and longs as new
 * wrapper objects.
 */
package coroutine.runtime;

public abstract class BoxingKt {
   public static final Boolean boxBoolean(boolean value) {
      return Boolean.valueOf(value);
   }

   public static final Integer boxInt(int value){
   	   return new Integer(value);
   }
   public static final Long boxLong(long value){
   	   return new Long(value);
   }
}
