/*
 * A favorite entry kept through the favorites DAO. Its save and remove run on a background thread
 * via PostTask. Once the database work is done, each calls the caller's callback and posts a
 * dashboard refresh on the main thread. isSyncable returns false, so it stays out of sync, and its
 * id comes from StatefulItem.
 */
package app.model;

import java.io.Serializable;

import app.callback2.SimpleCallback;
import app.database.DatabaseManager;
import app.defaults.Millis;
import app.defaults.TextNote;
import app.refresh.RefreshRegistry;
import app.refresh.RefreshTarget;
import app.task.PostTask;

public class FavoriteItem extends StatefulItem implements Serializable {

    public long lastUpdated;

    public String groupName;

    public String imageUrl;

    public String itemTitle;

    public Integer sortOrder;

    public Millis extras;

    public TextNote metadata;

    /**
     * Every field starts as an empty string, zero or a fresh holder object, so none is null after
     * construction.
     */
    public FavoriteItem() {
        super();
        this.groupName = "";
        this.imageUrl = "";
        this.itemTitle = "";
        this.sortOrder = 0;
        this.extras = new Millis();
        this.metadata = new TextNote();
    }

    @Override
    public boolean isSyncable() {
        return false;
    }

    /**
     * Database work runs on the thread pool. The callback and refresh run only after that work
     * returns.
     */
    public void saveAsync(SimpleCallback callback) {
        FavoriteItem item = this;
        PostTask.execute(new PostTask.PostCallback() {

            @Override
            public void run() {
                // The number of existing rows with the same imageUrl becomes this item's sortOrder
                // before the insert. For example, two matching rows give sortOrder 2.
                Integer position = DatabaseManager.getDatabase().favoritesDao().countByKey(item.imageUrl);
                item.sortOrder = position;
                DatabaseManager.getDatabase().favoritesDao().insertRow(item);
            }

            @Override
            public void onFinish() {
                // The caller's callback runs before the dashboard refresh is posted; both run on
                // the main thread.
                callback.onEvent();
                RefreshRegistry.post(RefreshTarget.refreshDashboard);
            }
        });

    }

    /**
     * Runs the DAO call for this item's id on a background thread, then notifies the same way
     * saveAsync does.
     */
    public void removeAsync(SimpleCallback callback) {
        FavoriteItem item = this;
        PostTask.execute(new PostTask.PostCallback() {

            @Override
            public void run() {
                DatabaseManager.getDatabase().favoritesDao().countById(item.getId());
            }

            @Override
            public void onFinish() {
                callback.onEvent();
                RefreshRegistry.post(RefreshTarget.refreshDashboard);
            }
        });
    }

}
