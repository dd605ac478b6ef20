/*
 * Shows a dialog for browsing a folder tree held in the database and picking one folder, whose id
 * goes to a FolderSelectListener. showFolderDialog inflates the layout, attaches a RendererAdapter
 * with a FolderRenderer and calls loadFolder. loadFolder records currentFolderId, builds the rows
 * and path in the PostTask run callback, and applies them to the list and subtitle in onFinish.
 * Row clicks and the create-folder button reload the list through loadFolder, and the select
 * button reports currentFolderId. currentFolderId is the state that the task and every handler
 * share.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iptvsharp.app.R;

import java.util.ArrayList;
import java.util.List;

import app.callback2.ActionCallback;
import app.common.SettingsDialogs;
import app.database.DatabaseManager;
import app.display.ViewMode;
import app.epg.dao.FolderDaoBase;
import app.iptv.renderer.FolderRenderer;
import app.model.FolderItem;
import app.task.PostTask;
import app.ui.recycler.RendererAdapter;
import app.ui.recycler.ViewEventListener;

public class BookmarkFolderDialog {
    public Context context;
    public RendererAdapter adapter;
    public FolderSelectListener listener;
    /**
     * Folder whose children are listed, with 0 meaning the root. loadFolder sets it, the task may
     * reset it to 0, and the select button reports whatever value it holds at click time.
     */
    public long currentFolderId;
    public TextView subtitleView;
    public Button selectButton;

    public BookmarkFolderDialog(Context context,FolderSelectListener listener){
        this.context = context;
        this.listener = listener;
    }

    public void showFolderDialog(long folderId) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);

        final View dialogView = inflater.inflate(R.layout.touch_dialog_bookmark_folder, null, false);

        RecyclerView recyclerView = dialogView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        TextView title_view = dialogView.findViewById(R.id.title);
        title_view.setText(R.string.bookmark_add);

        subtitleView = dialogView.findViewById(R.id.subtitle);
        selectButton = dialogView.findViewById(R.id.button_select);

        adapter = new RendererAdapter();
        adapter.registerRenderer(new FolderRenderer(ViewMode.getDefault(),adapter));
        recyclerView.setAdapter(adapter);

        // Filling the list here, before the dialog is shown, means the first rows appear once the
        // task's onFinish runs.
        loadFolder(folderId);

        builder.setView(dialogView);
        builder.create();
        final AlertDialog dialog = builder.show();

        adapter.setListener(new ViewEventListener() {
            @Override
            public void onBind(Object item, View view) {

            }

            @Override
            public void onFocusChanged(Object item, View view, boolean hasFocus, int position) {

            }

            @Override
            public void onAttach(Object item, View view) {

            }

            @Override
            public void onClick(Object item, View view) {
                // The cast relies on loadFolder adding only FolderItem rows. Folder rows open that
                // folder, level-up rows go to itemId, and the root row goes to 0. Any other type
                // does nothing.
                FolderItem parentItem = (FolderItem) item;

                switch (parentItem.type) {
                    case folder:
                        loadFolder(parentItem.getId());
                        break;
                    case levelup:
                        // loadFolder builds this row with createLevelUp(currentFolder.itemId), so
                        // this value is the itemId stored on the folder being viewed.
                        loadFolder(parentItem.itemId);
                        break;
                    case root:
                        loadFolder(0);
                        break;
                }

            }

            @Override
            public void onLongClick(Object item, View view) {
                if(item instanceof FolderItem){
                    FolderItem folderItem = (FolderItem) item;
                    if(folderItem.type == FolderItem.FolderType.folder) {
                        onItemSelected(view, folderItem);
                    }
                }
            }

        });

        dialogView.findViewById(R.id.create_folder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add dialog receives the folder open at click time. On completion, that same
                // folder is reloaded so the new entry shows up.
                SettingsDialogs.showAddFolderDialog(dialogView.getContext(),currentFolderId,new ActionCallback(){
                    @Override
                    public void onComplete() {
                        loadFolder(currentFolderId);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });

        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs. The id is boxed to Long by the
                // interface.
                dialog.dismiss();
                listener.onFolderSelected(currentFolderId);
            }
        });

        dialogView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public void loadFolder(long folderId) {

        // The id is set before the task starts because run reads the field rather than the
        // parameter.
        this.currentFolderId = folderId;

        PostTask.execute(new PostTask.PostCallback() {
            public ArrayList<Object> items;
            public String path;

            @Override
            public void run() {
                FolderDaoBase folderDao = DatabaseManager.getDatabase().folderDao();

                ArrayList<Object> newItems = new ArrayList<>();

                List<FolderItem> folders = DatabaseManager.getDatabase().folderDao().getChildren(currentFolderId);

                // A null child list sends the view back to the root. For example, loadFolder(42)
                // with getChildren(42) null sets the id to 0, adds no root or level-up rows, and
                // asks getPath for 0. An empty, non-null list keeps 42.
                if (folders == null) {
                    currentFolderId = 0;
                }

                // Non-root folders start with a root row. A level-up row follows only when
                // getBySid finds the folder's own record.
                if (currentFolderId != 0) {
                    FolderItem rootItem = FolderItem.createRoot();
                    newItems.add(rootItem);
                    FolderItem currentFolder = folderDao.getBySid(currentFolderId);
                    if (currentFolder != null) {
                        FolderItem topItem = FolderItem.createLevelUp(currentFolder.itemId);
                        newItems.add(topItem);
                    }
                }

                if (folders != null) {
                    newItems.addAll(folders);
                }

                // Results are kept in fields of the callback so that onFinish can read what run
                // computed.
                this.items = newItems;
                this.path = folderDao.getPath(context, currentFolderId);
            }

            @Override
            public void onFinish() {
                subtitleView.setText(this.path);
                // The whole list is replaced on every load, so rows never pile up between folders.
                adapter.clearItems();
                adapter.addItems(this.items);
            }
        });
    }

    public final void onItemSelected(View view, FolderItem folderItem) {

    }

    public interface FolderSelectListener{
        void onFolderSelected(Long folderId);
    }

}
