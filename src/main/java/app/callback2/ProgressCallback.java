/*
 * Declares a start hook and a hook that receives untyped progress values.
 */
package app.callback2;

public interface ProgressCallback {

    void onBegin();
    void onProgress(Object value);
}
