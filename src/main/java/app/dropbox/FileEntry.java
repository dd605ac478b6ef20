/*
 * Represents a browser entry backed by a local java.io.File. Every operation runs on the calling
 * thread and reports to its callback before returning. listChildren wraps each child as a folder
 * or file entry. getParent returns a parent marker whose file is null. download2 hands back the
 * same file, since it is already local.
 */
package app.dropbox;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import app.util2.StringUtils;
import app.util2.TimeUtils;
import app.util2.AndroidUtils;

public class FileEntry extends FileItem {
	public File file;

	public FileEntry(EntryKind type, File file) {
		super(type);
		this.file = file;
	}

	@Override
	public String getDetails(Context context) {
		// sdcard, usb and folder_app entries show their absolute path, and file entries show "date
		// • size". Every other kind, or a null file, gives null.
		if (file != null) {
			switch (type) {
			case sdcard:
			case usb:
			case folder_app:
				return file.getAbsolutePath();
			case file:
				String date = TimeUtils.formatDateTime(file.lastModified());
				String size = StringUtils.formatFileSize(file.length());
				return StringUtils.join(" • ", date, size);
			default:
				break;
			}
		}
		return null;
	}

	@Override
	public boolean containsItem(FileItem parent) {
		// Two entries match when their File objects are equal, which compares the abstract
		// pathnames rather than checking the disk.
		if (parent != null && parent instanceof FileEntry) {
			FileEntry entry = (FileEntry) parent;
			return this.file != null && this.file.equals(entry.file);
		}
		return false;
	}

	@Override
	public void createFolder(String path, FileBrowser.ActionCallback callback) {
		try {
			// onError runs unless mkdir returns true, which it does not if the name already
			// exists.
			callback.onStart();
			// An empty name or a null file skips mkdir and reaches onError. mkdir creates one
			// level only, so a name with missing intermediate folders also fails.
			if (!TextUtils.isEmpty(path) && file != null) {
				if ((new File(file, path)).mkdir()) {
					callback.onSuccess();
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		callback.onError();
	}

	@Override
	public String getName() {
		return file != null ? file.getName() : "";
	}

	@Override
	public void delete2(FileBrowser.TaskCallback callback) {
		try {
			// File.delete returns false for a non-empty directory, which is reported through
			// onError. A null file throws here, and the catch also reports onError.
			if (file.delete()) {
				callback.onSuccess();
			} else {
				callback.onError();
			}
		} catch (Exception e) {
			e.printStackTrace();
			callback.onError();
		}
	}

	@Override
	public String getLocation() {
		if (file != null) {
			// For a plain file the location is its containing folder; for a folder it is the
			// folder itself.
			return file.isFile() ? file.getParentFile().getAbsolutePath() : file.getAbsolutePath();
		}
		return null;
	}

	@Override
	public String getPath() {
		// Returns only the last name component, not the full path; getFilePath gives the absolute
		// path.
		return file != null ? file.getName() : null;
	}

	@Override
	public String getFilePath() {
		return file != null ? file.getAbsolutePath() : null;
	}

	@Override
	public boolean canUpload() {
		try {
			if (isFile()) {
				// An unrecognised extension makes the guessed type null. The resulting exception
				// is caught, so canUpload returns false.
				String mime = URLConnection.guessContentTypeFromName(file.getName());
				return mime.contains("image/");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void download2(File zz_folder, FileBrowser.DownloadCallback callback) {
		// a local file needs no download
		callback.onStart();
		callback.onSuccess(file);
	}

	@Override
	public void upload(File file, String name, FileBrowser.TransferCallback callback) {
		try {
			// Copies into this entry's folder under the given name; onError is reached only when
			// the copy fails.
			if (AndroidUtils.copyFile(file, new File(this.file.getPath(), name))) {
				callback.onSuccess();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		callback.onError();
	}

	@Override
	public void listChildren(FileBrowser.ListCallback callback) {
		if (callback != null) {
			ArrayList<FileItem> list = null;
			File[] subfiles = null;
			// A null file, or a listFiles result of null (not a directory, or an I/O error),
			// passes null to onResult. An empty directory passes an empty list instead.
			if (file != null && (subfiles = file.listFiles()) != null) {
				list = new ArrayList<FileItem>();
				for (File subfile : subfiles) {
					boolean isfolder = subfile.isDirectory();
					FileEntry item = new FileEntry(isfolder ? EntryKind.folder : EntryKind.file, subfile);
					list.add(item);
				}
			}
			callback.onResult(list);
		}
	}

	@Override
	public FileItem getParent() {
		// The marker has a null file, so its getName is "" and its getPath, getLocation and
		// getFilePath are null.
		return new FileEntry(EntryKind.parent, null);
	}
}
