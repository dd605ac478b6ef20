/*
 * Clock backed by the system wall clock, with a shared instance that getInstance creates on its
 * first call.
 */
package app.clock;

public class SystemClock2 implements Clock {

    public static SystemClock2 instance;

    public static SystemClock2 getInstance() {
        if (instance == null) {
            instance = new SystemClock2();
        }
        return instance;
    }

    @Override
    public long currentTimeMillis() {
        return java.lang.System.currentTimeMillis();
    }
}
