/*
 * Handles a folder's popup menu. Edit asks for a new name, stores it on the folder, saves the row
 * on a background task and redraws the grid item. Delete asks for confirmation, then runs
 * loadChildrenAsync with two callbacks: a value callback that clears rows in the database, and a
 * completion callback that takes the folder out of the grid. The fragment, context, folder and
 * item are fixed at construction, so each popup gets its own instance.
 */
package app.dashboard;

import androidx.appcompat.widget.PopupMenu;

import android.content.Context;
import android.text.TextUtils;
import android.view.MenuItem;

import com.iptvsharp.app.R;
import com.calrinor.iptv.room.BaseDatabase;
import com.calrinor.iptv.utils.ToastExtended;

import app.callback2.SimpleCallback;
import app.callback2.ValueCallback;
import app.database.DatabaseManager;
import app.task.PostTask;
import app.model.FolderItem;
import app.model.Record;
import app.util2.DialogUtils;

class FolderMenuListener implements PopupMenu.OnMenuItemClickListener
{
    private final Context context;
    private final ChannelGridFragment fragment;
    private final FolderItem folder;
    /**
     * Passed to fragment.refreshItem; showItemMenu gives the same object as folder.
     */
    private final Object target;

    public FolderMenuListener(final ChannelGridFragment argFragment, final Context argContext, final FolderItem argFolder, final Object argItem)
    {
        fragment = argFragment;
        context = argContext;
        folder = argFolder;
        target = argItem;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
        switch (item.getItemId()) {
        case R.id.edit:
            DialogUtils.showInputDialogByIdsDefault(context, R.string.folder_edit, R.string.folder_edit_request, R.string.folder_name, R.string.save, R.string.cancel, folder.folderName, new DialogUtils.InputCallback()
            {
                @Override
                public void onTextEntered(String input)
                {
                    // An empty name changes nothing and only shows an error toast.
                    if (!TextUtils.isEmpty(input)) {
                        // The name changes in memory first; the row is saved on a pool thread
                        // and redrawn once that is done.
                        folder.folderName = input;
                        PostTask.execute(new PostTask.PostCallback()
                        {
                            @Override
                            public void run()
                            {
                                DatabaseManager.getDatabase().folderDao().updateFolder(folder);
                            }

                            @Override
                            public void onFinish()
                            {
                                fragment.refreshItem(target);
                            }
                        });
                    } else {
                        ToastExtended.showError(context, R.string.toast_empty_name);
                    }
                }

                @Override
                public void onCancel()
                {
                }
            });
            break;
        case R.id.delete:
            // Taken once when delete is chosen, then used inside the value callback for every
            // delivered result.
            final BaseDatabase database = DatabaseManager.getDatabase();
            DialogUtils.showConfirmDialogByIds(context, R.string.folder_delete, R.string.folder_delete_request, R.string.save, R.string.cancel, new DialogUtils.ConfirmCallback()
            {
                @Override
                public void onConfirm()
                {
                    // The value callback marks each folder row deleted and takes its channels out
                    // of that bookmark folder. The other callback drops the folder from the grid and shows a
                    // done toast.
                    folder.loadChildrenAsync(new SimpleCallback()
                    {
                        @Override
                        public void onEvent()
                        {
                            fragment.removeItem(folder);
                            fragment.notifyAdapterChanged();
                            ToastExtended.showDone(context);
                        }
                    }, new ValueCallback()
                    {
                        @Override
                        public void onResult(Object result)
                        {
                            // Each result must be a FolderItem; its id is used both to mark the
                            // folder row and to reset channel bookmarks.
                            Record tableFolder = (FolderItem) result;
                            database.folderDao().markDeleted(tableFolder.getId());
                            database.channelDao().resetBookmark(tableFolder.getId());
                        }
                    });

                }

                @Override
                public void onCancel()
                {
                }
            });
            break;
        }
        // Returns false for every choice, including handled ones and ids not listed above.
        return false;
    }
}
