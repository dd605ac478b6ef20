package app.lifecycle;

/**
 * Logging hooks; every method here does nothing.
 */
public abstract class Log2 {

    /**
     * Calls still evaluate their arguments even though nothing is logged.
     */
    public static void logLine(String s) {
    }

    public static void logMessage(String s, Object part, Object parts, Object size) {
    }

    public static void logValue(String s, Object part) {
    }

    public static void logBlank() {
    }

}
