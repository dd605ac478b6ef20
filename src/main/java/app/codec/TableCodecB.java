/*
 * Supplies a second fixed configuration to CodecBase with the same shape as TableCodecA but
 * different contents: a 32-row length table, a three-row offset table, a five-entry bits table and
 * its own charset constant.
 */
package app.codec;

import app.charset.CharsetConstants;

public class TableCodecB extends CodecBase {

    /**
     * Thirty-two rows of eight values from 0 to 4. Rows 1 to 8 are mostly 1, rows 9 to 16 mostly
     * 2, rows 17 to 20 mostly 4 and rows 21 to 32 mostly 3. Zeros sit at a few scattered positions
     * and in the very last slot.
     */
    public static int[] lengthTable = {
        CodecTable.table(1,  1,  1,  1,  1,  1,  1,  1),
        CodecTable.table(1,  1,  1,  1,  1,  1,  0,  0),
        CodecTable.table(1,  1,  1,  1,  1,  1,  1,  1),
        CodecTable.table(1,  1,  1,  0,  1,  1,  1,  1),
        CodecTable.table(1,  1,  1,  1,  1,  1,  1,  1),
        CodecTable.table(1,  1,  1,  1,  1,  1,  1,  1),
        CodecTable.table(1,  1,  1,  1,  1,  1,  1,  1),
        CodecTable.table(1,  1,  1,  1,  1,  1,  1,  1),
        CodecTable.table(2,  2,  2,  2,  2,  2,  2,  2),
        CodecTable.table(2,  2,  2,  2,  2,  2,  2,  2),
        CodecTable.table(2,  2,  2,  2,  2,  2,  2,  2),
        CodecTable.table(2,  2,  2,  2,  2,  2,  2,  2),
        CodecTable.table(2,  2,  2,  2,  2,  2,  2,  2),
        CodecTable.table(2,  2,  2,  2,  2,  2,  2,  2),
        CodecTable.table(2,  2,  2,  2,  2,  2,  2,  2),
        CodecTable.table(2,  2,  2,  2,  2,  2,  2,  1),
        CodecTable.table(4,  4,  4,  4,  4,  4,  4,  4),
        CodecTable.table(4,  4,  4,  4,  4,  4,  4,  4),
        CodecTable.table(4,  4,  4,  4,  4,  4,  4,  4),
        CodecTable.table(4,  4,  4,  4,  4,  4,  4,  4),
        CodecTable.table(4,  3,  3,  3,  3,  3,  3,  3),
        CodecTable.table(3,  3,  3,  3,  3,  3,  3,  3),
        CodecTable.table(3,  3,  3,  3,  3,  3,  3,  3),
        CodecTable.table(3,  3,  3,  3,  3,  3,  3,  3),
        CodecTable.table(3,  3,  3,  3,  3,  3,  3,  3),
        CodecTable.table(3,  3,  3,  3,  3,  3,  3,  3),
        CodecTable.table(3,  3,  3,  3,  3,  3,  3,  3),
        CodecTable.table(3,  3,  3,  3,  3,  3,  3,  3),
        CodecTable.table(3,  3,  3,  3,  3,  3,  3,  3),
        CodecTable.table(3,  3,  3,  3,  3,  3,  3,  3),
        CodecTable.table(3,  3,  3,  3,  3,  3,  3,  3),
        CodecTable.table(3,  3,  3,  3,  3,  3,  3,  0),
    };

    /**
     * Three rows here, against five in TableCodecA, with values 0 to 3. The third row is all zero
     * after its first entry.
     */
    public static int[] offsetTable = {
        CodecTable.table(1,  0,  0,  3,  1,  1,  1,  1),
        CodecTable.table(1,  1,  2,  2,  2,  2,  2,  1),
        CodecTable.table(1,  0,  0,  0,  0,  0,  0,  0),
    };

    /**
     * Five entries, matching the count 5 passed next to it in the constructor.
     */
    public static int[] bitsTable = {0, 1, 1, 2, 0};

    /**
     * Uses the same CodecTable parameters (3, 7, 2, 15) as TableCodecA, so the two constructors
     * differ only in table contents, count and charset constant.
     */
    public TableCodecB() {
        super(
            new CodecTable(3, 7, 2, 15, lengthTable),
            5,
            new CodecTable(3, 7, 2, 15, offsetTable),
            bitsTable,
            CharsetConstants.TABLE_CODEC_B
        );
    }
}
