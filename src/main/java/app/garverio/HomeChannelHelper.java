/*
 * Publishes the app's content as preview channels on the TV home screen, and turns a tapped
 * program back into playback. Each of four channels (main, channels, history, bookmarks) is known
 * by a fixed app-link URI under the tvhomechannels scheme, and that URI string is the key for
 * finding the channel's provider row again. publishDefaultChannels creates any of these channels
 * that is not yet registered and fills it. Each publish method finds the channel's row id with
 * findLinkId, deletes all of its preview programs, and inserts one fresh program per database row
 * through a build*Program method and insertProgram. The play* methods look up an entry on a
 * background PostTask and show its options menu on completion, and the Async variants and
 * refreshHistory do nothing unless the device is Android TV.
 */
package app.garverio;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.iptvsharp.app.R;
import com.calrinor.iptv.BaseApplication;
import com.calrinor.iptv.ui.tv.garverio.HomeChannelWork;
import com.calrinor.iptv.ui.tv.garverio.RefreshHistoryHomeChannelWork;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import app.common.AppSettings;

import app.tvhome.ChannelLogo;
import app.tvhome.HomeChannel;
import app.tvhome.HomeContract;
import app.tvhome.HomeProgram;

import app.dashboard.model.DashboardCard;

import app.defaults.DashboardSection;
import app.defaults.PlayerSetting;
import app.defaults.Playlist;

import app.task.PostTask;
import app.task.SimpleTask;

import app.model.PlaylistChannel;
import app.model.ProgramListItem;
import app.model.ProgramReminder;

import app.util2.DeviceInfo;
import app.util2.ResourceUtils;
import app.util2.StringUtils;

import app.database.DatabaseManager;

public abstract class HomeChannelHelper {

    /**
     * Puts the id in the URI fragment, so id 42 gives "...bookmarks#42"; string concatenation
     * turns a null id into the text "null" rather than throwing.
     */
    public static Uri getBookmarkItemUri(Long id) {
        return Uri
                .parse("tvhomechannels://homescreen.example/bookmarks#" + id);
    }
    /**
     * Serves both as the bookmarks channel's app-link URI when it is created and as the lookup key
     * afterwards, so it must match the stored string exactly, because findLinkId and
     * publishDefaultChannels compare toString() values.
     */
    public static Uri getBookmarksUri() {
        return Uri.parse("tvhomechannels://homescreen.example/bookmarks");
    }

    /**
     * The fragment is the card type's display name, so two cards of the same section get the same
     * intent URI.
     */
    public static Uri getDashboardUri(DashboardCard item) {
        return Uri.parse("tvhomechannels://homescreen.example/dashboard#" + item.getType().getDisplayName());
    }

    public static Uri getHistoryItemUri(Long id) {
        return Uri
                .parse("tvhomechannels://homescreen.example/history#" + id);
    }

    public static Uri getHistoryUri() {
        return Uri.parse("tvhomechannels://homescreen.example/history");
    }

    public static Uri getMainUri() {
        return Uri.parse("tvhomechannels://homescreen.example/main");
    }

    /**
     * Calls id.toString(), so a null id throws NullPointerException here, unlike the string
     * concatenation in getBookmarkItemUri.
     */
    public static Uri getPlaylistUri(Long id) {
        return Uri
                .parse("tvhomechannels://homescreen.example/playlist#" + id.toString());
    }

    /**
     * The fragment is the zero-based position that publishChannels assigns while walking
     * getTvHomeChannels, which is the same list playProgramAt indexes.
     */
    public static Uri getProgramUri(Integer cursor) {
        return Uri.parse("tvhomechannels://homescreen.example/program#" + cursor.toString());
    }

    /**
     * Builds a live program for one channel row and inserts it at once; the poster is the item's
     * logo, or the bundled playlist-channel drawable when the logo is null or empty, and the
     * description is the item's sortKey. The built program is returned even when the insert fails,
     * because insertProgram only logs failures.
     */
    public static HomeProgram buildProgramWithUri(Context context, long chLinkId, ProgramListItem item, Uri uri)
    {
        HomeProgram prog;
        Uri uri2 = !TextUtils.isEmpty(item.channelInfo.logo) ? Uri.parse(item.channelInfo.logo)
                : ResourceUtils.getResourceUri(context, R.drawable.channel_playlistchannel);
        HomeProgram.Builder builder = new HomeProgram.Builder()
                .setChannelId(chLinkId)
                .setTitle(item.channelInfo.title)
                .setDescription(item.sortKey)
                .setPosterArtUri(uri2)
                .setIntentUri(uri)
                .setType(3)
                .setAspectRatio(6)
                .setVideoUri(Uri.parse(item.stream.url));
        builder.setLive(true);
        prog = builder.build();
        insertProgram(context, prog);
        return prog;
    }

    /**
     * Same as buildProgramWithUri, except that the intent URI comes from the list position cursor
     * through getProgramUri.
     */
    public static HomeProgram buildChannelProgram(Context context, long chLinkId, ProgramListItem item, int cursor)
    {
        HomeProgram prog;
        Uri uri = !TextUtils.isEmpty(item.channelInfo.logo) ? Uri.parse(item.channelInfo.logo)
                : ResourceUtils.getResourceUri(context, R.drawable.channel_playlistchannel);
        HomeProgram.Builder builder = new HomeProgram.Builder()
                .setChannelId(chLinkId)
                .setTitle(item.channelInfo.title)
                .setDescription(item.sortKey)
                .setPosterArtUri(uri)
                .setIntentUri(getProgramUri(cursor))
                .setType(3)
                .setAspectRatio(6)
                .setVideoUri(Uri.parse(item.stream.url));
        builder.setLive(true);
        prog = builder.build();
        insertProgram(context, prog);
        return prog;
    }

    /**
     * A dashboard tile has no video URI and is not marked live; its poster is the section's small
     * icon resource and its count is shown as text, so a count of 5 appears as "5".
     */
    public static HomeProgram buildDashboardProgram(Context context, long chLinkId, DashboardCard item)
    {
        HomeProgram prog;
        Uri uri2 = ResourceUtils.getResourceUri(context, item.getType().getSmallIconRes());
        HomeProgram.Builder builder = new HomeProgram.Builder()
                .setChannelId(chLinkId)
                .setTitle(item.getDisplayTitle(context))
                .setPosterArtUri(uri2)
                .setIntentUri(getDashboardUri(item))
                .setCountText(String.valueOf(item.getCount()))
                .setType(3)
                .setAspectRatio(0);
        prog = builder.build();
        insertProgram(context, prog);
        return prog;
    }

    /**
     * Each playlist row becomes a tile with the same localized "playlist" title; the tiles differ
     * only in their description (programId) and in the row id carried by the intent URI.
     */
    public static HomeProgram buildPlaylistProgram(Context context, long chLinkId, ProgramReminder item)
    {
        HomeProgram prog;
        Uri uri2 = ResourceUtils.getResourceUri(context, DashboardSection.playlist.getSmallIconRes());

        HomeProgram.Builder builder = new HomeProgram.Builder()
                .setChannelId(chLinkId)
                .setTitle(context.getString(R.string.playlist))
                .setDescription(item.programId)
                .setPosterArtUri(uri2)
                .setIntentUri(getPlaylistUri(item.getId()))
                .setType(3)
                .setAspectRatio(0);
        prog = builder.build();
        insertProgram(context, prog);
        return prog;
    }
    /**
     * Maps each channel row's app-link URI string to its _id. When two rows share a URI, the one
     * later in cursor order wins. A failing query is logged, and whatever was gathered so far is
     * returned, possibly an empty map.
     */
    public static HashMap getPublishedLinkIds(Context context)
    {
        HashMap result = new HashMap();
        try (Cursor cursor = context.getContentResolver().query(HomeContract.Channels.CONTENT_URI,
                    new String[]{"_id", "app_link_intent_uri"}, null, null, null)) {
            if ((cursor != null)) {
                // On an empty cursor moveToFirst leaves it after the last row, so the loop body
                // never runs.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    long nChannelId = cursor.getLong(0);
                    result.put(cursor.getString(1), nChannelId);
                    cursor.moveToNext();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public static Uri getChannelsUri() {
        return Uri.parse("tvhomechannels://homescreen.example/channels");
    }

    /**
     * Scans every channel row in order and returns the _id of the first one whose app-link URI
     * string equals uri exactly, or null when there is no match or the query fails.
     */
    public static Long findLinkId(Context context, Uri uri)
    {
        try (Cursor cursor = context.getContentResolver().query(HomeContract.Channels.CONTENT_URI,
                    new String[]{"_id", "app_link_intent_uri"}, null, null, null)) {
            String ushExpected = uri.toString();
            if ((cursor != null)) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String ush = cursor.getString(1);
                    if (ush.equals(ushExpected))
                    {
                        return cursor.getLong(0);
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * run loads the TV-home channel list off the main thread and keeps the entry at index;
     * onFinish then shows its options menu with the player chosen from the default player-mode
     * setting and "internal_exo". An index at or past the list size leaves channel null, so
     * nothing is shown.
     */
    public static void playProgramAt(final FragmentActivity activity, final int index) {
        PostTask.execute(new PostTask.PostCallback() {
            public PlaylistChannel channel;
            public Playlist playlist;
            @Override
            public void run() {
                // The anonymous callback's fields carry the playlist and the chosen entry from run
                // over to onFinish.
                playlist = Playlist.fromEntries(DatabaseManager.getDatabase().getChannelDao().getTvHomeChannels());
                if (index < playlist.size())
                    channel = playlist.get(index);
            }

            @Override
            public void onFinish() {
                if (channel != null) {
                    channel.showOptionsMenu(activity, playlist, PlayerSetting.choose(AppSettings.getPlayerModeDefault(), "internal_exo"));
                }
            }
        });
    }

    /**
     * Like playProgramAt, but it matches the id against the recently-used list; an exception
     * during the lookup is logged and leaves channel null, so no menu appears.
     */
    public static void playHistoryItem(final FragmentActivity activity, final long id) {
        PostTask.execute(new PostTask.PostCallback() {
            public PlaylistChannel channel;
            public Playlist playlist;
            @Override
            public void run() {
                try {
                    playlist = Playlist.fromEntries(DatabaseManager.getDatabase().getChannelDao().getRecentlyUsed());
                    channel = playlist.findEntry(id);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                if (channel != null) {
                    channel.showOptionsMenu(activity, playlist, PlayerSetting.choose(AppSettings.getPlayerModeDefault(), "internal_exo"));
                }
            }
        });
    }

    /**
     * Same flow as playHistoryItem, but it searches the bookmarks list.
     */
    public static void playBookmarkItem(final FragmentActivity activity, final long id) {
        PostTask.execute(new PostTask.PostCallback() {
            public PlaylistChannel channel;
            public Playlist playlist;
            @Override
            public void run() {
                try {
                    playlist = Playlist.fromEntries(DatabaseManager.getDatabase().getChannelDao().getBookmarks());
                    channel = playlist.findEntry(id);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                if (channel != null) {
                    channel.showOptionsMenu(activity, playlist, PlayerSetting.choose(AppSettings.getPlayerModeDefault(), "internal_exo"));
                }
            }
        });
    }

    /**
     * Creation has to come before publishing, because each publish method finds its channel by URI
     * and does nothing when no row exists. Channels that already exist are neither refreshed nor
     * recreated here, and only the main channel asks to be made browsable. An exception escaping
     * one step skips the remaining channels.
     */
    public static void publishDefaultChannels(Context context)
    {
        if (!DeviceInfo.isAndroidTv(context))
            return;
        try {
            HashMap<String, Long> publishedChannels = getPublishedLinkIds(context);
            // create main channel
            if (publishedChannels.get(getMainUri().toString()) == null) {
                createChannel(context, context.getString(R.string.app_name), "", getMainUri(), true);
                publishMainEntries(context);
            }
            if (publishedChannels.get(getChannelsUri().toString()) == null) {
                createChannel(context, StringUtils.capitalize(context.getString(R.string.channels)), "", getChannelsUri(), false);
                publishChannels(context);
            }
            if (publishedChannels.get(getHistoryUri().toString()) == null) {
                createChannel(context, context.getString(R.string.history), "", getHistoryUri(), false);
                publishHistory(context);
            }
            if (publishedChannels.get(getBookmarksUri().toString()) == null) {
                createChannel(context, context.getString(R.string.bookmarks), "", getBookmarksUri(), false);
                publishBookmarks(context);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public static void refreshHistory(Context context) {
        if (!DeviceInfo.isAndroidTv(context))
            return;
        // Publishes nothing directly; it hands the refresh to
        // RefreshHistoryHomeChannelWork.enqueue.
        RefreshHistoryHomeChannelWork.enqueue();
    }

    /**
     * Replaces the bookmarks channel's whole content. It is a no-op when that channel was never
     * created, and it makes no Android TV check itself.
     */
    public static void publishBookmarks(Context context) {
        try {

            Long linkId = findLinkId(context, getBookmarksUri());
            if (linkId != null) {
                // Deleting before inserting lets repeated calls rebuild the list instead of adding
                // duplicate programs.
                context.getContentResolver().delete(HomeContract.buildChannelPreviewUri(linkId), null, null);

                List list = DatabaseManager.getDatabase().getChannelDao().getBookmarks();
                if (list != null) {
                    for (Object obj : list) {
                        // The DAO list is raw, so each element is assumed to be a ProgramListItem;
                        // any other type throws ClassCastException, which the outer catch logs,
                        // ending the loop.
                        ProgramListItem item = (ProgramListItem) obj;
                        buildProgramWithUri(context, linkId, item, getBookmarkItemUri(item.getId()));
                    }
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Runs publishBookmarks on a SimpleTask, so the provider and database work stays off the
     * calling thread.
     */
    public static void publishBookmarksAsync(final Context context)
    {
        if (!DeviceInfo.isAndroidTv(context))
            return;
        SimpleTask.execute(new SimpleTask.Callback() {
            @Override
            public void run() {
                publishBookmarks(context);
            }
        });
    }

    public static void publishChannelsAsync(final Context context)
    {
        if (!DeviceInfo.isAndroidTv(context))
            return;
        SimpleTask.execute(new SimpleTask.Callback() {
            @Override
            public void run() {
                publishChannels(context);
            }
        });
    }

    /**
     * cursor counts items in list order, so the third channel's program gets the intent URI
     * "...program#2".
     */
    public static void publishChannels(Context context) {
        try {
            Long linkId = findLinkId(context, getChannelsUri());
            if (linkId != null) {
                context.getContentResolver().delete(HomeContract.buildChannelPreviewUri(linkId), null, null);

                int cursor = 0;
                List list = DatabaseManager.getDatabase().getChannelDao().getTvHomeChannels();
                if (list != null) {
                    for (Object obj : list) {
                        ProgramListItem item = (ProgramListItem) obj;
                        buildChannelProgram(context, linkId, item, cursor);
                        cursor += 1;
                    }
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Runs publishMainEntries on a SimpleTask, but only on Android TV devices.
     */
    public static void publishMainAsync(final Context context)
    {
        if (!DeviceInfo.isAndroidTv(context))
            return;
        SimpleTask.execute(new SimpleTask.Callback() {
            @Override
            public void run() {
                publishMainEntries(context);
            }
        });
    }

    /**
     * Replaces the history channel's programs with one per recently-used item, each carrying that
     * item's id in its intent URI.
     */
    public static void publishHistory(Context context) {
        try {

            Long linkId = findLinkId(context, getHistoryUri());
            if (linkId != null) {
                context.getContentResolver().delete(HomeContract.buildChannelPreviewUri(linkId), null, null);

                List list = DatabaseManager.getDatabase().getChannelDao().getRecentlyUsed();
                if (list != null) {
                    for (Object obj : list) {
                        ProgramListItem item = (ProgramListItem) obj;
                        buildProgramWithUri(context, linkId, item, getHistoryItemUri(item.getId()));
                    }
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Inserts three fixed dashboard tiles (bookmarks, history, playlist list) first, then one tile
     * per playlist row, all in that insertion order.
     */
    public static void publishMainEntries(Context context) {
        try {

            Long linkId = findLinkId(context, getMainUri());
            if (linkId != null) {
                context.getContentResolver().delete(HomeContract.buildChannelPreviewUri(linkId), null, null);

                buildDashboardProgram(context, linkId, new DashboardCard(DashboardSection.bookmarks));
                buildDashboardProgram(context, linkId, new DashboardCard(DashboardSection.history));
                buildDashboardProgram(context, linkId, new DashboardCard(DashboardSection.listplaylist));

                List list = DatabaseManager.getDatabase().getPlaylistDao().getAllPlaylistRows();
                if (list != null) {
                    for (Object obj : list) {
                        ProgramReminder item = (ProgramReminder) obj;
                        buildPlaylistProgram(context, linkId, item);
                    }
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Decodes the drawable into a bitmap and stores it as the channel's logo; a failure is only
     * logged, and the channel keeps whatever logo it had.
     */
    public static void setChannelLogo(Context context, long chLinkId, int res)
    {
        try {
            Bitmap icon = BitmapFactory.decodeResource(context.getResources(), res);
            ChannelLogo.store(context, chLinkId, icon);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Empties both the program and preview-program tables of every published channel but leaves
     * the channel rows in place, then enqueues a HomeChannelWork request on the app's work
     * manager. There is no Android TV check and no try, so provider errors propagate to the
     * caller.
     */
    public static void clearAllChannels(Context context) {
        Collection<Long> all = getPublishedLinkIds(context).values();
        for (long linkId : all)
        {
            context.getContentResolver().delete(HomeContract.buildChannelProgramsUri(linkId), null, null);
            context.getContentResolver().delete(HomeContract.buildChannelPreviewUri(linkId), null, null);
        }
        BaseApplication.getWorkManager().enqueue(HomeChannelWork.buildRequest());
    }

    /**
     * Each insert failure is caught and logged here, so one bad row does not stop the publish
     * loops that call this.
     */
    public static void insertProgram(Context context, HomeProgram prog) {
        try {

            ContentValues value = prog.toContentValues();

            context.getContentResolver().insert(HomeContract.PreviewPrograms.CONTENT_URI, value);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the new channel row id; 0 when the provider returns a null or empty URI; -1 when an
     * exception occurs before the id is parsed. Once the id is set, a later failure in
     * requestChannelBrowsable or setChannelLogo still returns that id.
     */
    public static long createChannel(Context context, String channelName, String channelDescription,
                                        Uri contentUri, boolean isDefaultChannel) {
        long id = -1;
        try {

            HomeChannel channel = new HomeChannel.Builder()
                    .setDisplayName(channelName)
                    .setDescription(channelDescription)
                    .setType("TYPE_PREVIEW")
                    .setAppLinkIntentUri(contentUri)
                    .build();

            Uri channelUri = context.getContentResolver().insert(HomeContract.Channels.CONTENT_URI, channel.toContentValues());
            if (channelUri == null || channelUri.equals(Uri.EMPTY))
                return 0;
            // parseId reads the trailing numeric path segment of the returned row URI.
            id = ContentUris.parseId(channelUri);
            if (isDefaultChannel)
                HomeContract.requestChannelBrowsable(context, id);
            setChannelLogo(context, id, R.drawable.channel_icon);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return id;
    }
}
