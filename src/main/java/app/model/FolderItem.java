/*
 * A folder tree node stored through folderDao and tagged with a transient FolderType. Root and
 * level-up entries are built with a null kind and name, while real folders get kind B. Loading
 * children walks the tree on a background thread and hands each node to a ValueCallback, then
 * flags sync changes, then runs a completion callback on the main thread. Deletion marks the row
 * as deleted, and JSON conversion goes through Gson.
 */
package app.model;

import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.Gson;

import app.callback2.SimpleCallback;
import app.callback2.ValueCallback;
import app.database.DatabaseManager;
import app.defaults.Millis;
import app.defaults.TextNote;
import app.sync2.SyncSettings;
import app.task.PostTask;

public class FolderItem extends Record {

    public long itemId;

    public String kind;

    public String folderName;

    public Millis extras;

    public TextNote metadata;

    /**
     * transient, so Gson neither writes nor reads it. Objects built by fromJson keep the value set
     * by the no-arg constructor.
     */
    public transient FolderType type;

    /**
     * Defaults to a plain folder with kind B, an empty name and item id 0.
     */
    public FolderItem() {
        this(FolderType.folder, "B", "", 0);
    }

    public static FolderItem createLevelUp(long categoryId) {
        return new FolderItem(FolderType.levelup, null, null, categoryId);
    }

    public static FolderItem createFolder(String name, long id) {
        return new FolderItem(FolderType.folder, "B", name, id);
    }

    public static FolderItem createRoot() {
        return new FolderItem(FolderType.root, null, null, 0);
    }

    /**
     * Returns null, after printing the stack trace, when Gson cannot parse the element.
     */
    public static FolderItem fromJson(JsonElement object) {
        FolderItem category = null;
        try {
            category = new Gson().fromJson(object, FolderItem.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return category;
    }

    @Override
    public Object[] getValues() {
        return new Object[]{folderName, kind, itemId};
    }

    public void loadChildrenAsync(SimpleCallback doneCallback, ValueCallback callback) {

        FolderItem category = this;

        PostTask.execute(new PostTask.PostCallback() {

            @Override
            public void run() {
                // The callback runs on the background thread for every node: children first, this
                // folder last.
                visitTree(category, callback);
                // Sync data is flagged as changed only after the whole walk, and before
                // doneCallback runs on the main thread.
                SyncSettings.onDataChanged();
            }

            @Override
            public void onFinish() {
                doneCallback.onEvent();
            }
        });


    }

    // Walks the folder tree depth-first, reporting children before their parent.
    public void visitTree(FolderItem category, ValueCallback callback) {
        List<FolderItem> list = DatabaseManager.getDatabase().folderDao().getChildren(category.getId());
        for (FolderItem child : list) {
            visitTree(child, callback);
        }
        callback.onResult(category);
    }


    public void deleteAsync(SimpleCallback callback) {
        FolderItem category = this;
        PostTask.execute(new PostTask.PostCallback() {

            @Override
            public void run() {
                // Marks this row as deleted by id; this method does not touch child rows.
                DatabaseManager.getDatabase().folderDao().markDeleted(category.getId());
            }

            @Override
            public void onFinish() {
                callback.onEvent();
            }

        });
    }

    public enum FolderType {
        root, levelup, folder;

        /**
         * Builds a new array on every call, so a caller may modify the result.
         */
        public static FolderType[] allTypes() {
            return new FolderType[]{root, levelup, folder};
        }
    }

    /**
     * The all-argument constructor used by the factories; extras and metadata always get fresh
     * instances.
     */
    public FolderItem(FolderType type, String kind, String folderName, long itemId) {
        this.itemId = itemId;
        this.type = type;
        this.kind = kind;
        this.folderName = folderName;
        this.extras = new Millis();
        this.metadata = new TextNote();
    }
}
