/*
 * Sort orders for channel and program lists: each maps by ordinal to a label and an icon, can fill
 * a submenu as one exclusive checkable group, and yields a Comparator. The first getComparator
 * overload sorts PlaylistChannel items and, for user order, picks a field by BookmarkScope. The
 * second sorts ProgramListItem items and, for user order, picks a field by BrowsingMode. Both
 * switch on ordinal(), so the case numbers depend on the declaration order natural, name,
 * usecount, user.
 */
package app.display;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;

import com.iptvsharp.app.R;

import java.util.Arrays;
import java.util.Comparator;

import app.model.PlaylistChannel;
import app.model.ProgramListItem;

public enum SortOrder
{
	natural,
	name,
	usecount,
	user;

	//////////////////////////////////////////////////////////////////////////////////////////////////
	// MAPPING
	//////////////////////////////////////////////////////////////////////////////////////////////////
	
	public static final int[] labelIds = new int[] { 
		R.string.modeorder_natural,
		R.string.modeorder_name,	
		R.string.modeorder_usecount,
		R.string.modeorder_user,	
		};
	
	/**
	 * Indexed by ordinal alongside labelIds; the menu builders also read it at fixed positions 0
	 * to 3.
	 */
	public static final int[] iconIds = new int[] { 
		R.drawable.ic_menu_modeorder_natural,	
		R.drawable.ic_menu_modeorder_name,
		R.drawable.ic_menu_modeorder_freq,	
		R.drawable.ic_menu_modeorder_user,	
		};

	//////////////////////////////////////////////////////////////////////////////////////////////////
	// ACCESSORS
	//////////////////////////////////////////////////////////////////////////////////////////////////
	
	public static SortOrder getDefault()
	{
		return natural;
	}
	

	public static SortOrder fromIndex(int index)
	{
		try
		{
			// An index outside 0..3 is caught and gives natural.
			return values()[index];
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return getDefault();
		}
	}

	public static SortOrder parse(String mode)
	{
		try
		{
			// Unknown or null names are caught and give natural.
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

	public static int[] getLabelIds()
	{
		return labelIds;
	}
	
	public static int[] getShortLabelIds()
	{
		// Returns a new array with only the first three labels, natural, name and usecount,
		// leaving out user.
		return Arrays.copyOf(labelIds, 3);
	}

	public static SortOrder[] all()
	{
		return new SortOrder[] { natural, name, usecount,  user, };
	}

	public int getIconId()
	{
		return iconIds[ordinal()];
	}
	
	public String getKey()
	{
		return name();
	}

	public String getLabel(Context context)
	{
		return context.getString(labelIds[ordinal()]);
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////
	// MENU BUILDING
	//////////////////////////////////////////////////////////////////////////////////////////////////

	public static SubMenu buildMenu(Context context, MenuItem itemOrder, int modeOrderId, SortOrder currentOrder)
	{
		SubMenu menuOrder = itemOrder.getSubMenu();
		// The submenu is cleared first so repeated calls replace the entries instead of adding
		// duplicates.
		menuOrder.clear();
		menuOrder.setHeaderTitle(context.getString(R.string.modeorder));

		for (int i = 0; i < values().length; i++)
		{
			// Item id is modeOrderId plus the ordinal, and the menu position is the ordinal; with
			// modeOrderId 100, natural is 100 and user is 103, so the selected id minus
			// modeOrderId gives the ordinal.
			MenuItem itemOrderEntry = menuOrder.add(modeOrderId, modeOrderId + i, i, values()[i].getLabel(context)).setIcon(iconIds[i]);
			if (i == currentOrder.ordinal())
				itemOrderEntry.setChecked(true);
		}
		// Marks the whole group checkable with exclusive set, so the entries act as radio choices
		// and at most one stays checked.
		menuOrder.setGroupCheckable(modeOrderId, true, true);
		
		return menuOrder;
	}

	public static SubMenu buildMenuWithoutUser(Context context, MenuItem itemOrder, int modeOrderId, SortOrder currentOrder)
	{
		SubMenu menuOrder = itemOrder.getSubMenu();
		menuOrder.clear();
		menuOrder.setHeaderTitle(context.getString(R.string.modeorder));

		// Only the first three orders are added, with ids and positions matching their ordinals.
		MenuItem itemOrderNatural = menuOrder.add(modeOrderId, modeOrderId + 0, 0, natural.getLabel(context)).setIcon(iconIds[0]);
		MenuItem itemOrderName = menuOrder.add(modeOrderId, modeOrderId + 1, 1, name.getLabel(context)).setIcon(iconIds[1]);
		MenuItem itemOrderUsecount = menuOrder.add(modeOrderId, modeOrderId + 2, 2, usecount.getLabel(context)).setIcon(iconIds[2]);

		// When currentOrder is user, no item is checked.
		if (currentOrder == natural)
			itemOrderNatural.setChecked(true);
		else if (currentOrder == name)
			itemOrderName.setChecked(true);
		else if (currentOrder == usecount)
			itemOrderUsecount.setChecked(true);
		menuOrder.setGroupCheckable(modeOrderId, true, true);
		
		return menuOrder;
	}
	
	public static SubMenu buildMenuWithoutNatural(Context context, MenuItem itemOrder, int modeOrderId, SortOrder currentOrder)
	{
		SubMenu menuOrder = itemOrder.getSubMenu();
		menuOrder.clear();
		menuOrder.setHeaderTitle(context.getString(R.string.modeorder));

		// Ids and positions keep the ordinal offsets 1 to 3 even though natural is left out, so
		// item ids match those of the full menu.
		MenuItem itemOrderName = menuOrder.add(modeOrderId, modeOrderId + 1, 1, name.getLabel(context)).setIcon(iconIds[1]);
		MenuItem itemOrderUsecount = menuOrder.add(modeOrderId, modeOrderId + 2, 2, usecount.getLabel(context)).setIcon(iconIds[2]);
		MenuItem itemOrderUser = menuOrder.add(modeOrderId, modeOrderId + 3, 3, user.getLabel(context)).setIcon(iconIds[3]);

		// When currentOrder is natural, no item is checked.
		if (currentOrder == name)
			itemOrderName.setChecked(true);
		else if (currentOrder == usecount)
			itemOrderUsecount.setChecked(true);
		else if (currentOrder == user)
			itemOrderUser.setChecked(true);

		menuOrder.setGroupCheckable(modeOrderId, true, true);
		
		return menuOrder;
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////
	// COMPARATORS
	//////////////////////////////////////////////////////////////////////////////////////////////////

	public Comparator getComparator(BookmarkScope scope)
	{
		// Each case returns a fresh anonymous comparator; all of them treat a null element as
		// equal to anything, returning 0.
		switch (ordinal())
		{
			case 0:
				return new Comparator()
				{
					@Override
					public int compare(Object lhs, Object rhs)
					{
						// Raw Comparator, so each element is cast; anything other than a
						// PlaylistChannel throws ClassCastException.
						return compareItems((PlaylistChannel)lhs, (PlaylistChannel)rhs);
					}
			
					public int compareItems(PlaylistChannel lhs, PlaylistChannel rhs)
					{
				     	if (lhs == null || rhs == null)
				     		return 0;
				     	
				     	// Ascending by channelNumber: 3 against 7 gives -4, so channel 3 sorts
				     	// first.
				     	return lhs.channelNumber - rhs.channelNumber;
					}
				};
			case 1:
				return new Comparator()
				{
					@Override
					public int compare(Object lhs, Object rhs)
					{
						return compareItems((PlaylistChannel)lhs, (PlaylistChannel)rhs);
					}
			
					public int compareItems(PlaylistChannel lhs, PlaylistChannel rhs)
					{
				     	if (lhs == null || rhs == null)
				     		return 0;
				     	
				     	try
				     	{
				     		// Compares display names with compareTo; any exception, such as a null
				     		// name on the left, is logged and the pair counts as equal.
				     		return lhs.getDisplayName().compareTo(rhs.getDisplayName());
				     	}
				     	catch (Exception e)
				     	{
				     		e.printStackTrace();
				     		return 0;
				     	}
					}
				};
			case 2:
				return new Comparator()
				{
					@Override
					public int compare(Object lhs, Object rhs)
					{
						return compareItems((PlaylistChannel)lhs, (PlaylistChannel)rhs);
					}
			
					public int compareItems(PlaylistChannel lhs, PlaylistChannel rhs)
					{
				     	if (lhs == null || rhs == null)
				     		return 0;
				     	
				     	// Operands are swapped for descending order: lhs 3 against rhs 5 gives 2,
				     	// so the more used channel sorts first.
				     	return rhs.useCount - lhs.useCount;
					}
				};
				
			case 3:
			{
				// Only local_bookmarks and group have cases; for root the inner switch matches
				// nothing and control falls through to the default branch, sorting by epgIndex.
				switch(scope)
				{
					case local_bookmarks:
					{
						return new Comparator()
						{
							@Override
							public int compare(Object lhs, Object rhs)
							{
								return compareItems((PlaylistChannel)lhs, (PlaylistChannel)rhs);
							}
					
							public int compareItems(PlaylistChannel lhs, PlaylistChannel rhs)
							{
						     	if (lhs == null || rhs == null)
						     		return 0;
						     	
						     	// Ascending by localOrder: 2 against 5 gives -3, so 2 sorts first.
						     	return lhs.localOrder - rhs.localOrder;
							}
						};

					}
					
					case group:
					{
						return new Comparator()
						{
							@Override
							public int compare(Object lhs, Object rhs)
							{
								return compareItems((PlaylistChannel)lhs, (PlaylistChannel)rhs);
							}
					
							public int compareItems(PlaylistChannel lhs, PlaylistChannel rhs)
							{
						     	if (lhs == null || rhs == null)
						     		return 0;
						     	
						     	return lhs.groupOrder - rhs.groupOrder;
							}
						};

					}
				}
			}

			// Reached by any ordinal without its own case and, through fall-through, by user order
			// with root scope; sorts ascending by epgIndex.
			default:
			{
				return new Comparator()
				{
					@Override
					public int compare(Object lhs, Object rhs)
					{
						return compareItems((PlaylistChannel)lhs, (PlaylistChannel)rhs);
					}
			
					public int compareItems(PlaylistChannel lhs, PlaylistChannel rhs)
					{
				     	if (lhs == null || rhs == null)
				     		return 0;
				     	
				     	return lhs.epgIndex - rhs.epgIndex;
					}
				};
			}
		}
	}
	
	public Comparator getComparator(BrowsingMode mode)
	{
		// Natural order has no case here and ends in the default branch, which returns null, so
		// callers must handle a null comparator for natural.
		switch (ordinal())
		{
			case 1:
				return new Comparator()
				{
					@Override
					public int compare(Object lhs, Object rhs)
					{
						// Elements must be ProgramListItem; other types throw ClassCastException
						// on the cast.
						return compareItems((ProgramListItem)lhs, (ProgramListItem)rhs);
					}
			
					public int compareItems(ProgramListItem lhs, ProgramListItem rhs)
					{
				     	if (lhs == null || rhs == null)
				     		return 0;
				     	
				     	try
				     	{
				     		// Same display-name ordering as the channel comparator, with
				     		// exceptions logged and treated as equal.
				     		return lhs.getDisplayName().compareTo(rhs.getDisplayName());
				     	}
				     	catch (Exception e)
				     	{
				     		e.printStackTrace();
				     		return 0;
				     	}
					}
				};
			case 2:
				return new Comparator()
				{
					@Override
					public int compare(Object lhs, Object rhs)
					{
						return compareItems((ProgramListItem)lhs, (ProgramListItem)rhs);
					}
			
					public int compareItems(ProgramListItem lhs, ProgramListItem rhs)
					{
				     	if (lhs == null || rhs == null)
				     		return 0;
				     	
				     	// Descending by useCount, with operands swapped as in the channel version.
				     	return rhs.useCount - lhs.useCount;
					}
				};
				
			case 3:
			{
				// User order depends on the browsing mode: folders sorts by localIndex and list by
				// globalIndex, both ascending.
				if (mode == BrowsingMode.folders)
				{
					return new Comparator()
					{
						@Override
						public int compare(Object lhs, Object rhs)
						{
							return compareItems((ProgramListItem)lhs, (ProgramListItem)rhs);
						}
				
						public int compareItems(ProgramListItem lhs, ProgramListItem rhs)
						{
					     	if (lhs == null || rhs == null)
					     		return 0;
					     	
					     	return lhs.localIndex - rhs.localIndex;
						}
					};
				}
				else
				{
					return new Comparator()
					{
						@Override
						public int compare(Object lhs, Object rhs)
						{
							return compareItems((ProgramListItem)lhs, (ProgramListItem)rhs);
						}
				
						public int compareItems(ProgramListItem lhs, ProgramListItem rhs)
						{
					     	if (lhs == null || rhs == null)
					     		return 0;

					     	return lhs.globalIndex - rhs.globalIndex;
						}
					};
				}
			}
			default:
				return null;
		}
	}
}
