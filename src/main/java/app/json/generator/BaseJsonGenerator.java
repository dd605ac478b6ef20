/*
 * Base for JSON generators that turns a feature bitmask into per-instance settings and supplies
 * shared helpers. The constructor reads the mask once to build the write context and to fix
 * writeNumbersAsStrings; the write context gets a ChannelGroup only when strict duplicate
 * detection is on. formatBigDecimal and isFeatureEnabled read the stored mask on each call. Range
 * checks, BigDecimal formatting and surrogate decoding send every failure to the inherited
 * reportError, and writeRaw calls the subclass hook beginRawValue before emitting text.
 */
package app.json.generator;

import com.fasterxml.jackson.core.JsonGenerationException;

import java.io.IOException;
import java.math.BigDecimal;

import core.ActionDispatchData;
import core.Folder;
import core.Settings2;
import core.FolderOptions;

import context.ChannelGroup;
import context.AbstractDao;

import options.DefaultFolderOptions;

public abstract class BaseJsonGenerator extends ActionDispatchData {

    /*
    /**********************************************************
    /* Configuration
    /**********************************************************
     */

    // Combined mask of three generator features
    public static final int DEFAULT_GENERATOR_FEATURES = ActionDispatchData.IndexedEntry.WRITE_NUMBERS_AS_STRINGS.getMask()

            | ActionDispatchData.IndexedEntry.ESCAPE_NON_ASCII.getMask()

            | ActionDispatchData.IndexedEntry.STRICT_DUPLICATE_DETECTION.getMask();

    /*
    /**********************************************************
    /* Configuration
    /**********************************************************
     */

    public boolean writeNumbersAsStrings;


    /*
    /**********************************************************
    /* State
    /**********************************************************
     */

    // Set once close() has been called
    public boolean closed;
    
    /**
     * Bitmask of IndexedEntry features; changing it later affects isFeatureEnabled and
     * formatBigDecimal, but not writeContext or writeNumbersAsStrings, which the constructor
     * derived from it once.
     */
    public int features;

    /*
    /**********************************************************
    /* Life-cycle
    /**********************************************************
     */

    public AbstractDao writeContext;

    public BaseJsonGenerator(int features, Settings2 app2ctxt) {
        this.features = features;
        // When STRICT_DUPLICATE_DETECTION is off, wrap receives null instead of a ChannelGroup
        // built around this generator.
        writeContext = AbstractDao.wrap(IndexedEntry.STRICT_DUPLICATE_DETECTION.isEnabled(features)
                ? ChannelGroup.createFor(this)
                : null);
        writeNumbersAsStrings = IndexedEntry.WRITE_NUMBERS_AS_STRINGS.isEnabled(features);
    }

    @Override
    public ActionDispatchData ensureIndexed() {
        // nothing to do when a parent context is already present
        if (getParentContext() != null) {
            return this;
        }
        // A new FolderOptions is created on each call that reaches here, so overriding
        // createCharacterEscapes changes what withDelegate registers.
        return withDelegate(createCharacterEscapes());
    }

    /*
    /**********************************************************
    /* Methods for subclasses to use
    /**********************************************************
     */

    /**
     * Overridable factory method for the {@link FolderOptions} instance
     * used by {@link #ensureIndexed()}.
     *
     * @return {@link FolderOptions} instance to register with {@code this} instance
     */
    public FolderOptions createCharacterEscapes() {
        return new DefaultFolderOptions();
    }

    public String formatBigDecimal(BigDecimal value) throws JsonGenerationException {
        final String str;
        // Example: new BigDecimal("1E+3") has scale -3 and gives "1000" here but "1E+3" from
        // toString below.
        if (IndexedEntry.WRITE_BIGDECIMAL_AS_PLAIN.isEnabled(features)) {
            final int scale = value.scale();
            // A scale of -9999 already expands to 9999 trailing zeros in plain form, so the bound
            // caps the text length; values outside it go to reportError.
            if (scale < -9999 || scale > 9999) {
                reportError(String.format(
                        "Attempt to write plain `java.math.BigDecimal` (see JsonGenerator.Feature.WRITE_BIGDECIMAL_AS_PLAIN) with illegal scale (%d): needs to be between [-%d, %d]",
                        scale, 9999, 9999));
            }
            str = value.toPlainString();
        } else {
            str = value.toString();
        }
        return str;
    }

    /*
    /**********************************************************
    /* Helper methods for subclasses, validation
    /**********************************************************
     */

    public void checkBytes(byte[] data, int offset, int len) throws JsonGenerationException {
        if (data == null) {
            reportError("Invalid `byte[]` argument: `null`");
        }
        final int dataLen = data.length;
        final int endOffset = offset + len;

        // The sign bit of the OR is set if any of the three is negative, and a negative endOffset
        // also catches offset plus len overflowing int. Example: offset 2 and len 3 on length 4
        // give endOffset 5 and 4 - 5 = -1, so the range is reported.
        int anyNegative = offset | len | endOffset;
        if ((anyNegative < 0) || (dataLen - endOffset) < 0) {
            reportError(String.format(
                    "Invalid 'offset' (%d) and/or 'len' (%d) arguments for `byte[]` of length %d",
                    offset, len, dataLen));
        }
    }

    public void checkChars(char[] data, int offset, int len) throws JsonGenerationException {
        if (data == null) {
            reportError("Invalid `char[]` argument: `null`");
        }
        final int dataLen = data.length;
        final int endOffset = offset + len;

        // Same range rule as checkBytes, measured against the char array length.
        int anyNegative = offset | len | endOffset;
        if ((anyNegative < 0) || (dataLen - endOffset) < 0) {
            reportError(String.format(
                    "Invalid 'offset' (%d) and/or 'len' (%d) arguments for `char[]` of length %d",
                    offset, len, dataLen));
        }
    }

    public void checkString(String str, int offset, int len) throws JsonGenerationException {
        if (str == null) {
            reportError("Invalid `String` argument: `null`");
        }
        final int dataLen = str.length();
        final int endOffset = offset + len;

        // Same range rule, with the string's char count as the limit, so a surrogate pair counts
        // as two.
        int anyNegative = offset | len | endOffset;
        if ((anyNegative < 0) || (dataLen - endOffset) < 0) {
            reportError(String.format(
                    "Invalid 'offset' (%d) and/or 'len' (%d) arguments for `String` of length %d",
                    offset, len, dataLen));
        }
    }

    /*
    /**********************************************************
    /* Helper methods for subclasses, other
    /**********************************************************
     */

    public final int decodeSurrogatePair(int secondPart, int lastPart)
            throws JsonGenerationException
    {
        // Ok, then, is the second part valid?
        if (lastPart < 0xDC00 || lastPart > 0xDFFF) {
            // Only the low surrogate is range-checked; callers must pass a high surrogate in
            // 0xD800–0xDBFF as secondPart.
            reportError(String.format(
                    "Incomplete surrogate pair: first char 0x%04X, second 0x%04X", secondPart, lastPart));
        }
        // Example: 0xD83D and 0xDE00 give 0x10000 + (0x3D << 10) + 0x200 = 0x1F600.
        int ch = 0x10000 + ((secondPart - 0xD800) << 10) + (lastPart - 0xDC00);
        return ch;
    }

    /*
    /**********************************************************
    /* ActionDispatchData default method implementations
    /**********************************************************
     */

    public Folder getWriteContext() {
        return writeContext;
    }

    public final boolean isFeatureEnabled(IndexedEntry f) {
        // Unlike the fields derived in the constructor, this reads the current features mask on
        // every call.
        return (features & f.getMask()) != 0;
    }

    @Override public void close() {
        // Only records the closed state; nothing is flushed or released in this method.
        closed = true;
    }

    @Override
    public void writeRaw(String text) throws IOException {
        // The hook runs before writeRawUnchecked, so anything a subclass does in it happens before
        // the raw text is emitted.
        beginRawValue("write raw value");
        // Nothing to check, can just output as is
        writeRawUnchecked(text);
    }

    /**
     * Called before a raw value is written.
     *
     * @param type Description of the write being done.
     */
    public abstract void beginRawValue(String type) throws IOException;
}
