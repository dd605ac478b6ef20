/*
 * Adds a way to reach a pager page's fragment by position, which FragmentStatePagerAdapter does
 * not expose. It reads the adapter's private fragment list by reflection and returns null when the
 * lookup fails.
 */
package app.ui.grid;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;

public abstract class FragmentListPagerAdapter extends FragmentStatePagerAdapter {


    public FragmentListPagerAdapter(FragmentManager fm, int object) {
        super(fm, object);
    }


    /**
     * Returns null when the position is past the end of the list. A negative position or any
     * reflection error throws inside the try, gets printed, and also returns null.
     */
    public Fragment getFragment(int position)
    {
        try {
            // Reads the adapter's private list of instantiated fragments.
            Field field = FragmentStatePagerAdapter.class.getDeclaredField("mFragments");
            field.setAccessible(true);
            ArrayList<Fragment> fragmentsList = (ArrayList<Fragment>) field.get(this);
            if (fragmentsList.size() > position) {
                Fragment fragments = fragmentsList.get(position);
                return fragments;
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

}
