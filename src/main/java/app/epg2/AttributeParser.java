package app.epg2;

import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;

/**
 * With the defaults, a="x y" b=2 gives the pairs (a, x y) and (b, 2).
 */
public class AttributeParser {

    public char pairSeparator;
    public char valueSeparator;
    public PairList pairs;
    public String quoteChars;

    public AttributeParser() {
        this(' ', '=', "'\"");
    }

    public AttributeParser(char pairSeparator, char valueSeparator, String quoteChars) {
        this.pairSeparator = pairSeparator;
        this.valueSeparator = valueSeparator;
        this.quoteChars = quoteChars;
    }

    /**
     * The same PairList is reused, so a returned list is cleared by the next parse. A quote ends
     * only at the quote character that opened it, another quote character inside it is kept as
     * text, and an unclosed quote keeps the rest of the input in one pair.
     */
    public PairList parse(final String data) {
        if (pairs == null) {
            pairs = new PairList();
        } else {
            pairs.clear();
        }
        if (!TextUtils.isEmpty(data)) {
            boolean skipSequencePart = false;
            char openQuote = 0;
            StringBuilder builder = new StringBuilder();

            for (char chr : data.toCharArray()) {
                if (chr == pairSeparator) {
                    if (skipSequencePart) {
                        builder.append(chr);
                    } else {
                        addPair(builder.toString());
                        builder = new StringBuilder();
                        skipSequencePart = false;
                    }
                } else {
                    if (quoteChars.indexOf(chr) > -1 && (!skipSequencePart || chr == openQuote)) {
                        skipSequencePart = !skipSequencePart;
                        openQuote = chr;
                    } else {
                        builder.append(chr);
                    }
                }
            }
            addPair(builder.toString());
        }
        return pairs;
    }

    /**
     * The value is split at the first separator, so a=b=c gives (a, b=c). Inputs like "=x", "k="
     * or "flag" are dropped.
     */
    public final void addPair(String data) {
        int idx = data.indexOf(valueSeparator);
        if (idx > 0) {
            final String key = data.substring(0, idx).trim();
            final String val = data.substring(idx + 1).trim();
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(val)) {
                return;
            }
            pairs.add(Pair.create(key, val));
        }
    }

    public class PairList extends ArrayList<Pair<String, String>> {
    }
}
