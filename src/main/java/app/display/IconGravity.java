/*
 * Placement choices for an overlay icon, either hide or one of four corners, each mapped by
 * ordinal to a label and a set of Android Gravity flags; parse and fromIndex fall back to hide.
 */
package app.display;

import android.content.Context;
import android.view.Gravity;

import com.iptvsharp.app.R;

import app.util2.StringUtils;

public enum IconGravity
{
	hide,
	lefttop,
	leftbottom,
	righttop,
	rightbottom,
	;

	//////////////////////////////////////////////////////////////////////////////////////////////////
	// MAPPING
	//////////////////////////////////////////////////////////////////////////////////////////////////

	public static final int[] labelIds = new int[] { 
		R.string.not_show, 
		R.string.gravity_lefttop, 
		R.string.gravity_leftbottom, 
		R.string.gravity_righttop, 
		R.string.gravity_rightbottom, 
	};

	/**
	 * Each corner ORs a horizontal and a vertical flag, so rightbottom is RIGHT | BOTTOM; hide
	 * maps to NO_GRAVITY.
	 */
	public static final int[] gravities = new int[] { 
		Gravity.NO_GRAVITY, 
		Gravity.LEFT | Gravity.TOP, 
		Gravity.LEFT | Gravity.BOTTOM, 
		Gravity.RIGHT | Gravity.TOP, 
		Gravity.RIGHT | Gravity.BOTTOM 
	};

	//////////////////////////////////////////////////////////////////////////////////////////////////
	// ACCESSORS
	//////////////////////////////////////////////////////////////////////////////////////////////////

	public static String[] getLabels(Context context)
	{		
		// Hands the whole labelIds array, in declaration order, to StringUtils.resolveStrings.
		return StringUtils.resolveStrings(context, labelIds);
	}

	public static IconGravity getDefault()
	{
		return hide;
	}

	public String getLabel(Context context)
	{
		return context.getString(labelIds[ordinal()]);
	}

	public static IconGravity parse(String value)
	{
		try
		{
			// Unknown or null names are caught and give hide.
			return valueOf(value);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return getDefault();
		}
	}

	public static IconGravity fromIndex(int index)
	{
		try
		{
			// An out-of-range index, such as 5, is caught and gives hide.
			return values()[index];
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return getDefault();
		}
	}
	
	public static IconGravity[] all()
	{
		return new IconGravity[] { hide, lefttop, leftbottom, righttop, rightbottom };
	}

	public int getGravity()
	{
		return gravities[ordinal()];
	}

	public String getKey()
	{
		return name();
	}
}
