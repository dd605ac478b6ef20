/*
 * Declares one no-argument event hook for implementers to react to.
 */
package app.callback2;

public interface SimpleCallback {

    void onEvent();
}
