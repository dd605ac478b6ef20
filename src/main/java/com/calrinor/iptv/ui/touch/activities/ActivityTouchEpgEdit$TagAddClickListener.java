/*
 * Click handler for the add-tag icon. Each click starts a fresh TagListCallback through PostTask,
 * handing it the activity and context it later uses to build the tag dialog.
 */
package com.calrinor.iptv.ui.touch.activities;

import android.content.Context;
import android.view.View;

import app.task.PostTask;

public class ActivityTouchEpgEdit$TagAddClickListener implements View.OnClickListener {
    public final Context context;
    public final ActivityTouchEpgEdit activity;

    public ActivityTouchEpgEdit$TagAddClickListener(ActivityTouchEpgEdit activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        PostTask.execute(new ActivityTouchEpgEdit$TagAddClickListener$TagListCallback(this));
    }
}
