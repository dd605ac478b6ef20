/*
 * Defines the kinds of entry a file browser shows, from cloud roots and local folders to files and
 * removable storage. Each constant's ordinal indexes three parallel arrays that hold a phone icon,
 * a TV icon and a label resource. A null slot means that kind has no icon or no label. isCloud
 * marks the two cloud kinds.
 */
package app.dropbox;

import app.display.DrawableLoader;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.iptvsharp.app.R;

import app.common.AppSettings;

public enum EntryKind {
	// order matters from left to right or top down
	googledrive, dropbox, folder_app, root, parent, folder, file, sdcard, usb;

	/**
	 * Each array needs exactly one slot per constant, in declaration order. For example, file is
	 * ordinal 6, so its null slot makes getIcon return null for plain files.
	 */
	static public Integer[] icons = { R.drawable.ic_filebrowser_googledrive, R.drawable.ic_filebrowser_dropbox, R.drawable.ic_filebrowser_directory,
			R.drawable.ic_filebrowser_root, R.drawable.ic_filebrowser_parent, R.drawable.ic_filebrowser_directory, null,
			R.drawable.ic_filebrowser_sdcard, R.drawable.ic_filebrowser_usb };

	static public Integer[] tvIcons = { R.drawable.tv_guidedaction_folder_googledrive, R.drawable.tv_guidedaction_folder_dropbox, R.drawable.tv_guidedaction_folder_dir,
			R.drawable.tv_guidedaction_folder_root, R.drawable.tv_guidedaction_folder_parent, R.drawable.tv_guidedaction_folder_dir, null,
			R.drawable.tv_guidedaction_sdcard, R.drawable.tv_guidedaction_usb };

	static public Integer[] labelIds = { R.string.filebrowser_googledrive, R.string.filebrowser_dropbox, R.string.folder_app, R.string.folder_root,
			R.string.folder_levelup, null, null, R.string.filebrowser_sdcard, R.string.filebrowser_usbcard };

	public Drawable getIcon(Context context) {
		// When AppSettings.isModeApp() is true, the tvIcons set is used instead of icons; both
		// sets share the same ordinal layout.
		Integer id = AppSettings.isModeApp() ? tvIcons[ordinal()] : icons[ordinal()];
		return id != null ? DrawableLoader.Images.getDrawable(context, id.intValue()) : null;
	}

	public String getLabel(Context context) {
		// folder and file have null label slots, so getLabel returns null for them and the entry's
		// own name must be shown instead.
		Integer id = labelIds[ordinal()];
		return id != null ? context.getResources().getString(id) : null;
	}

	public boolean isCloud() {
		return this == googledrive || this == dropbox;
	}
}
