/*
 * Three EPG formats, auto, xmltv and jtv, mapped by ordinal to labels and icons, with index and
 * name lookups that fall back to auto when the input does not match a constant.
 */
package app.display;

import android.content.Context;

import com.iptvsharp.app.R;

public enum EpgFormat
{
	auto,
	xmltv,
	jtv;

	//////////////////////////////////////////////////////////////////////////////////////////////////
	// MAPPING
	//////////////////////////////////////////////////////////////////////////////////////////////////
	
	public static final int[] labelIds = new int[] { 
		R.string.modeformatepg_auto,
		R.string.modeformatepg_xmltv,	
		R.string.modeformatepg_jtv,
	};
	
	/**
	 * Indexed by ordinal; xmltv and jtv share the same grid icon.
	 */
	public static final int[] iconIds = new int[] { 
		R.drawable.ic_menu_modeview_list,	
		R.drawable.ic_menu_modeview_grid,	
		R.drawable.ic_menu_modeview_grid,	
	};

	//////////////////////////////////////////////////////////////////////////////////////////////////
	// ACCESSORS
	//////////////////////////////////////////////////////////////////////////////////////////////////
	
	public static int[] getLabelIds()
	{
		return labelIds;
	}
	
	public static EpgFormat getDefault()
	{
		return auto;
	}

	public static EpgFormat fromIndex(int index)
	{
		try
		{
			// For example, fromIndex(3) or fromIndex(-1) throws, is caught and returns auto.
			return values()[index];
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return getDefault();
		}
	}

	public static EpgFormat parse(String mode)
	{
		try
		{
			// Matching is exact and case-sensitive, so "XMLTV" fails and returns auto, as does
			// null.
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

	public static EpgFormat[] all()
	{
		return new EpgFormat[] { auto, xmltv, jtv };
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
