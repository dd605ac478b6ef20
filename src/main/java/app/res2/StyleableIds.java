/*
 * Holds one int constant and six int arrays of five, one, eight, ten, twelve and two entries. The
 * array references are final but their elements are not, so every class reading them shares one
 * mutable copy.
 */
package app.res2;

public abstract class StyleableIds {
  /**
   * Unlike the arrays, ZERO is a compile-time constant and is inlined into classes that read it.
   */
  public static final int ZERO = 0x00000000;
  /**
   * ATTRS_MAIN and ATTRS_PAIR both hold 0x010101A5 at index 0.
   */
  public static final int[] ATTRS_MAIN = { 0x010101A5, 0x0101031F, 0x01010647, 0x7F04003A, 0x7F04042C };
  public static final int[] ATTRS_SINGLE = { 0x7F0402C9 };
  public static final int[] ATTRS_GROUP = { 0x7F040352, 0x7F040353, 0x7F040354, 0x7F040355, 0x7F040356, 0x7F040357, 0x7F040358, 0x7F040359 };
  public static final int[] ATTRS_TEXT = { 0x01010532, 0x01010533, 0x0101053F, 0x0101056F, 0x01010570, 0x7F04034C, 0x7F04035E, 0x7F04035F, 0x7F040360, 0x7F040780 };
  public static final int[] ATTRS_LAYOUT = { 0x0101019D, 0x0101019E, 0x010101A1, 0x010101A2, 0x010101A3, 0x010101A4, 0x01010201, 0x0101020B, 0x01010510, 0x01010511, 0x01010512, 0x01010513 };
  public static final int[] ATTRS_PAIR = { 0x010101A5, 0x01010514 };
}
