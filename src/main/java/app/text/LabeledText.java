/*
 * Pairs a text with a label; getLowerText needs non-null text and lowercases with the default
 * locale.
 */
package app.text;

public class LabeledText {

    public String text;
    public String label;

    public LabeledText(String pText, String pLabel) {
        text = pText;
        label = pLabel;
    }

    public String getLowerText() {
        return text.toLowerCase();
    }

}
