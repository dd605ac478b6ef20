/*
 * Declares two no-argument hooks, one named for retrying and one for finishing.
 */
package app.callback2;

public interface RetryCallback {

    void onRetry();
    void onFinish();
}
