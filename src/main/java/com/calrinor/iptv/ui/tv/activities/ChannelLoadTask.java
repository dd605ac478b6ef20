/*
 * Carries a record id from loadChannel through PostTask. run fills item from the reminder DAO, and
 * onFinish reads that same field afterwards, so the field is the only link between the two steps.
 */
package com.calrinor.iptv.ui.tv.activities;

import androidx.fragment.app.Fragment;

import app.database.DatabaseManager;
import app.model.ProgramReminder;
import parentcontrol.ParentControl;
import app.task.PostTask;

// Loads the item in the background, then opens it once parental control allows it.
public class ChannelLoadTask implements PostTask.PostCallback {
    public ProgramReminder item;
    public final long programId;
    public final Fragment fragment;

    public ChannelLoadTask(long programId, Fragment fragment) {
        this.programId = programId;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        item = DatabaseManager.getDatabase().getReminderDao().getPlaylistById(programId);
    }

    @Override
    public void onFinish() {
        // A null item, such as one for an unknown id, ends the chain with no screen opened.
        // Otherwise the record's lock state goes to ParentControl.verifyIfNeeded together with a
        // callback that opens the grid.
        if (item != null) {
            ParentControl.verifyIfNeeded(fragment.getActivity(), item.extraState.isLocked(), new ChannelLoadCallback(this));
        }
    }
}
