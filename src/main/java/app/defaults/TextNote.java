/*
 * Serializable holder of one text string, which starts empty.
 */
package app.defaults;

import java.io.Serializable;

public class TextNote implements Serializable {

    public String text;

    public TextNote() {
        this("");
    }

    public TextNote(String text) {
        this.text = text;
    }
}
