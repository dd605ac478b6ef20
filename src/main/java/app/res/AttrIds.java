/*
 * Groups a fixed table of attribute resource ids with named positions into it, so each entry can
 * be read as attrIds[attrIndexN].
 */
package app.res;

public abstract class AttrIds {
    /**
     * Twelve entries, so valid positions run from 0 to 11; each attrIndexN constant equals N.
     */
    public static final int[] attrIds = { 16842948, 16842987, 16842993, 2130969369, 2130969370, 2130969371, 2130969372, 2130969373, 2130969657, 2130970083, 2130970201, 2130970216 };

    // Indexes into attrIds
    public static final int attrIndex0 = 0;
    public static final int attrIndex1 = 1;
    public static final int attrIndex2 = 2;
    public static final int attrIndex3 = 3;
    public static final int attrIndex4 = 4;

    public static final int attrIndex5 = 5;
    public static final int attrIndex6 = 6;
    public static final int attrIndex7 = 7;
    public static final int attrIndex8 = 8;
    public static final int attrIndex9 = 9;
    public static final int attrIndex10 = 10;
    public static final int attrIndex11 = 11;

}
