package app.guidance;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.iptvsharp.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import compat.DrawableLoader;
import widget.Guidance;
import widget.GuidedAction;

/**
 * Multi-select list with Apply (-1) and Cancel (-2) buttons. Only the titles of checked rows are
 * reported.
 */
public class CheckboxFragment extends BaseOptionsFragment {
    public ArrayList titles;
    public ArrayList descriptions;
    public ArrayList icons;
    public OnSelectionListener listener;

    private boolean hasNoIcon() {
        return !this.getArguments().containsKey("icon");
    }

    /**
     * checks must not be null and needs at least as many entries as actionTitles, because each row
     * reads checks[i].
     */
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

        args.putBooleanArray("def_value", checks);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void OooooOo(List actions, Bundle savedInstanceState) {
        FragmentActivity activity = this.getActivity();
        Bundle args = this.getArguments();
        this.titles = args.getStringArrayList("arr_titles");
        if(args.containsKey("arr_descs")) {
            this.descriptions = args.getStringArrayList("arr_descs");
        }

        if(args.containsKey("arr_icons")) {
            this.icons = args.getIntegerArrayList("arr_icons");
        }

        // Without an icon the title is shown as a header action above the rows.
        if(this.hasNoIcon()) {
            actions.add((new GuidedAction.Builder(activity)).OooOO0O(-1L).OooOOOo(args.getString("title", "").toUpperCase()).OooOOo0());
        }

        // A missing "def_value" gives null here, and building the first row then fails.
        boolean[] checks = args.getBooleanArray("def_value");

        for(int i = 0; i < this.titles.size(); ++i) {
            Drawable ic = null;
            if(this.icons != null && i < this.icons.size()) {
                ic = DrawableLoader.getDrawable(this.getActivity(), ((Integer) this.icons.get(i)).intValue());
            }

            // Ids are the row indices 0..n-1.
            actions.add((new GuidedAction.Builder(activity)).OooOO0O(i).OooOOOo((CharSequence) this.titles.get(i)).OooO0OO(this.descriptions != null ? (CharSequence) this.descriptions.get(i) : null).OooO00o(checks[i]).ʻ(-1).OooOO0(ic).OooOOo0());
        }

    }

    @Override
    public void OoooooO(List actions, Bundle savedInstanceState) {
        // Apply and Cancel are added here, in the button list, not among the checkable rows.
        actions.add((new GuidedAction.Builder(this.getActivity())).OooOO0O(-1L).OooOOOo(this.getString(R.string.apply)).OooOOo0());
        actions.add((new GuidedAction.Builder(this.getActivity())).OooOO0O(-2L).OooOOOo(this.getString(R.string.cancel)).OooOOo0());
    }

    public void setOnSelectionListener(OnSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void o00O0O(GuidedAction action) {
        // -1 applies the checked titles, -2 cancels
        int id = (int) action.ʻ();
        switch(id) {
            case -2:
                this.getParentFragmentManager().o0000Oo0();
                break;
            case -1:
                ArrayList selectedItems = new ArrayList();
                List actions = this.Oooo0oo();

                // Titles are reported, not indices, so duplicate titles reach the listener as
                // repeated strings.
                for(int selectedItem = 0; selectedItem < this.titles.size(); ++selectedItem) {
                    if(((GuidedAction)actions.get(selectedItem)).OooOoO0()) {
                        selectedItems.add((String)this.titles.get(selectedItem));
                    }
                }

                // The listener must be set before Apply. Unlike OptionsFragment, nothing catches a
                // failure here.
                this.listener.onSelected(selectedItems);
                this.getParentFragmentManager().o0000Oo0();
        }

    }

    @Override
    public Guidance.GuidanceBuilder o0OoOo0(Bundle savedInstanceState) {
        Drawable icon = null;
        Bundle args = this.getArguments();
        if(args.containsKey("icon")) {
            icon = DrawableLoader.getDrawable(this.getActivity(), args.getInt("icon", 0));
        }

        // Without an icon the title is already the header row, so the guidance title stays blank.
        return new Guidance.GuidanceBuilder(this.hasNoIcon() ? "" : args.getString("title", ""), args.getString("desc", ""), args.getString("breadcrumb", ""), icon);
    }

    @Override
    public int oo000o() {
        return this.hasNoIcon()?R.style.Theme_TV_Options:R.style.Theme_TV_GuidedStep;
    }

    public interface OnSelectionListener {
        void onSelected(ArrayList selected);
    }
}
