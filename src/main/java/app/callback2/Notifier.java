/*
 * Declares a single no-argument notification hook for implementers to handle.
 */
package app.callback2;

public interface Notifier {

    void onNotify();
}
