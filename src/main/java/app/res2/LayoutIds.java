/*
 * layoutId is a compile-time constant, so classes reading it inline the value and must be
 * recompiled if it changes.
 */
package app.res2;

public abstract class LayoutIds {
  public static final int layoutId = 0x7F0402BE;
}
