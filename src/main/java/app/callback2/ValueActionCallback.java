package app.callback2;

/**
 * Pairs a start signal with untyped updates that receivers cast.
 */
public interface ValueActionCallback {

    void onStart();

    void onUpdate(Object result);
}
