/*
 * Base of the TV host activities; its child fragments cast their activity to this class to talk to
 * it. Fragments add their key listeners through addKeyListener and remove them again.
 * dispatchKeyEvent offers each key press to them before the normal handling. One ActivityCallback
 * receives every activity result after the superclass has handled it. onDestroy empties the
 * listener set and drops the callback, so nothing registered by a fragment outlives the activity.
 */
package com.calrinor.iptv.ui.tv.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.FragmentActivity;

import app.urlcheck.KeyDispatcher;

/**
 * Base of the TV host activities (main, fragments, search, guided step). Its child fragments
 * cast the activity to this class: they report when they start and stop, hand it their key
 * listener while they are resumed, and register the callback that receives activity results.
 */
public abstract class MainCallbacks extends FragmentActivity {

    /**
     * Receives the activity results that arrive at the host, e.g. the "channel_sid" the player
     * returns for request 777.
     */
    public interface ActivityCallback {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * One dispatcher per activity; fragments add and remove their listeners, and onDestroy clears
     * whatever is left.
     */
    public KeyDispatcher keyHandler = new KeyDispatcher();
    /**
     * Holds one callback: a later setActivityBaseCallback replaces the earlier one, and it is null
     * after onDestroy.
     */
    public ActivityCallback activityCallback;
    /**
     * Number of child fragments between onStart and onStop.
     */
    public int startedFragments;

    /**
     * Options bundle for starting the next TV screen with the activity transition.
     */
    public static Bundle launchOptions(Activity activity) {
        // The transition uses only the activity window, with no shared elements.
        return ActivityOptionsCompat.makeSceneTransitionAnimation(activity).toBundle();
    }

    /**
     * Same bundle as launchOptions.
     */
    public static Bundle getTransitionOptions(Activity activity) {
        return launchOptions(activity);
    }

    public void setActivityBaseCallback(ActivityCallback callback) {
        this.activityCallback = callback;
    }

    public void onChildFragmentStarted() {
        startedFragments++;
    }

    public void onChildFragmentStopped() {
        startedFragments--;
    }

    /**
     * A resumed browse or settings fragment starts the enter transition that waits for it.
     */
    public void notifyResumed() {
        supportStartPostponedEnterTransition();
    }

    public void addKeyListener(KeyDispatcher.KeyListener keyListener) {
        keyHandler.add(keyListener);
    }

    public void removeKeyListener(KeyDispatcher.KeyListener keyListener) {
        keyHandler.remove(keyListener);
    }

    /**
     * A listener that returns true consumes the key, and the activity's own handling is skipped.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN events reach the listeners. The matching ACTION_UP always goes to the
        // superclass, even when its key press was consumed.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyHandler.dispatch(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass runs first, so the fragment manager still delivers results to fragments,
        // and then the single callback gets the same values.
        super.onActivityResult(requestCode, resultCode, data);
        if (activityCallback != null) {
            activityCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        keyHandler.clear();
        activityCallback = null;
    }
}
