/*
 * Helpers for building SQL text: a shared zero-length String array and a method that writes a
 * given number of comma-separated "?" placeholders.
 */
package dbutil;

import kotlin.jvm.internal.Intrinsics;

public abstract class SqlUtils {
    public static final String[] EMPTY_ARRAY = new String[0];

    // Appends a comma-separated list of "?" placeholders
    public static final void appendPlaceholders(StringBuilder stringBuilder, int numOfPlaceholders) {
        Intrinsics.checkNotNullParameter(stringBuilder, "builder");
        for(int i = 0; i < numOfPlaceholders; i++) {
            stringBuilder.append("?");
            // The comma is skipped after the last item, so 3 gives "?,?,?"; a count of zero or
            // less appends nothing.
            if (i < numOfPlaceholders - 1) {
                stringBuilder.append(",");
            }
        }
    }

    public static final StringBuilder newBuilder() {
        return new StringBuilder();
    }
}
