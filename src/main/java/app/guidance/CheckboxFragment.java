/*
 * Multi-select guided step: newInstance packs the option texts, optional descriptions and icons,
 * and the initial checked flags into the arguments Bundle, and onCreateActions turns them into
 * independent checkbox actions with ids 0, 1, 2 and so on. When no guidance icon is given, the
 * title is shown as an upper-case header action at the top of the list and the options theme is
 * used. Apply collects the titles whose actions are checked, hands them to the listener and pops
 * the back stack; Cancel only pops.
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

public class CheckboxFragment extends BaseOptionsFragment {
    public ArrayList titles;
    public ArrayList descriptions;
    public ArrayList icons;
    public OnSelectionListener listener;

    private boolean hasNoIcon() {
        // Whether an icon was passed decides the header row and the theme, and shifts option
        // action indexes by one.
        return !this.getArguments().containsKey("icon");
    }

    public static CheckboxFragment newInstance(String title, String desc, String breadcrumb, Integer icon, String[] actionTitles, String[] actionDescriptions, Integer[] actionIcons, boolean[] checks) {
        CheckboxFragment frag = new CheckboxFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("desc", desc);
        args.putString("breadcrumb", breadcrumb);
        if(icon != null) {
            args.putInt("icon", icon.intValue());
        }

        args.putStringArrayList("arr_titles", new ArrayList(Arrays.asList(actionTitles)));
        if(actionDescriptions != null) {
            args.putStringArrayList("arr_descs", new ArrayList(Arrays.asList(actionDescriptions)));
        }

        if(actionIcons != null) {
            args.putIntegerArrayList("arr_icons", new ArrayList(Arrays.asList(actionIcons)));
        }

        // checks needs at least one entry per title; onCreateActions indexes it by title position.
        args.putBooleanArray("def_value", checks);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreateActions(List actions, Bundle savedInstanceState) {
        FragmentActivity activity = this.getActivity();
        Bundle args = this.getArguments();
        this.titles = args.getStringArrayList("arr_titles");
        if(args.containsKey("arr_descs")) {
            this.descriptions = args.getStringArrayList("arr_descs");
        }

        if(args.containsKey("arr_icons")) {
            this.icons = args.getIntegerArrayList("arr_icons");
        }

        if(this.hasNoIcon()) {
            // Header row at index 0, so option i sits at action index i + 1.
            actions.add((new GuidedAction.Builder(activity)).id(-1L).title(args.getString("title", "").toUpperCase()).build());
        }

        boolean[] checks = args.getBooleanArray("def_value");

        for(int i = 0; i < this.titles.size(); ++i) {
            Drawable ic = null;
            if(this.icons != null && i < this.icons.size()) {
                ic = DrawableLoader.getDrawable(this.getActivity(), ((Integer) this.icons.get(i)).intValue());
            }

            // checkSetId(-1) makes each action its own checkbox rather than part of a radio group.
            // Descriptions, when given, need one entry per title; icons may be shorter, and
            // options past its end get no icon.
            actions.add((new GuidedAction.Builder(activity)).id(i).title((CharSequence) this.titles.get(i)).description(this.descriptions != null ? (CharSequence) this.descriptions.get(i) : null).checked(checks[i]).checkSetId(-1).icon(ic).build());
        }

    }

    @Override
    public void onCreateButtonActions(List actions, Bundle savedInstanceState) {
        actions.add((new GuidedAction.Builder(this.getActivity())).id(-1L).title(this.getString(R.string.apply)).build());
        actions.add((new GuidedAction.Builder(this.getActivity())).id(-2L).title(this.getString(R.string.cancel)).build());
    }

    public void setOnSelectionListener(OnSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        // -1 applies the checked titles, -2 cancels
        int id = (int) action.getId();
        switch(id) {
            case -2:
                this.getParentFragmentManager().popBackStack();
                break;
            case -1:
                ArrayList selectedItems = new ArrayList();
                List actions = this.getActions();

                for(int selectedItem = 0; selectedItem < this.titles.size(); ++selectedItem) {
                    // Example: with the header shown and titles A, B, C, the action list is
                    // header, A, B, C, so title 1 (B) is read from action 2.
                    if(((GuidedAction)actions.get(selectedItem + (this.hasNoIcon() ? 1 : 0))).isChecked()) {
                        selectedItems.add((String)this.titles.get(selectedItem));
                    }
                }

                // The list holds titles in list order, not in the order they were checked.
                this.listener.onSelected(selectedItems);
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

        // With no icon the title is already shown as the header row, so the guidance title is left
        // empty.
        return new GuidanceStylist.Guidance(this.hasNoIcon() ? "" : args.getString("title", ""), args.getString("desc", ""), args.getString("breadcrumb", ""), icon);
    }

    @Override
    public int onProvideTheme() {
        return this.hasNoIcon()?R.style.Theme_TV_Options:R.style.Theme_TV_GuidedStep;
    }

    public interface OnSelectionListener {
        void onSelected(ArrayList selected);
    }
}
