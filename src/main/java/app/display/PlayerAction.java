/*
 * Actions a player can be set to perform, each mapped by ordinal to a label. Helpers build label
 * arrays for the full list or for a chosen subset, and parseOr falls back to a default given by
 * the caller.
 */
package app.display;

import android.content.Context;

import com.iptvsharp.app.R;

public enum PlayerAction
{
	none,
	listchannels,
	controls,
	info,
	channel_up,
	channel_down,
	cycle_history,
	close;
	
	//////////////////////////////////////////////////////////////////////////////////////////////////
	// MAPPING
	//////////////////////////////////////////////////////////////////////////////////////////////////

	public static final int[] labelIds = new int[] { 
		R.string.modeplayeraction_noaction, 
		R.string.modeplayeraction_listchannel, 
		R.string.modeplayeraction_controls, 
		R.string.modeplayeraction_info, 
		R.string.modeplayeraction_channel_prev, 
		R.string.modeplayeraction_channel_next, 
		R.string.modeplayeraction_cycle_history,
		R.string.modeplayeraction_close,  
		};

	//////////////////////////////////////////////////////////////////////////////////////////////////
	// ACCESSORS
	//////////////////////////////////////////////////////////////////////////////////////////////////
	
	public String getLabel(Context context)
	{
		return context.getString(labelIds[ordinal()]);
	}

	public static String[] getLabels(Context context)
	{
		PlayerAction[] allActions = getAllActions();
		// Labels come out in declaration order, so index i lines up with ordinal i.
		return getLabelsFor(context, allActions);
	}
	
	public static PlayerAction parseOr(String key, PlayerAction def)
	{
		try
		{
			// Unknown or null keys are caught and return def, which may itself be null.
			return valueOf(key);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return def;
		}
	}

	public static PlayerAction[] valuesCopy()
	{
		// valuesCopy and getAllActions each build a new array in declaration order on every call.
		return new PlayerAction[] { none, listchannels, controls, info, channel_up, channel_down, cycle_history, close };
	}

	public static PlayerAction[] getAllActions()
	{
		return new PlayerAction[] { none, listchannels, controls, info, channel_up, channel_down, cycle_history, close };
	}
	
	public static String[] getLabelsFor(Context context, PlayerAction... actions)
	{
		String[] strings = new String[actions.length];
		// Output position i holds the label of actions[i], so the result follows the argument
		// order; no actions gives an empty array.
		for (int i = 0; i < actions.length; i++)
		{
			PlayerAction runmode = actions[i];
			strings[i] = context.getString(PlayerAction.labelIds[runmode.ordinal()]);
		}
		return strings;
	}
}
