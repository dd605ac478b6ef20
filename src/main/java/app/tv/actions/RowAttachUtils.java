package app.tv.actions;

import androidx.fragment.app.OooOO0O_2;
import androidx.leanback.app.super__2;

import app.widget.ItemDiffCallback;
import app.widget.ListItem;

/**
 * Holds only static helpers. The class is declared abstract so it is not instantiated directly.
 */
public abstract class RowAttachUtils
{
    // Never reports two items as equal, so every update rebinds them.
    public static ItemDiffCallback createDiffCallback()
    {
        ItemDiffCallback diffCallback = new ItemDiffCallback<ListItem>()
        {
            @Override
            public boolean areItemsTheSame(ListItem oldItem, ListItem newItem)
            {
                return false;
            }

            @Override
            public boolean areContentsTheSame(ListItem oldItem, ListItem newItem)
            {
                return false;
            }
        };
        return diffCallback;
    }


    public static void attachFragment(OooOO0O_2 mFragmentManager, super__2 fragment)
    {
        super__2.OooOoOO(mFragmentManager, fragment);
    }

    /**
     * position is passed through as given; it is not range-checked here.
     */
    public static void attachAt(androidx.fragment.app.OooO0OO_2 transaction, super__2 fragment, int position)
    {
        super__2.OooOoo(transaction, fragment, position);
    }
}
