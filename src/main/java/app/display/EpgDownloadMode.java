/*
 * Two EPG download modes, each mapped by ordinal to a label and an icon; fromIndex and parse turn
 * a stored index or name back into a mode, falling back to used on bad input.
 */
package app.display;

import android.content.Context;

import com.iptvsharp.app.R;

public enum EpgDownloadMode
{
	full,
	used;

	//////////////////////////////////////////////////////////////////////////////////////////////////
	// MAPPING
	//////////////////////////////////////////////////////////////////////////////////////////////////
	
	public static final int[] labelIds = new int[] { 
		R.string.modedownloadepg_full,	
		R.string.modedownloadepg_used,
	};
	
	public static final int[] iconIds = new int[] { 
		R.drawable.ic_menu_modeview_list,	
		R.drawable.ic_menu_modeview_grid,	
	};

	//////////////////////////////////////////////////////////////////////////////////////////////////
	// ACCESSORS
	//////////////////////////////////////////////////////////////////////////////////////////////////
	
	public static int[] getLabelIds()
	{
		// Returns the shared static array itself, so changes made by a caller are seen everywhere.
		return labelIds;
	}
	
	public static EpgDownloadMode getDefault()
	{
		return used;
	}

	public static EpgDownloadMode fromIndex(int index)
	{
		try
		{
			// An index outside 0..1 throws ArrayIndexOutOfBoundsException, which is caught, so the
			// result is used.
			return values()[index];
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return getDefault();
		}
	}

	public static EpgDownloadMode parse(String mode)
	{
		try
		{
			// A null name makes valueOf throw NullPointerException and an unknown name
			// IllegalArgumentException; both end in the default.
			return valueOf(mode);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return getDefault();
		}
	}
	
	public static int[] getIconIds()
	{
		return iconIds;
	}

	public static EpgDownloadMode[] all()
	{
		return new EpgDownloadMode[] { full, used };
	}

	public String getKey()
	{
		return name();
	}

	public String getLabel(Context context)
	{
		return context.getString(labelIds[ordinal()]);
	}
}
