/*
 * Ten icon background choices, each mapped by ordinal to a label, a preview drawable, an opacity
 * and an RGB tint. getAlpha and getTint read the parallel arrays at the constant's ordinal, so the
 * arrays and the constant list must stay aligned. parse and fromIndex turn stored keys or indexes
 * back into a choice, with transparent as the fallback.
 */
package app.display;

import android.content.Context;

import com.iptvsharp.app.R;

public enum IconBackground
{
	transparent,
	
	white25,	
	white50,
	white75,
	white100,
	
	black10,
	black25,	
	black50,
	black75,
	black100,

	;
	
	//////////////////////////////////////////////////////////////////////////////////////////////////
	// MAPPING
	//////////////////////////////////////////////////////////////////////////////////////////////////
	
	public static final int[] labelIds = new int[] { 
		R.string.modeiconbackground_transparent,
		R.string.modeiconbackground_white25,
		R.string.modeiconbackground_white50,
		R.string.modeiconbackground_white75,
		R.string.modeiconbackground_white100,
		R.string.modeiconbackground_black10,
		R.string.modeiconbackground_black25,
		R.string.modeiconbackground_black50,
		R.string.modeiconbackground_black75,
		R.string.modeiconbackground_black100
	};
	
	public static final int[] iconIds = new int[] { 
		R.drawable.ic_iconbackground_transparent,
		R.drawable.ic_iconbackground_white25,
		R.drawable.ic_iconbackground_white50,
		R.drawable.ic_iconbackground_white75,
		R.drawable.ic_iconbackground_white100,
		R.drawable.ic_iconbackground_black10,
		R.drawable.ic_iconbackground_black25,
		R.drawable.ic_iconbackground_black50,
		R.drawable.ic_iconbackground_black75,
		R.drawable.ic_iconbackground_black100
	};

	/**
	 * Opacity on the 0..255 scale: white50 (ordinal 2) gets 128, about half, and black10 (ordinal
	 * 5) gets 32, about an eighth; transparent gets 0.
	 */
	public static final int[] alphas = new int[] { 0, 64, 128, 192, 255, 32, 64, 128, 192, 255 };
	/**
	 * Only the low 24 RGB bits are set and the alpha byte is zero, so opacity comes from alphas
	 * rather than from the tint: white entries are 0xFFFFFF and black entries 0x000000.
	 */
	public static final int[] tints = new int[] { 0x00FFFFFF, 0x00FFFFFF, 0x00FFFFFF, 0x00FFFFFF, 0x00FFFFFF, 0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000 };

	//////////////////////////////////////////////////////////////////////////////////////////////////
	// ACCESSORS
	//////////////////////////////////////////////////////////////////////////////////////////////////
	
	public static IconBackground getDefault()
	{
		return transparent;
	}

	public static IconBackground fromIndex(int index)
	{
		try
		{
			// An index outside 0..9 is caught and gives transparent.
			return values()[index];
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return getDefault();
		}
	}

	public static IconBackground parse(String key)
	{
		try
		{
			return valueOf(key);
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

	public static IconBackground[] all()
	{
		// Same order as the declaration, so index i here matches ordinal i.
		return new IconBackground[] { 
			transparent, 
			white25, white50, white75, white100,
			black10, black25, black50, black75, black100
			};
	}

	public String getLabel(Context context)
	{	
		return context.getString(labelIds[ordinal()]);
	}

	public int getAlpha()
	{
		return alphas[ordinal()];
	}
	
	public int getTint()
	{
		return tints[ordinal()];
	}

	public static int[] getLabelIds()
	{
		return labelIds;
	}

	public String getKey()
	{
		return name();
	}
}
