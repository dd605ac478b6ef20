/*
 * Shows a full-screen, untitled card for a program notification, built from intent extras: channel
 * name, start/end time span, title and description. The open and close buttons share one click
 * handler. Open reads the stored channel id; a nonzero id triggers a background database lookup
 * that shows that channel's options menu on this activity, or falls back to a name search. A zero
 * id goes straight to a search in either the touch or the TV interface.
 */
package com.calrinor.iptv.ui.touch.activities;

import androidx.appcompat.app.AppCompatActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.iptvsharp.app.R;
import com.calrinor.iptv.ui.tv.activities.ActivityTvSearch;

import app.database.DatabaseManager;
import app.defaults.PlayerSetting;
import app.defaults.Playlist;
import app.model.PlaylistChannel;
import app.common.AppSettings;
import app.task.SimpleTask;
import app.util2.TimeUtils;
import app.util2.ViewUtils;

public class ActivityNotification extends AppCompatActivity implements View.OnClickListener {

    /**
     * Copies the caller's intent so that all of its notification extras reach onCreate, then
     * retargets it to this class. FLAG_ACTIVITY_NEW_TASK is added because the context may not be
     * an activity.
     */
    public static void start(Context context, Intent intent) {
        Intent startIntent = new Intent(intent);
        startIntent.setClass(context, ActivityNotification.class);
        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(startIntent);
    }

    /**
     * A cid of 0 means the notification carries no stored channel id, so only the channel name can
     * be used.
     */
    public void openChannel(final long cid, final String channel) {
        if (cid != 0) {
            final ActivityNotification activity = this;
            SimpleTask.execute(new SimpleTask.Callback() {
                @Override
                public void run() {
                    // The database read runs on the SimpleTask thread. Only its result is handed
                    // back to the main thread.
                    final PlaylistChannel playlistChannel = DatabaseManager.getDatabase().channelDao().getBySid(cid);
                    // Only the lookup runs on the pool thread; the menu (or PIN dialog) and the
                    // search open on the main thread, while this activity still hosts them.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // If the activity was closed while the lookup ran, nothing is shown on
                            // it.
                            if (activity.isFinishing()) return;
                            if (playlistChannel != null) {
                                playlistChannel.showOptionsMenu(activity, Playlist.ofEntry(playlistChannel), PlayerSetting.firstSetting(playlistChannel.getPlayerSetting()));
                            } else {
                                // When no channel row matches the id, the code falls back to a
                                // search by name and this activity is closed. On the menu path the
                                // activity stays open, because it hosts the menu.
                                ActivityTouchSearchPlaylistChannel.start(activity, channel);
                                activity.finish();
                            }
                        }
                    });
                }
            });
        } else {
            // The app mode chooses between the touch search screen and the TV search screen,
            // opened with mode 2.
            if (AppSettings.isNotModeApp()) {
                ActivityTouchSearchPlaylistChannel.start(this, channel);
            } else {
                ActivityTvSearch.startSearch(this, channel, 2);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.open) {
            Intent intent = getIntent();
            long cid = intent.getLongExtra("sid_playlistchannel", 0);
            openChannel(cid, intent.getStringExtra("name_channel"));
            // Opening a known channel keeps this activity until its menu has been shown on it.
            if (cid != 0) return;
        }
        // Close, and open by search, dismiss the notification.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window flags and the no-title feature are set before super.onCreate and
        // setContentView, because a window feature cannot be requested after content has been
        // added.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.touch_activity_notification);

        Intent intent = getIntent();
        ((TextView) findViewById(R.id.channel)).setText(intent.getStringExtra("name_channel"));
        // Missing time extras default to 0 for both the start and the end before being formatted
        // as an hour:minute span.
        ViewUtils.setText((TextView) findViewById(R.id.time), TimeUtils.formatHourMinuteSpan(intent.getLongExtra("time_start", 0), intent.getLongExtra("time_end", 0)));
        ViewUtils.setText((TextView) findViewById(R.id.title), intent.getStringExtra("title"));
        ViewUtils.setText((TextView) findViewById(R.id.description), intent.getStringExtra("description"));

        findViewById(R.id.open).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);

    }
}
