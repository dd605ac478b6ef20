/*
 * stringId is a compile-time constant, so its value is inlined into classes that read it and
 * changes need their recompilation.
 */
package app.res2;

public abstract class StringIds {
  public static final int stringId = 0x7F070084;
}
