/*
 * Exercises ActivityTouchEditPlaylist and ActivityTouchEpgEdit from the ways they are opened: a
 * file handed over by path, the playlists list's add menu, a playlist row's edit entry, and a
 * fragment-hosted EPG edit. Each test fills the form, uses the save menu, then reads the rows back
 * through the DAOs and checks that the editor finishes only after a valid save. Playlist rows come
 * back as ProgramReminder, whose programId holds the name and channel.url the address, as the
 * assertions compare them.
 */
package com.calrinor.iptv.ui.touch.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.calrinor.iptv.AppTesting;
import com.calrinor.iptv.filebrowser.touch.ActivityTouchSelectFile;
import com.iptvsharp.app.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.DatabaseManager;
import app.model.ProgramRecord;
import app.model.ProgramReminder;

/** The playlist and EPG source editors save to the database. */
@RunWith(RobolectricTestRunner.class)
public class TouchEditorsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        DatabaseManager.database = null;
    }

    @Test
    public void playlistHandedOverIsSavedAsANewPlaylist() throws Exception {
        File m3u = new File(app.getFilesDir(), "handed.m3u");
        // A one-channel M3U is written first, so the editor opens a real file at the handed path.
        Files.write(m3u.toPath(), "#EXTM3U\n#EXTINF:-1,One\nhttp://127.0.0.1:9/one\n".getBytes(StandardCharsets.UTF_8));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityTouchEditPlaylist.startNewPlaylistWithUri(caller, m3u.getPath());
        ActivityTouchEditPlaylist editor = Robolectric.buildActivity(ActivityTouchEditPlaylist.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        TextView name = editor.findViewById(R.id.name);
        // The editor fills its fields asynchronously, so the test waits for the url field to show
        // the path before reading the suggested name.
        TouchTesting.waitFor(() -> m3u.getPath().equals(((TextView) editor.findViewById(R.id.url)).getText().toString()));
        String named = name.getText().toString();
        assertTrue(named.length() > 0);
        // A playlist needs a name.
        name.setText("");
        shadowOf(editor).clickMenuItem(R.id.save);
        assertFalse(editor.isFinishing());

        name.setText(named);
        shadowOf(editor).clickMenuItem(R.id.save);
        TouchTesting.waitFor(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // get(0) relies on this saved playlist being the only row.
        ProgramReminder saved = playlists().get(0);
        assertEquals(m3u.getPath(), saved.channel.url);
        assertEquals(name.getText().toString(), saved.programId);
    }

    @Test
    public void aPlaylistSavedInTheEditorIsListedWhenTheEditorCloses() throws Exception {
        ActivityTouchMain main = TouchTesting.startTouch();
        AppTesting.draw(main);
        AppTesting.tap(main, "PLAYLISTS");
        AppTesting.draw(main);
        shadowOf(main).clickMenuItem(R.id.add_playlist);
        // peek leaves the request queued for the next call to build the editor from, while its
        // intent is kept to hand the editor's result back to main.
        Intent add = shadowOf(main).peekNextStartedActivityForResult().intent;
        ActivityTouchEditPlaylist editor = TouchTesting.next(ActivityTouchEditPlaylist.class);
        AppTesting.draw(editor);
        ((TextView) editor.findViewById(R.id.name)).setText("Evening");
        ((TextView) editor.findViewById(R.id.url)).setText(new File(app.getFilesDir(), "evening.m3u").getPath());

        // The editor closes only once the playlist is stored, however long the insert takes.
        CountDownLatch release = TouchTesting.holdWrites();
        shadowOf(editor).clickMenuItem(R.id.save);
        // Drawing gives the main thread a turn, so a save that closed the editor before its insert
        // finished would show here.
        AppTesting.draw(editor);
        assertFalse(editor.isFinishing());
        // Releasing the latch lets the held insert through, after which the editor must finish and
        // the row must exist.
        release.countDown();
        TouchTesting.waitFor(editor::isFinishing);
        assertEquals("Evening", playlists().get(0).programId);

        // The editor's result code goes to main by hand, as the two activities are built apart;
        // main's list must then reload with the new playlist.
        shadowOf(main).receiveResult(add, shadowOf(editor).getResultCode(), null);
        TouchTesting.waitFor(() -> AppTesting.draw(main).contains("Evening"));
    }

    @Test
    public void addTagOffersTheOtherPlaylistsTagsLessItsOwn() throws Exception {
        TouchTesting.storeTagged();
        ActivityTouchMain main = TouchTesting.startTouch();
        AppTesting.draw(main);
        AppTesting.tap(main, "PLAYLISTS");
        TouchTesting.waitFor(() -> AppTesting.draw(main).contains("Morning"));
        TouchEpgTest.row(main, "Morning").findViewById(R.id.options).performClick();
        // Idling after the options tap lets the popup show before tapPopupItem looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        TouchEpgTest.tapPopupItem("Edit");
        ActivityTouchEditPlaylist editor = TouchTesting.next(ActivityTouchEditPlaylist.class);
        TouchTesting.waitFor(() -> AppTesting.draw(editor).contains("news"));
        AppTesting.tap(editor, editor.getString(R.string.option_tag_add));
        // Morning's editor already shows news, so the offer is the other stored playlists' tags
        // with news removed, which leaves movies.
        assertEquals(List.of("movies"), TouchTesting.tagsOffered());
    }

    private static List<ProgramReminder> playlists() {
        return TouchTesting.db(() -> DatabaseManager.getDatabase().playlistDao().getAllPlaylistRows());
    }

    @Test
    public void editedEpgSourceIsSavedInPlace() {
        ProgramRecord epg = new ProgramRecord();
        epg.url = "Guide";
        epg.source.url = "http://127.0.0.1:9/guide.xml";
        // epg.getId() is read after the insert, so the insert must have written the new id back
        // into the object.
        TouchTesting.db(() -> DatabaseManager.getDatabase().getRecordDao().insertWithTransaction(epg));
        long id = epg.getId();

        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment host = new Fragment();
        // startForSidePg takes a fragment, so a plain one is attached with commitNow before the
        // call; the started intent is then read from its activity's shadow.
        caller.getSupportFragmentManager().beginTransaction().add(host, "host").commitNow();
        ActivityTouchEpgEdit.startForSidePg(host, id);
        ActivityTouchEpgEdit editor = Robolectric.buildActivity(ActivityTouchEpgEdit.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        TextView name = editor.findViewById(R.id.name);
        TouchTesting.waitFor(() -> "Guide".equals(name.getText().toString()));
        name.setText("Evening guide");
        // A file picked in the app's file browser becomes the source.
        shadowOf(editor).clickMenuItem(R.id.file);
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(ActivityTouchSelectFile.class.getName(), pick.getComponent().getClassName());
        // The file picker is not run; its reply is delivered directly, with the chosen path under
        // result_data.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("result_data", "/sdcard/guide.xml.gz"));

        shadowOf(editor).clickMenuItem(R.id.save);
        // Unlike the playlist editor, this save finishes the editor at once, so the stored row is
        // polled until the new name appears.
        assertTrue(editor.isFinishing());
        TouchTesting.waitFor(() -> {
            ProgramRecord stored = TouchTesting.db(() -> DatabaseManager.getDatabase().getRecordDao().getEntity(id));
            return stored != null && "Evening guide".equals(stored.url);
        });
        ProgramRecord stored = TouchTesting.db(() -> DatabaseManager.getDatabase().getRecordDao().getEntity(id));
        assertEquals("/sdcard/guide.xml.gz", stored.source.url);
        // A single record overall shows that the edit updated the row in place instead of adding
        // one.
        assertEquals(1, TouchTesting.db(() -> DatabaseManager.getDatabase().getRecordDao().getAllRecords()).size());
    }
}
