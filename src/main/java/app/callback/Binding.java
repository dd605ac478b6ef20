package app.callback;

import o00O00O.OooOO0_2;

/**
 * Subclasses supply onResult; code and index are fixed at construction.
 */
public abstract class Binding {
    public final int code;
    public final int index;

    public Binding(int code, int index) {
        this.code = code;
        this.index = index;
    }

    public abstract void onResult(OooOO0_2 result);
}
