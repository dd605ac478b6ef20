/*
 * Declares two no-argument hooks, one for cancellation, one for completion.
 */
package app.callback2;

public interface ActionCallback {

    void onCancel();

    void onComplete();
}
