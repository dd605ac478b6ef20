/*
 * Lets the user walk a folder tree stored in the database and pick one folder id. loadFolder reads
 * the children on a background step (run), then builds the action list in onFinish. Each action's
 * id is its index in entries, so onGuidedActionClicked can map a click straight back to its
 * FolderItem. The three buttons use negative ids so they never clash with those indices. history
 * holds the selection positions pushed when descending, and loadFolder pops one when it is
 * restoring after a level-up.
 */
package app.folderbrowser;

import android.content.Context;
import android.os.Bundle;

import com.iptvsharp.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import app.epg.dao.FolderDaoBase;

import app.guidance.BaseOptionsFragment;

import app.database.DatabaseManager;

import app.task.PostTask;

import app.model.FolderItem;

import app.callback2.ActionCallback;

import app.common.SettingsDialogs;

import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.DiffCallback;

import app.display.DrawableLoader;

public class FolderBrowseStep extends BaseOptionsFragment {
    /**
     * Negative so it can never equal an entry index, which starts at 0.
     */
    public static final int EDIT_ITEM_SELECT = -10;
    public static final int EDIT_ITEM_CANCEL = -11;
    public static final int ACTION_CREATE = -12;
    /**
     * Must be set before Select or Cancel is clicked, because onGuidedActionClicked calls it
     * directly.
     */
    public FolderSelectListener listener;
    /**
     * The folder being shown; 0 stands for the top level, where no root or level-up rows are
     * added.
     */
    public long folderId;
    /**
     * Rebuilt on the background step and read by onFinish and click handling, indexed by action
     * id.
     */
    public ArrayList entries;
    /**
     * Holds Integer selection positions; it is created in onCreate and must exist before onFinish
     * runs with restore.
     */
    public Stack history;

    public static FolderBrowseStep newInstance(FolderSelectListener listener) {
        FolderBrowseStep fragment = new FolderBrowseStep();
        fragment.setListener(listener);
        return fragment;
    }

    @Override
    public void onCreateActions(List actions, Bundle savedInstanceState) {
        // The actions list is left empty here; onFinish fills the step later through setActions,
        // always starting at the top level.
        loadFolder2(0);
    }

    @Override
    public void onCreateButtonActions(List actions, Bundle savedInstanceState) {
        actions.add(new GuidedAction.Builder(getActivity())
                .id(EDIT_ITEM_SELECT)
                .title(getString(R.string.select))
                .build());
        actions.add(new GuidedAction.Builder(getActivity())
                .id(EDIT_ITEM_CANCEL)
                .title(getString(R.string.cancel))
                .build());
        actions.add(new GuidedAction.Builder(getActivity())
                .id(ACTION_CREATE)
                .title(getString(R.string.folder_add))
                .build());
    }

    /**
     * restore is true only for level-up, where the position saved on the way down is reselected.
     */
    public void loadFolder(long folderId, boolean restore) {
        // Set before the task starts so Select reports the new id at once; run may still reset it
        // to 0.
        this.folderId = folderId;
        PostTask.execute(new PostTask.PostCallback() {
            public String currentPath;

            @Override
            public void run() {
                // The fragment may have been detached before the background step ran.
                if (getActivity() == null)
                    return;
                FolderDaoBase dao = DatabaseManager.getDatabase().getFolderDao();
                ArrayList list = new ArrayList();
                List children = DatabaseManager.getDatabase().getFolderDao().getChildren(FolderBrowseStep.this.folderId);
                // If getChildren returns null, the id is dropped back to the top level, and no
                // child rows are added.
                if (children == null)
                    FolderBrowseStep.this.folderId = 0L;
                // Example: inside a folder whose own itemId is 5, the list is root, level-up to 5,
                // then the children. If itemId is 0, the root row is skipped because level-up
                // already leads to the top.
                if (FolderBrowseStep.this.folderId != 0) {
                    FolderItem item = dao.getBySid(FolderBrowseStep.this.folderId);
                    if (item != null && item.itemId > 0)
                        list.add(FolderItem.createRoot());
                    if (item != null)
                        list.add(FolderItem.createLevelUp(item.itemId));
                }
                if (children != null)
                    list.addAll(children);
                entries = list;
                // Computed after a possible reset to 0, so the breadcrumb matches what is listed.
                currentPath = dao.getPath(getActivity(), FolderBrowseStep.this.folderId);
            }

            @Override
            public void onFinish() {
                // onFinish can run after the fragment has gone, so it bails out on a null
                // activity.
                Context context = getActivity();
                if (context == null)
                    return;
                ArrayList actions = new ArrayList();
                // Ids are entry indices even when a type adds no action, so a click always indexes
                // the right entry.
                for (int i = 0; i < entries.size(); i++) {
                    FolderItem item = (FolderItem) entries.get(i);
                    switch (item.type) {
                        case root:
                            actions.add(new GuidedAction.Builder(context)
                                    .id(i)
                                    .icon(DrawableLoader.getDrawable(context, R.drawable.ic_filebrowser_root))
                                    .title("[.]")
                                    .description(context.getString(R.string.folder_root))
                                    .build());
                            break;
                        case levelup:
                            actions.add(new GuidedAction.Builder(context)
                                    .id(i)
                                    .icon(DrawableLoader.getDrawable(context, R.drawable.ic_filebrowser_parent))
                                    .title("[..]")
                                    .description(context.getString(R.string.folder_levelup))
                                    .build());
                            break;
                        case folder:
                            actions.add(new GuidedAction.Builder(context)
                                    .id(i)
                                    .icon(DrawableLoader.getDrawable(context, R.drawable.ic_filebrowser_directory))
                                    .title(item.folderName)
                                    .build());
                            break;
                    }
                }

                // Shows the breadcrumb as the "current" label, ": " and the path.
                getGuidanceStylist().getBreadcrumbView().setText(getString(R.string.current).concat(": ").concat(currentPath));
                setActions(actions);
                // The empty check covers a level-up above where browsing started, for example
                // after root cleared history; selection then falls back to the first row.
                if (restore && !history.empty())
                    setSelectedActionPosition((Integer) history.pop());
                else
                    setSelectedActionPosition(0);
            }
        });
    }

    public void loadFolder2(long id) {
        loadFolder(id, false);
    }

    public void setListener(FolderSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        switch ((int) action.getId()) {
            case EDIT_ITEM_SELECT:
                // Reports folderId as set by the latest load, which may not have finished yet.
                listener.onFolderSelected(folderId);
                break;
            case EDIT_ITEM_CANCEL:
                listener.onCancel();
                break;
            case ACTION_CREATE:
                // The new folder goes under the current one; on completion the same folder reloads
                // without restore, so selection returns to row 0.
                SettingsDialogs.showAddFolderDialog(getActivity(), folderId, new ActionCallback() {
                    @Override
                    public void onComplete() {
                        loadFolder2(folderId);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                break;
            default:
                // Any other id is an index into entries, as assigned in onFinish.
                FolderItem item = (FolderItem) entries.get((int) action.getId());
                switch (item.type) {
                    case root:
                        loadFolder2(0);
                        // The saved positions belong to folders being left, so they are dropped.
                        history.clear();
                        break;
                    case folder:
                        // The current row is saved before descending so level-up can return to it.
                        history.push(getSelectedActionPosition());
                        loadFolder2(item.getId());
                        break;
                    case levelup:
                        loadFolder(item.itemId, true);
                        break;
                }
        }
    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        return new GuidanceStylist.Guidance(getString(R.string.folder_select), getString(R.string.folder_select_description), "", null);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Created here rather than at declaration; loadFolder relies on it being non-null.
        history = new Stack();
    }

    @Override
    public void onStart() {
        super.onStart();
        getGuidanceStylist().getBreadcrumbView().setTextColor(getResources().getColor(R.color.yellow_soft));
        // Every action is counted as changed, so each setActions replaces the whole list instead
        // of matching old and new rows.
        setActionsDiffCallback(new DiffCallback<GuidedAction>() {
            @Override
            public boolean areItemsTheSame(GuidedAction guidedAction, GuidedAction guidedAction1) {
                return false;
            }

            @Override
            public boolean areContentsTheSame(GuidedAction guidedAction, GuidedAction guidedAction1) {
                return false;
            }
        });
    }

    @Override
    public int onProvideTheme() {
        return R.style.Theme_TV_GuidedStep;
    }

    public interface FolderSelectListener {
        void onFolderSelected(Long id);

        void onCancel();
    }
}
