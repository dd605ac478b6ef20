/*
 * Keeps at most one removal pending. showUndo first carries out any earlier removal, then records
 * the new listener and shows a long Snackbar with an undo action. The pending field decides the
 * outcome: undo clears it before calling onUndo, and the dismiss callback carries out the removal
 * only if that listener is still pending. So each removal is either undone or carried out, never
 * both. flush, which commit, dismiss and release all call, carries out the waiting removal and
 * closes the bar.
 */
package app.undo;

import android.content.Context;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.iptvsharp.app.R;

/**
 * Undo bar for a removal: the item leaves the list at once, the bar offers "undo", and the
 * removal is carried out (onDismiss/onCommit) when the bar goes away without undo, when the next
 * removal starts, or when the screen pauses.
 */
public class UndoHelper {

    /**
     * onUndo puts the item back; onDismiss / onCommit (a listener implements the one it needs)
     * carries the removal out.
     */
    public interface UndoListener {
        default void onDismiss() {
        }

        default void onCommit() {
        }

        void onUndo();
    }

    private final Context context;
    private Snackbar snackbar;
    private UndoListener pending;

    public UndoHelper(Context context) {
        this.context = context;
    }

    public void showUndo(View view, String message, final UndoListener listener) {
        flush();
        pending = listener;
        snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        snackbar.setAction(context.getString(R.string.undo), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops an undo tap from reviving a removal that a later showUndo or flush has
                // already carried out.
                if (pending == listener) {
                    pending = null;
                    listener.onUndo();
                }
            }
        });
        snackbar.addCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar bar, int event) {
                // Dismissal also happens after an undo or after flush closes the bar. pending no
                // longer matches then, so nothing is carried out twice.
                if (pending == listener) commitPending();
            }
        });
        snackbar.show();
    }

    private void commitPending() {
        UndoListener listener = pending;
        // Cleared before the callbacks run, so a callback that calls showUndo or flush again
        // cannot carry out the same removal twice.
        pending = null;
        if (listener != null) {
            // onCommit runs before onDismiss. Both default to doing nothing, so a listener that
            // implements only one gets exactly one call.
            listener.onCommit();
            listener.onDismiss();
        }
    }

    /**
     * Carries out a removal still waiting in the bar and closes the bar.
     */
    public void flush() {
        commitPending();
        if (snackbar != null) {
            // When this bar's onDismissed later runs, pending is already null or belongs to
            // another listener, so it does nothing.
            snackbar.dismiss();
            snackbar = null;
        }
    }

    public void commit() {
        flush();
    }

    public void dismiss() {
        flush();
    }

    public void release() {
        flush();
    }
}
