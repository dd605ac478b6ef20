/*
 * Gives activities a KeyDispatcher that sees each key event before normal handling; when it
 * reports the event handled, dispatch stops there. Fragments add and remove themselves as
 * listeners, so keyHandler, created in onCreate and cleared in onDestroy, must exist before
 * addKeyListener is called.
 */
package filebrowser.ui;

import android.os.Bundle;
import android.view.KeyEvent;

import app.cast.BaseCastActivity;

import app.urlcheck.KeyDispatcher;

public abstract class KeyEventActivity extends BaseCastActivity {
    public KeyDispatcher keyHandler;

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        if (this.keyHandler.dispatch(keyEvent)) {
            return true;
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    public void addKeyListener(KeyDispatcher.KeyListener keyListener) {
        this.keyHandler.add(keyListener);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.keyHandler = new KeyDispatcher();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.keyHandler.clear();
    }

    public void removeKeyListener(KeyDispatcher.KeyListener keyListener) {
        this.keyHandler.remove(keyListener);
    }
}
