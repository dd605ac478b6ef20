/*
 * Tracks the multiselect on the touch playlist screen. The action mode field decides whether
 * selection is on, and the selection map holds the picked channels by getId. toggle, addAll,
 * invert and deselectAll change the map, and applyFilter hands each channel to a Callback and then
 * calls onApply once. clear ends both the selection and the action mode.
 */
package app.filter;

import androidx.appcompat.view.ActionMode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import app.model.PlaylistChannel;

/**
 * Channel selection of the touch playlist screen's multiselect mode. It is active while an action
 * mode is attached; channels are kept by id, in the order they were picked.
 */
public class InsertAdapter {

    public interface Callback {
        /** Called for each selected channel. */
        void onItem(Object item);

        /** Called once after the last onItem. */
        void onApply();
    }

    /**
     * A LinkedHashMap keeps the picking order; putting an id that is already present keeps its
     * first position.
     */
    public LinkedHashMap<Long, PlaylistChannel> selection = new LinkedHashMap<>();
    public ActionMode actionMode;

    public boolean isActive() {
        return actionMode != null;
    }

    public void setActionMode(ActionMode mode) {
        actionMode = mode;
    }

    /**
     * Takes the action mode started again after the pages were rebuilt; the selection is kept.
     */
    public void attachActionMode(ActionMode mode) {
        actionMode = mode;
    }

    public boolean isSelected(PlaylistChannel channel) {
        return selection.containsKey(channel.getId());
    }

    /**
     * Uses getId, so two channel objects with the same id count as one selection.
     */
    public void toggle(PlaylistChannel channel) {
        if (isSelected(channel)) {
            selection.remove(channel.getId());
        } else {
            selection.put(channel.getId(), channel);
        }
    }

    public void addAll(List channels) {
        for (Object item : channels) {
            PlaylistChannel channel = (PlaylistChannel) item;
            selection.put(channel.getId(), channel);
        }
    }

    /**
     * Each channel flips on its own: picked ones are dropped and the others are added at the end
     * of the order.
     */
    public void invert(List channels) {
        for (Object item : channels) {
            toggle((PlaylistChannel) item);
        }
    }

    public void deselectAll() {
        selection.clear();
    }

    public ArrayList<PlaylistChannel> getSelection() {
        // A new list, so changes to it leave the selection unchanged.
        return new ArrayList<>(selection.values());
    }

    public void applyFilter(Callback callback) {
        for (PlaylistChannel channel : selection.values()) {
            callback.onItem(channel);
        }
        callback.onApply();
    }

    /**
     * Ends the multiselect: the selection is dropped and the action mode, if still open, is
     * finished.
     */
    public void clear() {
        selection.clear();
        // The field is cleared before finish, so a second clear, for example from the finish
        // callback, sees no mode and does not finish it again.
        ActionMode mode = actionMode;
        actionMode = null;
        if (mode != null) {
            mode.finish();
        }
    }
}
