/*
 * Two browsing modes, each tied by ordinal to a label and a toolbar icon, with lenient parsing
 * from a stored key and a cycling next() for toggling between them.
 */
package app.display;

import android.content.Context;
import android.text.TextUtils;

import com.iptvsharp.app.R;

public enum BrowsingMode
{
	list,
	folders;
	
	//////////////////////////////////////////////////////////////////////////////////////////////////
	// MAPPING
	//////////////////////////////////////////////////////////////////////////////////////////////////
	
	public static final int[] labelIds = new int[] { 
		R.string.option_modebrowsing_list,		
		R.string.option_modebrowsing_folders, 
		};

	/**
	 * Both arrays are read by ordinal(), so their entries must stay in the same order as the
	 * constants.
	 */
	public static final int[] iconIds = new int[] {
		R.drawable.ic_toolbar_browsing_list,
		R.drawable.ic_toolbar_browsing_folders,
	};

	//////////////////////////////////////////////////////////////////////////////////////////////////
	// ACCESSORS
	//////////////////////////////////////////////////////////////////////////////////////////////////
	
	public static BrowsingMode getDefault()
	{
		return folders;
	}

	/**
	 * A null or empty key skips valueOf and yields the default; an unknown name throws inside
	 * valueOf, is caught, and also yields folders.
	 */
	public static BrowsingMode parse(String key)
	{
		try
		{
			if (!TextUtils.isEmpty(key))
				return valueOf(key);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return getDefault();
	}

	public static BrowsingMode[] all()
	{
		return new BrowsingMode[] { list,  folders };
	}

	public int getIconRes()
	{
		return iconIds[ordinal()];
	}

	public String getLabel(Context context)
	{
		return context.getString(labelIds[ordinal()]);
	}

	public String getKey()
	{
		return name();
	}

	public BrowsingMode next()
	{
		BrowsingMode[] vals = values();
		// Wraps past the last constant: list gives folders, and folders gives list.
		return ordinal() == vals.length - 1 ? vals[0] : vals[ordinal() + 1];
	}
}
