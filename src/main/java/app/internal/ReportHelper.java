/*
 * Static hooks for index, count and position, each with an empty body.
 */
package app.internal;

public abstract class ReportHelper {

	public static void reportIndex(int position) {
	}

	public static void reportCount(int count) {
	}

	public static void reportPosition(int position) {
	}
}
