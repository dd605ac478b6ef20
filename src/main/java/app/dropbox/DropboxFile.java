/*
 * Lets a file browser list, create, delete, download and upload entries in a Dropbox account, with
 * each instance wrapping one Metadata entry and null metadata standing for the account root. All
 * instances share a static client and a static folder stack. Network work goes through runTask:
 * run makes the remote call and stores the outcome in a field, and onFinish reports that outcome
 * to the browser callback. listChildren must authenticate first through ensureAuthenticated, which
 * builds the client from a stored credential or starts an OAuth flow. clearSession undoes that
 * authentication.
 */
package app.dropbox;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.android.Auth;
import com.dropbox.core.android.AuthActivity;
import com.dropbox.core.oauth.DbxCredential;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.CreateFolderResult;
import com.dropbox.core.v2.files.DeleteResult;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.FolderMetadata;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;
import com.dropbox.core.v2.files.WriteMode;
import com.calrinor.iptv.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Stack;

import app.backup.CloudSync;

import app.util2.StringUtils;
import app.util2.TimeUtils;

import app.task.PostTask;

public class DropboxFile extends FileItem
{
	/**
	 * Null until ensureAuthenticated succeeds and reset by clearSession, so every call through
	 * getClient depends on an earlier successful authentication.
	 */
	public static DbxClientV2 client;
	/**
	 * Created by the first constructor call and shared by all instances; each finished listing
	 * pushes the listed folder's metadata here, with null for the root.
	 */
	public static Stack<Metadata> folderStack;
	
	public Metadata metadata;

	public DropboxFile(EntryKind kind, Metadata meta)
	{
		super(kind);
		this.metadata = meta;
		if (folderStack == null) folderStack = new Stack<>();		
	}
	
	public static boolean checkAuthenticated(DropboxFile item)
	{
		return item.ensureAuthenticated();
	}
	
	public static Metadata getMetadata(DropboxFile item)
	{
		return item.metadata;
	}

	public static DbxClientV2 getClient()
	{
		return client;
	}
	
	public static Stack getFolderStack()
	{
		return folderStack;
	}
	
	public static void clearSession()
	{
		client = null;
		AuthActivity.result = null;
		CloudSync.clearDropboxToken();
		CloudSync.clearDropboxAccount();
		if (folderStack != null) folderStack.clear();
	}

	@Override
	public String getDetails (Context ctx)
	{
		if (metadata != null && type == EntryKind.file)
		{
			// Shows the server modification time and the size joined by a bullet; the cast relies
			// on file-kind entries holding FileMetadata, which listChildren ensures by the kind it
			// assigns.
			return StringUtils.join(" \u2022 ", TimeUtils.formatDateTime(((FileMetadata) metadata).getServerModified().getTime()), StringUtils.formatFileSize(((FileMetadata) metadata).getSize()));
		}
		// Account entries show the live email when a client exists, otherwise the stored one.
		if (type == EntryKind.dropbox) return getAccountEmail();
		return null;
	}
	
	@Override
	public boolean canOpen()
	{
		return isBrowsable();
	}
	
	@Override
	public boolean isCloud()
	{
		return true;
	}

	@Override
	public boolean containsItem (FileItem item)
	{
		return false;
	}

	@Override
	public void createFolder (final String name, FileBrowser.ActionCallback callback)
	{
		callback.onStart();
		if (TextUtils.isEmpty(name))
		{
			callback.onError();
			return;
		}
		
		runTask(new PostTask.PostCallback()
		{
			public CreateFolderResult result;
			
			@Override
			public void run()
			{
				try
				{
					// The root has null metadata, so the path is empty and a new folder "docs"
					// becomes "/docs"; inside "/music" it becomes "/music/docs".
					String path = (getMetadata(DropboxFile.this) != null) ? getMetadata(DropboxFile.this).getPathLower() : "";
					result = getClient().files().createFolderV2(path.concat("/").concat(name));
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() 
			{
				// An exception in run leaves result null, so every failure ends up in onError.
				if (result != null && result.getMetadata() != null)
				{
					callback.onSuccess();
				}
				else
				{
					callback.onError();
				}
			}
		});
	}

	@Override
	public String getName()
	{
		return (metadata != null) ? metadata.getName() : "";
	}

	@Override
	public void delete2 (final FileBrowser.TaskCallback callback)
	{
		callback.onStart();
		if (metadata == null) return;
		
		runTask(new PostTask.PostCallback()
		{
			public DeleteResult result;
			
			@Override
			public void run()
			{
				try
				{
					result = getClient().files().deleteV2(getMetadata(DropboxFile.this).getPathLower());
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() 
			{
				if (result != null && result.getMetadata() != null)
				{
					callback.onSuccess();
				}
				else
				{
					callback.onError();
				}
			}
		});
	}

	@Override
	public String getLocation()
	{
		return "";
	}

	@Override
	public String getPath()
	{
		return (metadata != null) ? metadata.getName() : "";
	}

	@Override
	public String getFilePath()
	{
		return "";
	}

	@Override
	public boolean isContainer() 
	{
		return true;
	}

	@Override
	public void download2 (File file, final FileBrowser.DownloadCallback callback)
	{
		callback.onStart();
		// A missing or null target directory falls back to the application cache directory, and
		// the downloaded file keeps its remote name there.
		if (file == null || !file.exists()) file = BaseApplication.getCacheDirectory();
		
		final String fileName = metadata.getName();
		final File target = new File(file, fileName);
		
		runTask(new PostTask.PostCallback()
		{
			public boolean succeeded = false;
			
			@Override
			public void run()
			{
				try
				{
					OutputStream outputStream = new FileOutputStream(target);
					// Downloads the exact revision recorded in the metadata; the cast assumes this
					// entry is a file.
					getClient().files().download(getMetadata(DropboxFile.this).getPathLower(), ((FileMetadata) getMetadata(DropboxFile.this)).getRev()).download(outputStream);
					outputStream.flush();
					outputStream.close();
					// Set only after the stream is flushed and closed, so success is reported only
					// for a completed transfer.
					succeeded = true;
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() 
			{
				if (succeeded)
				{
					callback.onSuccess(target);
				}
				else
				{
					callback.onError();
				}
			}
		});
	}
	
	@Override
	public void openWith(Activity act, FileBrowser.SuccessCallback callback)
	{
		// Opening this entry signs out: the session is cleared before success is reported.
		clearSession();
		callback.onSuccess();
	}

	@Override
	public void upload (File file, final String name, final FileBrowser.TransferCallback callback)
	{
		callback.onStart();
		if (file == null || !file.exists()) return;
		
		runTask(new PostTask.PostCallback()
		{
			public boolean succeeded = false;
			
			@Override
			public void run()
			{
				try
				{
					FileInputStream inputStream = new FileInputStream(file);
					String path = (metadata != null) ? metadata.getPathLower() : "";
					// OVERWRITE replaces any existing file at the same path; the target path is
					// built the same way as in createFolder.
					getClient().files().uploadBuilder(path.concat("/").concat(name)).withMode(WriteMode.OVERWRITE).uploadAndFinish(inputStream);
					succeeded = true;
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish()
			{
				if (succeeded)
				{
					callback.onSuccess();
				}
				else
				{
					callback.onError();
				}
			}
		});
	}

	@Override
	public void listChildren(final FileBrowser.ListCallback callback)
	{
		callback.onStart();
		
		runTask(new PostTask.PostCallback()
		{
			public ArrayList<FileItem> children;
			
			@Override
			public void run()
			{
				// Created before the authentication check so that onFinish always delivers a list,
				// which stays empty when not authenticated or when listing fails.
				children = new ArrayList<>();
				
				if (!checkAuthenticated(DropboxFile.this))
				{
					return;
				}
				
				try
				{
					String path = (getMetadata(DropboxFile.this) == null) ? "" : getMetadata(DropboxFile.this).getPathLower();
					ListFolderResult result = getClient().files().listFolder(path);
					while (!result.getEntries().isEmpty())
					{
						for (Metadata entry : result.getEntries())
						{
							// Only folders and files become children; any other Metadata subtype
							// is skipped.
							if (entry instanceof FolderMetadata)
							{
								children.add(new DropboxFile(EntryKind.folder, entry));
							}
							else if (entry instanceof FileMetadata)
							{
								children.add(new DropboxFile(EntryKind.file, entry));
							}
						}
						
						// keep fetching pages until an empty one is returned
						result = getClient().files().listFolderContinue(result.getCursor());
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish()
			{
				// Runs whatever the listing outcome, so listing the root pushes null.
				getFolderStack().push(getMetadata(DropboxFile.this));
				callback.onResult(children);
			}
		});
	}

	/**
	 * Returns true when a client exists or can be built from a stored token; otherwise it clears
	 * the session, launches the browser sign-in and returns false, so a listing made at that
	 * moment comes back empty.
	 */
	public final boolean ensureAuthenticated()
	{
		if (client == null)
		{
			DbxCredential cred = Auth.getDbxCredential();
			if (cred != null) 
			{
				// A credential just returned by the sign-in activity replaces whatever token was
				// stored.
				CloudSync.setDropboxToken(cred.toString());
			}
			
			if (CloudSync.hasDropboxToken())
			{
				try
				{
					DbxCredential auth = DbxCredential.Reader.readFully(CloudSync.getDropboxToken());
					// Rebuilds the credential with an expiry of -1 while keeping the access token,
					// refresh token and app key.
					auth = new DbxCredential(auth.getAccessToken(), -1L, auth.getRefreshToken(), auth.getAppKey());
					client = new DbxClientV2(createRequestConfig(), auth);
					// Makes a network call and stores the email for later use when offline or
					// signed out.
					CloudSync.setDropboxAccount(getAccountEmail());
					return true;
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			
			// Reached when no token is stored or the stored one could not be read or used.
			clearSession();
			
			// no usable stored credential, start the OAuth2 PKCE flow
			Auth.startOAuth2PKCE(BaseApplication.getAppContext(), "YOUR_DROPBOX_APP_KEY", createRequestConfig(), Arrays.asList("account_info.read", "files.content.write", "files.content.read"));
		}
		else
		{
			return true;
		}
		
		return false;
	}
	
	public DbxRequestConfig createRequestConfig()
	{
		// Same config as the sync client, so the "cloud_local_root" setting reaches the browser too.
		return CloudSync.createDropboxConfig();
	}
	
	public String getAccountEmail()
	{
		if (client != null)
		{
			try
			{
				return client.users().getCurrentAccount().getEmail();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		// Falls back to the stored account when there is no client or the live lookup fails.
		return CloudSync.getDropboxAccount();
	}
	
	@Override
	public FileItem getParent()
	{
		// The parent entry wraps this entry's own metadata under the parent kind.
		return new DropboxFile(EntryKind.parent, metadata);
	}
}
