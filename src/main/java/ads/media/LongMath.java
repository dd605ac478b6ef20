/*
 * addExact returns the sum of two longs, throwing ArithmeticException rather than returning a
 * wrapped result.
 */
package ads.media;

/** Overflow-checked arithmetic. */
public abstract class LongMath {
    public static long addExact(long xParam, long yParam) {
        long r = xParam + yParam;
        // Both XORs are negative only when r's sign differs from both inputs: Long.MAX_VALUE + 1
        // wraps to Long.MIN_VALUE, so the test is negative and it throws.
        if (((xParam ^ r) & (yParam ^ r)) < 0) {
            throw new ArithmeticException();
        }
        return r;
    }
}
