/*
 * Backs the bookmark list screen. loadFolder builds, on a task, one list of folder-navigation rows
 * followed by sorted bookmark entries, plus a title, and posts both to lazily created LiveData.
 * The ordering, view and browsing modes are read from AppSettings at construction; their setters
 * write them back, and later loads use them. Editing actions (move, rename, delete, add folder)
 * write through the DAOs and then reload or call back. startProcessing and stopProcessing drive
 * URL checking of the posted entries through a queue and each entry's state field.
 */
package app.bookmarks;

import android.content.Context;
import android.text.TextUtils;

import com.iptvsharp.app.R;
import com.calrinor.iptv.room.BaseDatabase;
import com.calrinor.iptv.utils.ToastExtended;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.common.AppSettings;
import app.common.SettingsDialogs;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.epg.EpgService;
import app.epg.dao.FolderDaoBase;
import app.defaults.Playlist;
import app.display.BrowsingMode;
import app.display.SortOrder;
import app.display.UrlCheckStatus;
import app.display.ViewMode;
import app.task.PostTask;
import app.task.SimpleTask;
import app.model.FolderItem;
import app.model.PlaylistChannel;
import app.model.ProgramListItem;
import app.model.Record;
import app.model.StatefulItem;
import app.urlcheck.UrlCheckQueue;
import app.database.DatabaseManager;
import app.callback2.ActionCallback;
import app.callback2.SimpleCallback;
import app.callback2.ValueCallback;
import app.util2.DialogUtils;

/**
 * Holds the state of the bookmark list: folder navigation, ordering and URL checking.
 */
public class BookmarkListPresenter extends ViewModel {
    /**
     * Fed by reloadBookmarks with every bookmark; reloadAll starts it and collapseAll stops it.
     */
    public EpgService bookmarks = new EpgService();
    /**
     * Holds the ViewMode setting, saved by setSortOrder and also by setSort.
     */
    public ViewMode sortOrder = AppSettings.getBookmarkModeView();
    /**
     * Holds the SortOrder setting. loadFolder takes its comparator from it, and moveBookmarks
     * switches it to SortOrder.user.
     */
    public SortOrder viewMode = AppSettings.getBookmarkModeOrder();
    /**
     * In folders mode one folder's contents are shown with navigation rows; in any other mode
     * every bookmark is listed flat.
     */
    public BrowsingMode listType = AppSettings.getBookmarkModeBrowsing();
    public MutableLiveData items;
    public MutableLiveData title;
    /**
     * URL-check queue filled from the posted entries by startProcessing.
     */
    public UrlCheckQueue selection = new UrlCheckQueue(false);
    /**
     * Zero is the root, where no root or level-up rows are added.
     */
    public long folderId;


    public MutableLiveData getItems() {
        if (items == null)
            this.items = new MutableLiveData();
        return items;
    }

    /**
     * The id is stored before the task starts, so refresh and syncBookmarks reuse it even while
     * this load is still running.
     */
    public void loadFolder(Context context, long id) {
        this.folderId = id;

        SimpleTask.execute(new SimpleTask.Callback() {
            @Override
            public void run() {
                List<ProgramListItem> entries;
                ArrayList items = new ArrayList();

                BaseDatabase db = DatabaseManager.getDatabase();
                FolderDaoBase folderDao = db.getFolderDao();
                if (listType == BrowsingMode.folders) {
                    // Outside the root the list starts with a root row. A level-up row follows,
                    // built from the itemId of the record getBySid returns for this folder; it is
                    // skipped when no record is found.
                    if (folderId != 0) {
                        items.add(FolderItem.createRoot());
                        FolderItem parent = folderDao.getBySid(folderId);
                        if (parent != null) {
                            items.add(FolderItem.createLevelUp(parent.itemId));
                        }
                    }

                    List<FolderItem> folders = DatabaseManager.getDatabase().getFolderDao().getChildren(folderId);
                    if (folders != null) {
                        items.addAll(folders);
                    }

                    // Only bookmarks linked to this folder id are read. The title is the folder
                    // path derived from the same id.
                    entries = DatabaseManager.getDatabase().getBookmarkDao().getBookmarksByGlobal(folderId);
                    getTitle().postValue(folderDao.getPath(context, folderId));
                } else {
                    entries = DatabaseManager.getDatabase().getBookmarkDao().getBookmarks();
                    if (entries != null) {
                        int length = entries.size();
                        // For example, 12 bookmarks give the mode label, a comma and the plural
                        // items string formatted with 12.
                        getTitle().postValue(listType.getLabel(context)
                                .concat(", ")
                                .concat(String.format(
                                        context.getResources().getQuantityString(R.plurals.items, length, length))));
                    } else {
                        getTitle().postValue(listType.getLabel(context));
                    }
                }

                // The comparator depends on both the SortOrder and the browsing mode; a null
                // comparator keeps DAO order. Only bookmark entries are sorted, so navigation and
                // folder rows stay first.
                Comparator<ProgramListItem> comparator = viewMode.getComparator(listType);
                if (comparator != null) {
                    Collections.sort(entries, comparator);
                }

                if (entries != null) {
                    items.addAll(entries);
                }

                // A single list is posted: navigation rows, then child folders, then entries.
                getItems().postValue(items);
            }
        });
    }

    public void exportBookmarks(Context context) {
        // Exports whatever list was last posted as an M3U playlist.
        ArrayList<ProgramListItem> entries = (ArrayList<ProgramListItem>) getItems().getValue();
        if (entries != null) {
            String title = context.getString(R.string.bookmarks);
            if (listType == BrowsingMode.folders) {
                // In folders mode the title is the bookmarks string followed by the folder path
                // with slashes turned into dashes; for example, path a/b gives the bookmarks
                // string plus a-b.
                title = title.concat(((String) getTitle().getValue()).replace("/", "-"));
            }
            Playlist playlist = Playlist.fromEntries(entries);
            playlist.exportM3u(context, title, null);
        }
    }

    public long getFolderId() {
        return folderId;
    }

    public BrowsingMode getListType() {
        return listType;
    }

    public EpgService getBookmarks() {
        return bookmarks;
    }

    public ViewMode getSortOrder() {
        return sortOrder;
    }

    public SortOrder getViewMode() {
        return viewMode;
    }

    public MutableLiveData getTitle() {
        if (title == null) {
            title = new MutableLiveData();
        }
        return title;
    }

    public UrlCheckQueue getSelection() {
        return selection;
    }

    public boolean hasSelection() {
        return selection.hasPending();
    }

    public void reloadBookmarks() {
        SimpleTask.execute(new SimpleTask.Callback() {
            @Override
            public void run() {
                // Reads every bookmark regardless of folder or mode and rebinds the service's
                // source to it.
                Playlist newPlaylist = Playlist.fromEntries(DatabaseManager.getDatabase().getBookmarkDao().getBookmarks());
                bookmarks.bindSource(newPlaylist, -1);
            }

        });
    }

    public void clearSelection() {
        selection.stop();
    }

    public void moveBookmarks(Context context, List entries) {
        // Switching to the user ordering first makes the reload after saving use that ordering
        // rather than a field-based sort.
        setViewMode(SortOrder.user);

        PostTask.execute(new PostTask.PostCallback() {
            @Override
            public void run() {
                if (entries != null) {
                    List<PlaylistChannel> bookmarks = new ArrayList<>();
                    // Indexes count only bookmark rows and start from 0. With a root row, a
                    // level-up row and two folders ahead of three bookmarks, those three get 0, 1
                    // and 2.
                    int newIndex = 0;
                    for (Object item : entries) {
                        if (item instanceof ProgramListItem) {
                            PlaylistChannel channel = (ProgramListItem) item;
                            // Folders mode writes localIndex; flat mode writes globalIndex, so
                            // each mode keeps its own order.
                            if (listType == BrowsingMode.folders) {
                                channel.localIndex = newIndex++;
                            } else {
                                channel.globalIndex = newIndex++;
                            }
                            bookmarks.add(channel);
                        }
                    }
                    // The DAO write is skipped when the list holds no bookmark rows.
                    if (bookmarks.size() > 0) {
                        DatabaseManager.getDatabase().getBookmarkDao()
                                .updateChannels(bookmarks);
                    }
                }
            }

            @Override
            public void onFinish() {
                // Reloads the current folder so the saved indexes show up.
                refresh(context);
            }
        });

    }

    public void syncBookmarks(Context context) {
        // The folder id is captured before the dialog opens, so the reload targets the folder that
        // was open when it was shown; cancelling changes nothing.
        long folder = getFolderId();
        SettingsDialogs.showAddFolderDialog(context, folder, new ActionCallback() {
            @Override
            public void onComplete() {
                loadFolder(context, folder);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    // Other names the TV bookmarks screen uses: adding a folder, and the view-mode setter.
    public void addFolder(Context context) { syncBookmarks(context); }
    public void setSort(ViewMode sortOrder) { setSortOrder(sortOrder); }

    public void refresh(Context context) {
        loadFolder(context, folderId);
    }

    /**
     * After confirmation, loadChildrenAsync hands FolderItems to the value callback. Each one is
     * marked deleted and the bookmarks with its id are reset. Then the completion callback runs
     * and a done toast shows.
     */
    public void deleteFolder(Context context, FolderItem folder, SimpleCallback callback) {
        BaseDatabase db = DatabaseManager.getDatabase();
        DialogUtils.showConfirmDialog(context,
                context.getString(R.string.folder_delete).concat(" ").concat(folder.folderName),
                context.getString(R.string.folder_delete_request),
                context.getString(R.string.delete),
                context.getString(R.string.cancel),
                new DialogUtils.ConfirmCallback() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        folder.loadChildrenAsync(new SimpleCallback() {
                                                     @Override
                                                     public void onEvent() {
                                                         // The callback is invoked without a null check, so
                                                         // callers must pass one.
                                                         callback.onEvent();
                                                         ToastExtended.showDone(context);
                                                     }
                                                 },
                                new ValueCallback(){
                                    @Override
                                    public void onResult(Object value) {
                                        Record item = (FolderItem)value;
                                        db.getFolderDao().markDeleted(item.getId());
                                        db.getBookmarkDao().resetBookmark(item.getId());
                                    }
                                });
                    }
                }
        );
    }

    public void renameFolder(Context context, FolderItem folder, SimpleCallback callback) {
        DialogUtils.showInputDialogByIdsDefault(context,
                R.string.folder_edit,
                R.string.folder_edit_request,
                R.string.folder_name,
                R.string.save,
                R.string.cancel,
                folder.folderName,
                new DialogUtils.InputCallback() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onTextEntered(String value) {
                        // Empty or null input shows an error toast and leaves the folder
                        // unchanged. Otherwise the in-memory name changes before the background
                        // write, and the callback, which must not be null, runs afterwards.
                        if (!TextUtils.isEmpty(value)) {
                            folder.folderName = value;
                            PostTask.execute(new PostTask.PostCallback() {
                                @Override
                                public void run() {
                                    DatabaseManager.getDatabase().getFolderDao().updateFolder(folder);
                                }

                                @Override
                                public void onFinish() {
                                    callback.onEvent();
                                }
                            });
                        } else {
                            ToastExtended.showError(context, R.string.toast_empty_name);
                        }
                    }
                });
    }

    /**
     * Each setter updates the field and persists it to AppSettings, so the next presenter instance
     * starts with the same mode.
     */
    public void setViewMode(SortOrder viewMode) {
        this.viewMode = viewMode;
        AppSettings.setBookmarkModeOrder(viewMode);
    }

    public void setListType(BrowsingMode listType) {
        this.listType = listType;
        AppSettings.setBookmarkModeBrowsing(listType);
    }

    public void setSortOrder(ViewMode sortOrder) {
        this.sortOrder = sortOrder;
        AppSettings.setBookmarkModeView(sortOrder);
    }

    public void startProcessing() {
        // Stops any running pass before refilling the queue. Nothing starts when no list has been
        // posted yet.
        selection.stop();
        if (getItems().getValue() != null) {
            ArrayList<ProgramListItem> entries = (ArrayList<ProgramListItem>) getItems().getValue();
            for (Object obj : entries) {
                // Folder and navigation rows fail this test and are never queued. Each entry's
                // stream is queued and the entry is marked processed before the queue starts.
                if (obj instanceof ProgramListItem) {
                    ProgramListItem channel = (ProgramListItem) obj;
                    selection.enqueue(channel, channel.stream);
                    channel.state = UrlCheckStatus.processed;
                }
            }
            selection.start();
        }
    }

    public void reloadAll() {
        bookmarks.startServiceDefault();
    }

    public void collapseAll() {
        bookmarks.stopService();
    }

    public void stopProcessing() {
        // Stops the queue, then resets entries still marked processed back to idle. Entries in
        // other states keep their check results. notifyListener tells the queue's listener about
        // the change.
        selection.stop();

        if (getItems().getValue() != null) {
            ArrayList<ProgramListItem> entries = (ArrayList<ProgramListItem>) getItems().getValue();
            for (Object obj : entries) {
                if (obj instanceof ProgramListItem) {
                    StatefulItem channel = (ProgramListItem) obj;
                    if (channel.state == UrlCheckStatus.processed) {
                        channel.state = UrlCheckStatus.idle;
                    }
                }
            }
            selection.notifyListener();
        }
    }
}
