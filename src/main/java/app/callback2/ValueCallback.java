/*
 * Declares a single hook that delivers one untyped result object.
 */
package app.callback2;

public interface ValueCallback {

    void onResult(Object result);
}
