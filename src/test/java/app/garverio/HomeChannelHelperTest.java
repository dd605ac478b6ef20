/*
 * Checks Android TV home-channel publishing against TvProvider, a small in-memory provider
 * registered under TvContract.AUTHORITY. The provider keeps channel rows and preview_program rows
 * in two lists, assigns ids from one counter and answers query, insert and delete, while update
 * changes nothing. The test publishes the default channels with one stored playlist, then
 * refreshes the main row and checks that the channel id and program counts stay the same.
 * TvSettingsTest reuses both TvProvider and offMain.
 */
package app.garverio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.tv.TvContract;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.DatabaseManager;
import app.model.Schedule;

/** Android TV home channels published through the framework's TvContract provider. */
@RunWith(RobolectricTestRunner.class)
public class HomeChannelHelperTest {

    /** A minimal TV provider: channel and preview_program rows kept in memory. */
    public static class TvProvider extends ContentProvider {
        public final List<ContentValues> channels = new ArrayList<>();
        public final List<ContentValues> programs = new ArrayList<>();
        /**
         * Next _id to hand out, starting at 1; both tables share it, so ids are unique across
         * channels and programs.
         */
        long next = 1;

        @Override public boolean onCreate() { return true; }

        private List<ContentValues> table(Uri uri) {
            // Routes by the first path segment: "channel" selects the channel list, and any other
            // segment, such as preview_program, selects the program list.
            return "channel".equals(uri.getPathSegments().get(0)) ? channels : programs;
        }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Builds a cursor with exactly the requested columns and one row per stored row.
            // Selection, arguments and sort order are ignored, so callers get every row of the
            // table in insert order, and a column a row lacks reads as null.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : table(uri)) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override public Uri insert(Uri uri, ContentValues values) {
            // Copies the values so later changes by the caller cannot alter the stored row, then
            // adds the generated _id; the first insert, for example, stores _id 1 and returns the
            // URI with /1 appended.
            ContentValues row = new ContentValues(values);
            row.put("_id", next);
            table(uri).add(row);
            return ContentUris.withAppendedId(uri, next++);
        }

        @Override public int delete(Uri uri, String selection, String[] args) {
            List<ContentValues> rows = table(uri);
            String channel = uri.getQueryParameter(TvContract.PARAM_CHANNEL);
            int before = rows.size();
            // A URI with a trailing id deletes that one row, a URI with the channel query
            // parameter deletes that channel's programs, and a bare table URI clears the whole
            // table; the count removed is returned.
            if (uri.getPathSegments().size() > 1) {
                rows.removeIf(r -> r.getAsLong("_id") == ContentUris.parseId(uri));
            } else if (channel != null) {
                // Compares as strings because the query parameter is text while the stored channel
                // id is a number.
                rows.removeIf(r -> String.valueOf(r.get(TvContract.PreviewPrograms.COLUMN_CHANNEL_ID)).equals(channel));
            } else {
                rows.clear();
            }
            return before - rows.size();
        }

        /**
         * Updates report zero rows and leave the stored rows as they are.
         */
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        @Override public String getType(Uri uri) { return null; }

        long programsOf(long channelId) {
            // Counts the programs attached to one channel id, used to check the cards on the main
            // row.
            return programs.stream().filter(r -> r.getAsLong(TvContract.PreviewPrograms.COLUMN_CHANNEL_ID) == channelId).count();
        }
    }

    /** Database work runs off the main thread, as in the app. */
    public static void offMain(Runnable work) {
        // Starts a thread and joins it, so the caller continues only after the work has ended; an
        // interrupt becomes a RuntimeException.
        Thread thread = new Thread(work);
        thread.start();
        try { thread.join(); } catch (InterruptedException e) { throw new RuntimeException(e); }
    }

    @Test
    public void channelsArePublishedAndRefreshKeepsTheChannelRow() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature("android.software.leanback", true);
        TvProvider provider = Robolectric.setupContentProvider(TvProvider.class, TvContract.AUTHORITY);
        DatabaseManager.database = null;
        Schedule playlist = new Schedule();
        playlist.title = "Home list";
        playlist.status.url = "http://127.0.0.1:8080/list.m3u";
        // This single stored playlist gives the main row its fourth card.
        offMain(() -> DatabaseManager.getDatabase().playlistDao().insertPlaylist(playlist.toReminder()));

        offMain(() -> HomeChannelHelper.publishDefaultChannels(app));
        assertEquals(4, provider.channels.size());
        Long main = HomeChannelHelper.findLinkId(app, HomeChannelHelper.getMainUri());
        assertNotNull(main);
        // bookmarks, history and playlist-list cards, then one tile per playlist
        assertEquals(4, provider.programsOf(main));
        // The total equals the main row's four, so the other three channels get no programs here.
        assertEquals(4, provider.programs.size());

        offMain(() -> HomeChannelHelper.publishMainEntries(app));
        assertEquals(4, provider.channels.size());
        // Refreshing reuses the existing main channel row, so its id is unchanged; its cards are
        // replaced rather than added to, so both counts stay at 4.
        assertEquals(main, HomeChannelHelper.findLinkId(app, HomeChannelHelper.getMainUri()));
        assertEquals(4, provider.programsOf(main));
        assertEquals(4, provider.programs.size());
    }
}
