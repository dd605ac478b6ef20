/*
 * Supplies one fixed configuration to CodecBase: a length table, an offset table and a bits table,
 * each built from small integer values, plus this codec's charset constant. Both tables are
 * wrapped in CodecTable objects that take the same four parameters (3, 7, 2, 15). The class
 * defines no other behaviour, so everything beyond construction is inherited from CodecBase.
 */
package app.codec;

import app.charset.CharsetConstants;

public class TableCodecA extends CodecBase {

    /**
     * Thirty-two CodecTable.table rows of eight values each, all between 0 and 5. The first
     * sixteen rows are mostly 4, rows 17 to 20 are mostly 5, rows 21 to 28 are mostly 2, and the
     * last four rows are 0 except a final 5.
     */
    public static int[] lengthTable = {
        CodecTable.table(4,  4,  4,  4,  4,  4,  4,  4),
        CodecTable.table(4,  4,  4,  4,  4,  4,  5,  5),
        CodecTable.table(4,  4,  4,  4,  4,  4,  4,  4),
        CodecTable.table(4,  4,  4,  5,  4,  4,  4,  4),
        CodecTable.table(4,  4,  4,  4,  4,  4,  4,  4),
        CodecTable.table(4,  4,  4,  4,  4,  4,  4,  4),
        CodecTable.table(4,  4,  4,  4,  4,  4,  4,  4),
        CodecTable.table(4,  4,  4,  4,  4,  4,  4,  4),
        CodecTable.table(4,  4,  4,  4,  4,  4,  4,  4),
        CodecTable.table(4,  4,  4,  4,  4,  4,  4,  4),
        CodecTable.table(4,  4,  4,  4,  4,  4,  4,  4),
        CodecTable.table(4,  4,  4,  4,  4,  4,  4,  4),
        CodecTable.table(4,  4,  4,  4,  4,  4,  4,  4),
        CodecTable.table(4,  4,  4,  4,  4,  4,  4,  4),
        CodecTable.table(4,  4,  4,  4,  4,  4,  4,  4),
        CodecTable.table(4,  4,  4,  4,  4,  4,  4,  4),
        CodecTable.table(5,  5,  5,  5,  5,  5,  5,  5),
        CodecTable.table(5,  5,  5,  5,  5,  5,  1,  3),
        CodecTable.table(5,  5,  5,  5,  5,  5,  5,  5),
        CodecTable.table(5,  5,  5,  5,  5,  5,  5,  5),
        CodecTable.table(5,  2,  2,  2,  2,  2,  2,  2),
        CodecTable.table(2,  2,  2,  2,  2,  2,  2,  2),
        CodecTable.table(2,  2,  2,  2,  2,  2,  2,  2),
        CodecTable.table(2,  2,  2,  2,  2,  2,  2,  2),
        CodecTable.table(2,  2,  2,  2,  2,  2,  2,  2),
        CodecTable.table(2,  2,  2,  2,  2,  2,  2,  2),
        CodecTable.table(2,  2,  2,  2,  2,  2,  2,  2),
        CodecTable.table(2,  2,  2,  2,  2,  2,  2,  2),
        CodecTable.table(0,  0,  0,  0,  0,  0,  0,  0),
        CodecTable.table(0,  0,  0,  0,  0,  0,  0,  0),
        CodecTable.table(0,  0,  0,  0,  0,  0,  0,  0),
        CodecTable.table(0,  0,  0,  0,  0,  0,  0,  5),
    };

    /**
     * Five rows, forty values in the range 0 to 5, wrapped in a CodecTable with the same
     * parameters as lengthTable.
     */
    public static int[] offsetTable = {
        CodecTable.table(3,  4,  3,  5,  0,  1,  1,  1),
        CodecTable.table(1,  1,  1,  1,  2,  2,  2,  2),
        CodecTable.table(2,  2,  0,  1,  0,  1,  1,  1),
        CodecTable.table(1,  1,  0,  1,  1,  1,  3,  1),
        CodecTable.table(3,  1,  1,  1,  0,  0,  0,  0),
    };

    /**
     * Six entries, matching the count 6 passed beside it to the constructor; TableCodecB likewise
     * passes 5 with its five-entry table.
     */
    public static int[] bitsTable = {2, 2, 2, 3, 1, 0};

    /**
     * Each instance creates two new CodecTable objects over the shared static arrays. The
     * arguments go in this order: length table, count, offset table, bits table, charset constant.
     */
    public TableCodecA() {
        super(
            new CodecTable(3, 7, 2, 15, lengthTable),
            6,
            new CodecTable(3, 7, 2, 15, offsetTable),
            bitsTable,
            CharsetConstants.TABLE_CODEC_A
        );
    }

}
