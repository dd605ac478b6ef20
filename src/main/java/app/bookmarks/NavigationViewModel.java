/*
 * Builds the ordered dashboard card list on background tasks from saved layout rows, playlists,
 * EPG records and dashboard channels. The result is published through two lazily created LiveData
 * holders: loadDashboard posts the list alone on navigationEvents, and loadApps posts a Pair of
 * the list and the "apps" rows on dashboardEvents. Both load methods first create the EpgCache if
 * it is absent and load it with the dashboard channels, which getIndex then reads. The other
 * methods convert, filter or seed card lists, persist a new order, and clear a flag on a single
 * playlist, EPG or channel card.
 */
package app.bookmarks;

import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import androidx.lifecycle.MutableLiveData;

import app.backup.ProductAccess;
import app.callback2.SimpleCallback;
import app.common.AppSettings;
import app.database.DatabaseManager;
import app.dashboard.model.DashboardCard;
import app.defaults.DashboardSection;
import app.epg.EpgCache;
import app.epg.EpgIndexMap;
import app.model.PlaylistChannel;
import app.model.ProgramListItem;
import app.model.ProgramReminderRecord;
import app.model.Record;
import app.model.ReminderProgram;
import app.model.StreamItem;
import app.refresh.RefreshRegistry;
import app.refresh.RefreshTarget;
import app.settings2.MenuItem2;
import app.sync2.SyncSettings;
import app.task.PostTask;
import app.task.SimpleTask;
import parentcontrol.ParentControl;

public class NavigationViewModel extends BaseViewModel {
    /**
     * Created on the first getNavigationEvents call, and holds the latest card list posted by
     * loadDashboard.
     */
    public MutableLiveData navigationEvents;
    /**
     * Created with id -1 inside the first load's background task, and reloaded with the dashboard
     * channels on every load.
     */
    public EpgCache dataSource;

    public MutableLiveData getNavigationEvents() {
        if (navigationEvents == null) {
            navigationEvents = new MutableLiveData();
        }

        return navigationEvents;
    }

    public void loadDashboard() {
        SimpleTask.execute(new SimpleTask.Callback() {
            @Override
            public void run() {
                if (dataSource == null) {
                    dataSource = new EpgCache(-1L);
                }

                List<ProgramListItem> programRecords = DatabaseManager.getDatabase().channelDao()
                        .getDashboardChannels();

                // This runs before the list is posted, so an observer reacting to the post finds
                // the cache already loaded for getIndex.
                dataSource.loadPrograms(programRecords);

                ArrayList<DashboardCard> items = buildItems();

                // postValue hands the list to the main thread. If several posts arrive before it
                // runs, observers see only the latest one.
                getNavigationEvents().postValue(items);
            }
        });
    }

    public void loadApps() {
        SimpleTask.execute(new SimpleTask.Callback() {
            @Override
            public void run() {
                if (dataSource == null) {
                    dataSource = new EpgCache(-1L);
                }

                List<ProgramListItem> programRecords = DatabaseManager.getDatabase().channelDao()
                        .getDashboardChannels();

                dataSource.loadPrograms(programRecords);

                ArrayList<DashboardCard> items = buildItems();

                List apps = DatabaseManager.getDatabase().listDao()
                        .getByKey("apps");

                // Posts on dashboardEvents, not navigationEvents, as a Pair whose first element is
                // the card list and whose second is the raw "apps" rows.
                getDashboardEvents().postValue(Pair.create(items, apps));
            }
        });
    }

    /**
     * Returns every hideable section that no card uses, in enum declaration order. For example,
     * cards of types bookmarks and history yield all the other hideable sections. A null list
     * gives an empty result.
     */
    public ArrayList findMissingItems(List<DashboardCard> cards) {
        ArrayList<DashboardSection> result = new ArrayList<>();
        if (cards != null) {
            HashSet<DashboardSection> uniqueItems = new HashSet();
            DashboardSection current;
            for (DashboardCard item : cards) {
                current = item.getType();
                uniqueItems.add(current);
            }

            for (DashboardSection type : DashboardSection.values()) {
                if (type.isHideable()) {
                    if (!uniqueItems.contains(type)) {
                        result.add(type);
                    }
                }
            }
        }

        return result;
    }

    public MutableLiveData dashboardEvents;

    public MutableLiveData getDashboardEvents() {
        if (dashboardEvents == null) {
            dashboardEvents = new MutableLiveData();
        }

        return dashboardEvents;
    }

    /**
     * Reads the cache that loadDashboard or loadApps creates, so one of their tasks must have run
     * before this call.
     */
    public EpgIndexMap getIndex() {
        return dataSource.getChannelNames();
    }

    /**
     * Walks the saved layout rows in stored order and turns each into a card. Record-backed rows
     * are matched by id through three maps, and each matched record is removed so it is not
     * appended again at the end. Missing fixed sections are then put at the front, and unplaced
     * records are appended. It queries the database on the calling thread; both load methods call
     * it from a background task.
     */
    public final ArrayList<DashboardCard> buildItems() {
        ArrayList result = new ArrayList();
        // Holds the names of fixed sections already placed from saved rows, so those sections are
        // not inserted again at the front.
        HashSet<String> existingItems = new HashSet<>();

        List<ProgramReminderRecord> pllist = DatabaseManager.getDatabase().playlistDao().getPlaylistsWithSync();
        // Id-to-record maps. Entries placed from saved rows are removed, so whatever remains
        // afterwards is appended after the fixed sections.
        HashMap<Long, Record> playlists = new HashMap<>();

        for (ProgramReminderRecord item : pllist) {
            playlists.put(item.getId(), item);
        }

        List<ReminderProgram> epglist = DatabaseManager.getDatabase().getRecordDao().getAllSorted();
        HashMap<Long, Record> epgs = new HashMap<>();

        for (ReminderProgram item : epglist) {
            epgs.put(item.getId(), item);
        }

        List<ProgramListItem> chlist = DatabaseManager.getDatabase().channelDao().getDashboardChannels();

        chlist = ProgramListItem.assignPositions(chlist);

        HashMap<Long, ProgramListItem> channels = new HashMap<>();
        for (ProgramListItem item : chlist) {
            channels.put(item.getId(), item);
        }

        // The layout rows come from listItems when isNotModeApp is true, and from loadAll
        // otherwise.
        List<StreamItem> streams = AppSettings.isNotModeApp() ?
                (List<StreamItem>) DatabaseManager.getDatabase().dashboardDao().listItems() :
                (List<StreamItem>) DatabaseManager.getDatabase().dashboardDao().loadAll();

        if (streams != null) {
            for (StreamItem stream : streams) {
                Object pl;
                DashboardSection cat = stream.getCategory();
                // Rows without a category are skipped, since a switch on a null enum would throw.
                if (cat != null) {

                    switch (cat) {
                        case epg:
                            // A row references its record through timestamp2. A second row
                            // pointing at the same record finds it already removed and adds
                            // nothing.
                            pl = (ReminderProgram) epgs.get(stream.timestamp2);
                            if (pl != null) {
                                result.add(new DashboardCard(DashboardSection.epg, pl));
                                epgs.remove(stream.timestamp2);
                            }

                            break;
                        case playlist:
                            pl = (ProgramReminderRecord) playlists.get(stream.timestamp2);
                            if (pl != null) {
                                result.add(new DashboardCard(DashboardSection.playlist, pl));
                                playlists.remove(stream.timestamp2);
                            }
                            break;
                        case channel:
                            pl = channels.get(stream.timestamp2);
                            if (pl != null) {
                                result.add(new DashboardCard(DashboardSection.channel, pl));
                                channels.remove(stream.timestamp2);
                            }
                            break;
                        // A saved premium row never produces a card.
                        case premium:
                            break;
                        // Parent control and sync rows become cards only while their feature is
                        // on. Otherwise they stay out of existingItems, and the front insertion
                        // below is gated on the same check.
                        case parentcontrol:
                            if (ParentControl.isEnabled()) {
                                result.add(new DashboardCard(cat));
                                existingItems.add(cat.toString());
                            }
                            break;
                        case sync:
                            if (SyncSettings.isSyncEnabled()) {
                                result.add(new DashboardCard(cat));
                                existingItems.add(cat.toString());
                            }
                            break;
                        // Any other section gets a plain card each time it appears, and is
                        // recorded so it is not inserted again below.
                        default:
                            result.add(new DashboardCard(cat));
                            existingItems.add(cat.toString());
                            break;
                    }
                }
            }
        }

        // Each missing section is inserted at index 0, so later insertions land before earlier
        // ones. If none were saved, the list starts settings, history, bookmarks, parentcontrol,
        // sync, listepg, listplaylist, with parentcontrol and sync present only when enabled.
        String name = DashboardSection.listplaylist.name();
        if (!existingItems.contains(name)) {
            result.add(0, new DashboardCard(DashboardSection.listplaylist));
        }

        name = DashboardSection.listepg.name();
        if (!existingItems.contains(name)) {
            result.add(0, new DashboardCard(DashboardSection.listepg));
        }

        if (SyncSettings.isSyncEnabled()) {
            name = DashboardSection.sync.name();
            if (!existingItems.contains(name)) {
                result.add(0, new DashboardCard(DashboardSection.sync));
            }
        }

        if (ParentControl.isEnabled()) {
            name = DashboardSection.parentcontrol.name();
            if (!existingItems.contains(name)) {
                result.add(0, new DashboardCard(DashboardSection.parentcontrol));
            }
        }

        name = DashboardSection.bookmarks.name();
        if (!existingItems.contains(name)) {
            result.add(0, new DashboardCard(DashboardSection.bookmarks));
        }

        name = DashboardSection.history.name();
        if (!existingItems.contains(name)) {
            result.add(0, new DashboardCard(DashboardSection.history));
        }

        name = DashboardSection.settings.name();
        if (!existingItems.contains(name)) {
            result.add(0, new DashboardCard(DashboardSection.settings));
        }

        // Records never referenced by a saved row go last: playlists, then EPG records, then
        // channels. Within each group the order follows HashMap iteration, which is unspecified.
        for (Long id : playlists.keySet()) {
            result.add(new DashboardCard(DashboardSection.playlist, playlists.get(id)));
        }

        for (Long id : epgs.keySet()) {
            result.add(new DashboardCard(DashboardSection.epg, epgs.get(id)));
        }

        for (Long id : channels.keySet()) {
            result.add(new DashboardCard(DashboardSection.channel, channels.get(id)));
        }

        return result;
    }

    /**
     * Maps each card to its toDescriptor value in list order; this is the form saveItemOrder
     * stores.
     */
    public ArrayList toDtoList(List<DashboardCard> cards) {
        ArrayList result = new ArrayList();
        for (DashboardCard item : cards) {
            result.add(item.toDescriptor());
        }

        return result;
    }

    /**
     * Returns the getData payloads of the cards of the given type, not the cards themselves.
     */
    public ArrayList filterByType(List<DashboardCard> cards, DashboardSection type) {
        ArrayList result = new ArrayList();
        for (DashboardCard item : cards) {
            if (item.getType() == type) {
                result.add(item.getData());
            }
        }

        return result;
    }

    /**
     * A starter layout that mixes DashboardCard and MenuItem2 entries in one untyped list. Parent
     * control and sync entries appear only when enabled.
     */
    public List defaultItems() {
        List result = new ArrayList<>();

        HashSet disabled = (HashSet) ProductAccess.getProductStore().getValue();

        result.add(new DashboardCard(DashboardSection.bookmarks));
        result.add(new DashboardCard(DashboardSection.history));

        result.add(new DashboardCard(DashboardSection.listplaylist));
        result.add(new DashboardCard(DashboardSection.listepg));
        result.add(new DashboardCard(DashboardSection.search_channel));
        result.add(new DashboardCard(DashboardSection.search_program));
        result.add(new MenuItem2(MenuItem2.MenuAction.newplaylist_short));
        result.add(new MenuItem2(MenuItem2.MenuAction.newepg_short));
        result.add(new DashboardCard(DashboardSection.notifications));
        result.add(new DashboardCard(DashboardSection.file_manager));
        result.add(new DashboardCard(DashboardSection.wizard));
        if (ParentControl.isEnabled()) {
            result.add(new DashboardCard(DashboardSection.parentcontrol));
        }

        if (SyncSettings.isSyncEnabled()) {
            result.add(new DashboardCard(DashboardSection.sync));
        }

        return result;
    }

    public void refresh() {
        loadDashboard();
    }

    /**
     * Resets one flag on the card's record and persists it: locked for a playlist, hidden for an
     * EPG record, onDashboard for a channel. Other types are left untouched. A payload of the
     * wrong class, or a card with no type, throws, and the catch only prints the error.
     */
    public void clearItemFlag(DashboardCard item) {
        try {
            switch (item.getType()) {
                case playlist:
                    ProgramReminderRecord pl = (ProgramReminderRecord) item.getData();
                    pl.locked = false;
                    pl.save();

                    break;
                case epg:
                    final ReminderProgram epg = (ReminderProgram) item.getData();
                    epg.hidden = false;
                    // The EPG write and the sync notification run on one background task, with the
                    // notification after the write.
                    SimpleTask.execute(new SimpleTask.Callback() {
                        @Override
                        public void run() {
                            DatabaseManager.getDatabase().epgSourceDao().update(epg);
                            SyncSettings.onDataChanged();
                        }
                    });
                    break;
                case channel:
                    PlaylistChannel channel = (ProgramListItem) item.getData();
                    channel.onDashboard = false;
                    channel.saveAsync();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshApps() {
        loadApps();
    }

    /**
     * Sync is notified only after the new order is written; then the callback, if any, runs on
     * the main thread.
     */
    public void saveItemOrder(ArrayList items, SimpleCallback callback) {
        // Read here: the list is the adapter's, which the main thread goes on changing.
        final ArrayList order = toDtoList(items);
        PostTask.execute(new PostTask.PostCallback() {
            @Override
            public void run() {
                DatabaseManager.getDatabase().dashboardDao().reorderItems(order);
                SyncSettings.onDataChanged();
            }

            @Override
            public void onFinish() {
                if (callback != null) {
                    callback.onEvent();
                }
            }
        });
    }

    /**
     * navigationEvents is read directly, so getNavigationEvents or loadDashboard must have created
     * it first. While no list has been posted, the call does nothing; otherwise the merged order
     * is written in the background and a dashboard refresh is then posted.
     */
    public void updateItemsByType(List items, DashboardSection type) {
        if (navigationEvents.getValue() != null) {
            SimpleTask.execute(new SimpleTask.Callback() {
                @Override
                public void run() {
                    DatabaseManager.getDatabase().dashboardDao().mergeEpgOrder(items, type);
                    RefreshRegistry.post(RefreshTarget.refreshDashboard);
                }
            });
        }
    }
}
