/*
 * Works as a PostTask callback. run reads every stored tag from the database into tagList, and
 * onFinish then opens the tag dialog listing those tags minus the ones already shown as chips. Any
 * choice made in the dialog goes back to the activity through TagSelectionHandler.
 */
package com.calrinor.iptv.ui.touch.activities;

import com.iptvsharp.app.R;

import java.util.List;

import app.database.DatabaseManager;
import app.dialog.TagsDialog;
import app.task.PostTask;

public class ActivityTouchEpgEdit$TagAddClickListener$TagListCallback implements PostTask.PostCallback {
    public final ActivityTouchEpgEdit$TagAddClickListener listener;
    /**
     * Filled by run and read by onFinish, so onFinish depends on run having completed first.
     */
    public List tagList;

    public ActivityTouchEpgEdit$TagAddClickListener$TagListCallback(ActivityTouchEpgEdit$TagAddClickListener args) {
        this.listener = args;
    }

    @Override
    public void run() {
        tagList = DatabaseManager.getDatabase().tagDao().getAllTags();
    }

    @Override
    public void onFinish() {
        ActivityTouchEpgEdit$TagAddClickListener$TagListCallback$TagSelectionHandler handler = new ActivityTouchEpgEdit$TagAddClickListener$TagListCallback$TagSelectionHandler(this);
        // Current chips are read through getTags only now, when the dialog opens, so every chip
        // present at that moment is left out of the list.
        TagsDialog.showTagsDialog(listener.context, listener.activity.getString(R.string.option_tag_add),
                TagsDialog.filterTagsExcluding(tagList, listener.activity.getTags(), ","), true, handler);
    }
}
