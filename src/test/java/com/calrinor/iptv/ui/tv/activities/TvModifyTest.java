/*
 * Drives ActivityTvModify's guided-step editor as a user would. The type helper clicks a text row,
 * fills the edit in the dialog that opens and confirms it, and a click on action 20 then saves.
 * Each test waits for the result intent, reads the new playlist id from it and loads the stored
 * ExpiringPlaylist to compare its name and URL. The second test restarts the activity between
 * typing and saving, to check that the typed URL survives the lifecycle.
 */
package com.calrinor.iptv.ui.tv.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.leanback.app.GuidedStepSupportFragment;

import app.common.TvActivityContracts;
import app.database.DatabaseManager;
import app.defaults.ExpiringPlaylist;
import app.folderbrowser.PlaylistEditFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Adding a playlist on TV: the editor of ActivityTvModify type 200 saves what the user typed. */
@RunWith(RobolectricTestRunner.class)
public class TvModifyTest {

    @Before
    public void setUp() {
        TvTesting.startWorkManager();
    }

    /** Clicks a row that asks for text, types it and presses OK. */
    private static void type(GuidedStepSupportFragment step, long id, String text) {
        // The clicked row opens a dialog, and the newest dialog is taken to be that one, so no
        // other dialog may open in between.
        TvTesting.click(step, id);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TvTesting.findEdit(dialog.getWindow().getDecorView()).setText(text);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void newPlaylistIsSavedAndReturned() {
        TvActivityContracts.ModifyDashboardContract200 contract = new TvActivityContracts.ModifyDashboardContract200();
        // The TRUE input is the dashboard flag, checked at the end as stored.locked.
        Intent intent = contract.createIntent(RuntimeEnvironment.getApplication(), Boolean.TRUE);
        // setup() runs the activity through create, start and resume, so the guided step exists
        // when TvTesting.step reads it.
        ActivityTvModify modify = Robolectric.buildActivity(ActivityTvModify.class, intent).setup().get();
        GuidedStepSupportFragment step = TvTesting.step(modify);
        assertTrue(step instanceof PlaylistEditFragment);

        // Action 1 takes the name and action 2 the URL.
        type(step, 1, "Sport");
        type(step, 2, "http://127.0.0.1/sport.m3u");
        TvTesting.click(step, 20); // save
        // Saving writes in the background; the result intent appears once the playlist is stored.
        TvTesting.waitFor(() -> shadowOf(modify).getResultIntent() != null);

        assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());
        // parseResult reads the result back exactly as the caller that launched the editor would.
        long id = contract.parseResult(shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent()).longValue;
        ExpiringPlaylist stored = TvTesting.db(() -> DatabaseManager.getDatabase().channelDao().getPlaylistBySid(id));
        assertEquals("Sport", stored.programId);
        assertEquals("http://127.0.0.1/sport.m3u", stored.getSource().url);
        assertTrue(stored.locked); // asked for from the dashboard
    }

    @Test
    public void aUrlTypedOverAHandedOverPlaylistStaysAfterTheAppIsLeftAndReopened() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityTvModify.class)
                .putExtra("type", 1).putExtra("object", "http://127.0.0.1/handed.m3u");
        ActivityController<ActivityTvModify> controller = Robolectric.buildActivity(ActivityTvModify.class, intent).setup();
        ActivityTvModify modify = controller.get();
        GuidedStepSupportFragment step = TvTesting.step(modify);

        type(step, 2, "http://127.0.0.1/typed.m3u");
        // Waits until the URL row's description shows the typed text, so the restart happens after
        // the edit is applied.
        TvTesting.waitFor(() -> "http://127.0.0.1/typed.m3u".equals(String.valueOf(step.findActionById(2).getDescription())));
        controller.pause().stop().restart().start().resume(); // the user leaves the app and comes back
        TvTesting.click(step, 20); // save
        TvTesting.waitFor(() -> shadowOf(modify).getResultIntent() != null);

        // Reads the id straight from the "result_data_long" extra; getLongExtra gives -1 if that
        // extra is missing.
        long id = shadowOf(modify).getResultIntent().getLongExtra("result_data_long", -1);
        ExpiringPlaylist stored = TvTesting.db(() -> DatabaseManager.getDatabase().channelDao().getPlaylistBySid(id));
        assertEquals("http://127.0.0.1/typed.m3u", stored.getSource().url);
    }
}
