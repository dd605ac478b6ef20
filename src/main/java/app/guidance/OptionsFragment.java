/*
 * Single-choice guided step: the factory methods pack title, description, breadcrumb, an optional
 * icon, the option texts, optional per-option descriptions and icons, and the default index into
 * the arguments Bundle. onCreateActions builds one action per option with ids 0, 1, 2 and so on,
 * marking the default as checked when no per-option icons are given, and onStart moves the
 * selection to the default row. A click reports the option's title and id to the listener and,
 * unless closeOnSelect was turned off, pops the back stack. Without a guidance icon the title
 * becomes a header row and the options theme is used.
 */
package app.guidance;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.iptvsharp.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.display.DrawableLoader;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

public class OptionsFragment extends BaseOptionsFragment {
    /**
     * When true, any click closes the step after the listener runs.
     */
    public boolean closeOnSelect = true;
    public ArrayList titles;
    public ArrayList descriptions;
    public ArrayList icons;
    public Integer defaultValue;
    public OptionsFragment.OnOptionSelectedListener listener;

    public static OptionsFragment newInstance(String title, String desc, String breadcrumb, Integer icon, String[] actionTitles, Integer defaultValue) {
        // Delegates with no per-option descriptions or icons.
        return newInstanceFromArrays(title, desc, breadcrumb, icon, actionTitles, (String[])null, (Integer[])null, defaultValue);
    }

    public static OptionsFragment newInstanceFromLists(String title, String desc, String breadcrumb, Integer icon, ArrayList actionTitles, ArrayList actionDescriptions, ArrayList actionIcons, Integer defaultValue) {
        OptionsFragment frag = new OptionsFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("desc", desc);
        args.putString("breadcrumb", breadcrumb);
        if(icon != null) {
            args.putInt("icon", icon.intValue());
        }

        args.putStringArrayList("arr_titles", actionTitles);
        if(actionDescriptions != null) {
            args.putStringArrayList("arr_descs", actionDescriptions);
        }

        if(actionIcons != null) {
            args.putIntegerArrayList("arr_icons", actionIcons);
        }

        // defaultValue must not be null; its int value is unboxed here.
        args.putInt("def_value", defaultValue.intValue());
        frag.setArguments(args);
        return frag;
    }

    public static OptionsFragment newInstanceFromArrays(String title, String desc, String breadcrumb, Integer icon, String[] actionTitles, String[] actionDescriptions, Integer[] actionIcons, Integer defaultValue) {
        OptionsFragment frag = new OptionsFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("desc", desc);
        args.putString("breadcrumb", breadcrumb);
        if(icon != null) {
            args.putInt("icon", icon.intValue());
        }

        // Arrays become new ArrayLists because the Bundle stores ArrayList values.
        args.putStringArrayList("arr_titles", new ArrayList(Arrays.asList(actionTitles)));
        if(actionDescriptions != null) {
            args.putStringArrayList("arr_descs", new ArrayList(Arrays.asList(actionDescriptions)));
        }

        if(actionIcons != null) {
            args.putIntegerArrayList("arr_icons", new ArrayList(Arrays.asList(actionIcons)));
        }

        args.putInt("def_value", defaultValue.intValue());
        frag.setArguments(args);
        return frag;
    }

    public static OptionsFragment newInstanceWithTitles(String title, ArrayList actionTitles, Integer defaultValue) {
        // Only a title and the option texts; with no icon the title shows as a header row.
        return newInstanceFromLists(title, (String)null, (String)null, (Integer)null, actionTitles, (ArrayList)null, (ArrayList)null, defaultValue);
    }

    @Override
    public void onCreateActions(List actions, Bundle savedInstanceState) {
        FragmentActivity activity = this.getActivity();
        Bundle args = this.getArguments();
        this.titles = args.getStringArrayList("arr_titles");
        if(args.containsKey("arr_descs")) {
            this.descriptions = args.getStringArrayList("arr_descs");
        }

        // Falls back to -1 when the key is missing, which matches no option id, so no option
        // starts checked.
        this.defaultValue = Integer.valueOf(args.getInt("def_value", -1));
        if(args.containsKey("arr_icons")) {
            this.icons = args.getIntegerArrayList("arr_icons");
        }

        // Without an icon the title is shown as a header action above the options. The header
        // has its own id (-1), so the option ids and defaultValue keep counting from 0.
        if(this.hasNoIcon()) {
            actions.add((new GuidedAction.Builder(activity)).id(-1L).title(args.getString("title", "").toUpperCase()).build());
        }

        for(int i = 0; i < this.titles.size(); ++i) {
            Drawable ic = null;
            // Icons may be shorter than titles; options past its end get no icon. Descriptions,
            // when present, need one entry per title.
            if(this.icons != null && i < this.icons.size()) {
                ic = DrawableLoader.getDrawable(this.getActivity(), ((Integer) this.icons.get(i)).intValue());
            }

            GuidedAction action = (new GuidedAction.Builder(activity)).id(i).title((CharSequence) this.titles.get(i)).description(this.descriptions != null ? (CharSequence) this.descriptions.get(i) : null).icon(ic).build();
            // Example: with defaultValue 2 and no per-option icons, only the action with id 2 is
            // checked.
            if(this.icons == null) {
                action.setChecked(i == this.defaultValue.intValue());
            }

            actions.add(action);
        }

    }

    public final boolean hasNoIcon() {
        Bundle args = this.getArguments();
        return !args.containsKey("icon");
    }

    public void setOnOptionSelectedListener(OptionsFragment.OnOptionSelectedListener listener) {
        this.listener = listener;
    }

    public void setCloseOnSelect(boolean closeOnSelect) {
        this.closeOnSelect = closeOnSelect;
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        try {
            // Any exception from the listener, including a missing listener, is caught and printed
            // so the close below still runs.
            this.listener.onOptionSelected(action.getTitle().toString(), (int) action.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(this.closeOnSelect) {
            this.getParentFragmentManager().popBackStack();
        }

    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        Drawable icon = null;
        Bundle args = this.getArguments();
        if(args.containsKey("icon")) {
            icon = DrawableLoader.getDrawable(this.getActivity(), args.getInt("icon", 0));
        }

        // The title goes to the header row when there is no icon, so the guidance title stays
        // empty.
        return new GuidanceStylist.Guidance(this.hasNoIcon() ? "" : args.getString("title", ""), args.getString("desc", ""), args.getString("breadcrumb", ""), icon);
    }

    @Override
    public void onStart() {
        super.onStart();
        Bundle args = this.getArguments();
        if(args.containsKey("def_value")) {
            // Skip the header action when it is shown
            int diff = this.hasNoIcon()?1:0;
            // Example: def_value 2 with the header shown selects action position 3.
            this.setSelectedActionPosition(args.getInt("def_value") + diff);
        }

    }

    @Override
    public int onProvideTheme() {
        // Without a guidance icon the step uses the options theme, otherwise the guided-step
        // theme.
        return this.hasNoIcon()?R.style.Theme_TV_Options:R.style.Theme_TV_GuidedStep;
    }

    public interface OnOptionSelectedListener {
        void onOptionSelected(String title, int id);
    }
}
