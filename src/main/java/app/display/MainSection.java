/*
 * Sections of the main dashboard, with a user-chosen order kept in AppSettings as a
 * comma-separated list of keys. getOrderedSections reads that list, and buildItems turns the
 * result into ChannelRecord rows whose id is the section's ordinal. saveOrder maps reordered rows
 * back through those ids to keys and writes the list again.
 */
package app.display;

import android.content.Context;

import com.iptvsharp.app.R;

import java.util.ArrayList;

import app.common.AppSettings;
import app.util2.StringUtils;
import data.channel.ChannelRecord;

public enum MainSection
{
	apps,
	modes, 
	playlists, 
	epgs,
	channels, 
	settings;

	//////////////////////////////////////////////////////////////////////////////////////////////////
	// MAPPING
	//////////////////////////////////////////////////////////////////////////////////////////////////

	public static final int[] labelIds = new int[] { 
		R.string.apps,	
		R.string.modes,	
		R.string.playlists, 
		R.string.epgs,	
		R.string.channels, 
		R.string.settings, 
		};

	//////////////////////////////////////////////////////////////////////////////////////////////////
	// ACCESSORS
	//////////////////////////////////////////////////////////////////////////////////////////////////

	public static MainSection getDefault()
	{
		return modes;
	}

	public static MainSection fromIndex(int index)
	{
		try
		{
			return values()[index];
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return getDefault();
		}
	}

	public static MainSection parse(String key)
	{
		try
		{
			// Returns null instead of a default so getOrderedSections can drop keys that no longer
			// match a section.
			return valueOf(key);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////
	// UTILS
	//////////////////////////////////////////////////////////////////////////////////////////////////
	
	public static ArrayList buildItems(Context context)
	{
		ArrayList<ChannelRecord> records = new ArrayList<ChannelRecord>();
		ArrayList<MainSection> sections = getOrderedSections();
		for (MainSection section:sections)
		{
			// The ordinal is stored as the record id so saveOrder can recover the section with
			// fromIndex.
			ChannelRecord record = new ChannelRecord(section.ordinal(), section.getLabel(context), null, null, null);
			records.add(record);
		}
		return records;
	}
	
	public static ArrayList getOrderedSections()
	{
		ArrayList<MainSection> sections = new ArrayList<MainSection>();

		String modeOrder = AppSettings.getDashboardModesOrder();
		// Saved keys come first, in saved order; any key that does not parse is skipped.
		ArrayList<String> ordered = StringUtils.split(modeOrder, ",");
		for (String strOrderSection:ordered)
		{
			MainSection orderSection = MainSection.parse(strOrderSection);
			if (orderSection == null)
				continue;

			sections.add(orderSection);
		}

		// Sections missing from the saved list are appended in declaration order, so an empty
		// setting yields all six. For example, saved "epgs,apps" gives epgs, apps, modes,
		// playlists, channels, settings.
		for (MainSection section:values())
		{
			if (ordered.contains(section.getKey()))
				continue;

			sections.add(section);
		}
		
		return sections;
	}

	public static void saveOrder(ArrayList records)
	{
		ArrayList<String> values = new ArrayList<String>();
		for (Object record:records)
		{
			// Every element must be a ChannelRecord or the cast throws; an id outside 0..5 falls
			// back to modes through fromIndex.
			ChannelRecord channel = (ChannelRecord) record;
			MainSection section = MainSection.fromIndex(channel.id.intValue());
			values.add(section.getKey());
		}
		AppSettings.setDashboardModesOrder(StringUtils.join(",", values));
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////////////
	// ACCESSORS
	//////////////////////////////////////////////////////////////////////////////////////////////////
	
	public static MainSection[] all()
	{
		return new MainSection[] { apps, modes, playlists, epgs, channels, settings };
	}

	public String getLabel(Context context)
	{
		return StringUtils.capitalize(context.getString(labelIds[ordinal()]));
	}

	public String getKey()
	{
		return name();
	}
}
