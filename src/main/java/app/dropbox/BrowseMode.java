/*
 * Lists four browsing modes: selecting a folder or a file, uploading a file, or managing files.
 */
package app.dropbox;

public enum BrowseMode {
	SelectFolder, SelectFile, UploadFile, FileManager;
}
