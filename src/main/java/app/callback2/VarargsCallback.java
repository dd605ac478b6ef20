/*
 * Declares a hook that receives any number of untyped results in one call.
 */
package app.callback2;

public interface VarargsCallback {

    void onResults(Object... result);
}
