package app.callback2;

/**
 * Pairs untyped updates that receivers cast with a done signal sent after them.
 */
public interface ValueActionCallback {

    void onDone();

    void onUpdate(Object result);
}
