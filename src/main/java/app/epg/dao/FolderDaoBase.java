/*
 * Abstract folder access whose subclasses supply single-row lookups and writes by sid. On top of
 * those, it walks a folder's parent chain, saves with a sync notification, and builds a
 * slash-separated path. getPath gets its ancestors from the database manager's folder DAO rather
 * than from this instance, then joins the folder names root first.
 */
package app.epg.dao;

import android.content.Context;

import com.iptvsharp.app.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.model.FolderItem;

import app.sync2.SyncSettings;

import app.database.DatabaseManager;

public abstract class FolderDaoBase {
   public abstract List getAll();

   public abstract List getChildren(long parentSid);

   public abstract void update(FolderItem folder);

   public abstract FolderItem getBySid(long sid);

   public abstract void markDeleted(long sid);

   public abstract long insert(FolderItem folder);

   // Walks up the parent chain (at most 49 levels), root first
   public ArrayList getAncestors(long sid) {
      ArrayList ancestors = new ArrayList();

      // The walk ends when sid reaches 0, when a lookup returns null, or when depth reaches 50.
      // For example, the chain 7 → 3 → 0 gives [folder 3, folder 7].
      for (int depth = 1; sid != 0L && depth < 50; ++depth) {
         FolderItem folder = this.getBySid(sid);
         if (folder != null) {
            // Inserting at index 0 puts each newly found parent ahead of its child.
            ancestors.add(0, folder);
            // itemId holds the parent sid; FolderDaoImpl fills it from parent_sid.
            sid = folder.itemId;
         } else {
            sid = 0L;
         }
      }

      return ancestors;
   }

   public void updateFolder(FolderItem folder) {
      // prepareSave runs before the write so update stores its changes, then sync is told the data
      // changed.
      folder.prepareSave();
      this.update(folder);
      SyncSettings.onDataChanged();
   }

   public String getPath(Context context, long sid) {
      StringBuilder builder = new StringBuilder();
      Iterator iterator = DatabaseManager.getDatabase().getFolderDao().getAncestors(sid).iterator();

      while (iterator.hasNext()) {
         FolderItem folder = (FolderItem) iterator.next();
         builder.append("/");
         builder.append(folder.folderName);
      }

      // The root label is used only when a context is given and there are no ancestors. A null
      // context with no ancestors returns an empty string. Names "A" and "B" give "/A/B".
      return context != null && builder.length() == 0 ? context.getString(R.string.folder_root) : builder.toString();
   }
}
