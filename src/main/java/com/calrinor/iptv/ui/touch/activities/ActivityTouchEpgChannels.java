/*
 * Shows the entries of one EPG, chosen by the "id_epg" extra, in a fragment and offers menu
 * actions to reload, toggle a per-EPG view setting, start or stop parsing, and clear data. Which
 * actions are visible depends on whether background work tagged "EpgParseWork" plus the id is
 * enqueued or running, as checked when the menu is prepared. The clear actions go through
 * confirmation dialogs whose completion callback refreshes the fragment.
 */
package com.calrinor.iptv.ui.touch.activities;

import app.menu.MenuUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import app.callback2.ActionCallback;
import app.cast.BaseCastActivity;
import app.common.AppSettings;
import app.dashboard.EpgProgramsFragment;
import app.epg.EpgClearDialogs;
import app.util2.WorkStateUtils;

import com.iptvsharp.app.R;

import androidx.work.WorkInfo;

public class ActivityTouchEpgChannels extends BaseCastActivity {
    /**
     * On completion, invalidating the menu reruns onPrepareOptionsMenu and so recomputes the
     * parse-work state.
     */
    public ActionCallback invalidateListener = new ActionCallback() {
        @Override
        public void onComplete() {
            ActivityTouchEpgChannels.this.invalidateOptionsMenu();
        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * Passed to both clear confirmations so the list is refreshed after a clear completes, while
     * cancelling leaves it unchanged.
     */
    public ActionCallback refreshListener = new ActionCallback() {
        @Override
        public void onComplete() {
            fragment.refresh();
        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * Assigned in onCreate, and the listeners and menu handlers rely on it being set by then.
     */
    public EpgProgramsFragment fragment;


    public static void start(final Context context, final long epgId) {
        final Intent i = new Intent(context, ActivityTouchEpgChannels.class);

        i.putExtra("id_epg", epgId);
        context.startActivity(i);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.touch_activity_container_toolbar);
        final Toolbar t = findViewById(R.id.toolbar);
        setSupportActionBar(t);

        getSupportActionBar().setHomeButtonEnabled(true);
        // A missing extra yields id 0.
        fragment = EpgProgramsFragment.newInstance(getIntent().getLongExtra("id_epg", 0));
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.activity_touch_epgchannels, menu);
        MenuUtils.setIconsVisible(menu, true);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final long id = getIntent().getLongExtra("id_epg", 0);

        switch (item.getItemId()) {
            case R.id.refresh: {
                fragment.reloadItems();
                break;
            }

            case R.id.view_used: {
                // Flips the stored per-EPG flag, mirrors it in the checkmark and refreshes the
                // fragment so the new setting applies.
                final boolean value = !AppSettings.isEpgViewUsed(id);

                AppSettings.setEpgViewUsed(id, value);
                item.setChecked(value);
                fragment.refresh();
                break;
            }

            case R.id.parse_hard: {
                EpgClearDialogs.updateEpgFor(id, false);
                break;
            }

            case R.id.parse_soft: {
                EpgClearDialogs.updateEpg(id);
                break;
            }

            case R.id.parse_stop: {
                EpgClearDialogs.parseEpg(id);
                break;
            }

            case R.id.clear_programs: {
                EpgClearDialogs.confirmClearProgramEpg(this, id, refreshListener);
                break;
            }

            case R.id.clear_all: {
                EpgClearDialogs.confirmClearEpg(this, id, refreshListener);
                break;
            }
        }

        // Unmatched items, such as home, still reach the base class.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        final long id = getIntent().getLongExtra("id_epg", 0);
        // For example, id 42 gives the tag "EpgParseWork42".
        final String workName = "EpgParseWork" + id;
        // Idle when no parse work for this EPG is enqueued or running
        final boolean idle = WorkStateUtils.findTaskStateByTag(workName,
                new WorkInfo.State[]{WorkInfo.State.ENQUEUED, WorkInfo.State.RUNNING}) == null;

        // While work is pending or running, only the stop item is shown; when idle, the parse and
        // clear items replace it.
        menu.findItem(R.id.view_used).setChecked(AppSettings.isEpgViewUsed(id));
        menu.findItem(R.id.parse_hard).setVisible(idle);
        menu.findItem(R.id.parse_soft).setVisible(idle);
        menu.findItem(R.id.parse_stop).setVisible(!idle);
        menu.findItem(R.id.clear_programs).setVisible(idle);
        menu.findItem(R.id.clear_all).setVisible(idle);

        return super.onPrepareOptionsMenu(menu);
    }
}
