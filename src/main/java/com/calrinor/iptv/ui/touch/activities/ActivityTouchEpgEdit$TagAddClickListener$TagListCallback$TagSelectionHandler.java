/*
 * Receives choices from the tags dialog and adds each one as a chip on the edit activity. Picking
 * an existing tag and adding a new one are handled the same way, through addTagChip.
 */
package com.calrinor.iptv.ui.touch.activities;

import app.dialog.TagsDialog;

public class ActivityTouchEpgEdit$TagAddClickListener$TagListCallback$TagSelectionHandler implements TagsDialog.TagSelectionListener {
    public final ActivityTouchEpgEdit$TagAddClickListener$TagListCallback parent;

    public ActivityTouchEpgEdit$TagAddClickListener$TagListCallback$TagSelectionHandler(ActivityTouchEpgEdit$TagAddClickListener$TagListCallback args) {
        this.parent = args;
    }

    @Override
    public void onTagSelected(String tag) {
        parent.listener.activity.addTagChip(tag);
    }

    @Override
    public void onTagAdded(String tag) {
        parent.listener.activity.addTagChip(tag);
    }
}
