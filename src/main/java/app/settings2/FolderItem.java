/*
 * Serializable sync entity describing a folder by scope, name and an untyped value, with factories
 * for root, local-bookmark, named-group and empty-group folders.
 */
package app.settings2;

import app.display.BookmarkScope;
import app.sync.model.SyncEntity;

import java.io.Serializable;

public class FolderItem extends SyncEntity implements Serializable {

    public String name;
    public Object value;
    public BookmarkScope scope;

    public FolderItem(BookmarkScope scope, String name, Object value) {
        this.scope = scope;
        this.name = name;
        this.value = value;
    }

    /**
     * An empty folder is a group whose name is the empty string.
     */
    public static FolderItem empty() {
        return group("");
    }

    public static FolderItem localBookmarks() {
        return new FolderItem(BookmarkScope.local_bookmarks, "", null);
    }

    public static FolderItem group(String name) {
        return new FolderItem(BookmarkScope.group, name, null);
    }

    public static FolderItem root() {
        return new FolderItem(BookmarkScope.root, "", null);
    }


    /**
     * The id passes the scope's constant name to nameHash, so name and value play no part in it
     * and folders with the same scope get the same id.
     */
    @Override
    public long getId() {
        return nameHash(scope.name());
    }
}
