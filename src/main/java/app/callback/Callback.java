package app.callback;

import o00O00O.OooOO0_2;

public interface Callback {
    /**
     * The only abstract method, so a lambda can implement this interface.
     */
    void onResult(OooOO0_2 data);
}
