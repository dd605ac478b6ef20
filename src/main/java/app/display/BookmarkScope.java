/*
 * Names three bookmark scopes; isLocalBookmarks tests for local_bookmarks, and all lists them.
 */
package app.display;

public enum BookmarkScope
{
	local_bookmarks,
	root,
	group;
	
	public static BookmarkScope[] all()
	{
		return new BookmarkScope[] { local_bookmarks, root, group };
	}

	public boolean isLocalBookmarks()
	{
		return this == local_bookmarks;
	}
}
