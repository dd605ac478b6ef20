/*
 * Guided step for reordering a list of ChannelRecord items: each item becomes an action whose id
 * is the record's id, titled with its name and described with its url. Clicking an item toggles a
 * move mode with a move icon; while it is on, each focus change swaps the held row with the newly
 * focused one in both the action list and items, so the item travels with the focus. Apply hands
 * the reordered items to the listener and pops the back stack, Cancel only pops. The hint text is
 * set from a string resource in onStart.
 */
package app.guidance;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.iptvsharp.app.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.display.DrawableLoader;
import data.channel.ChannelRecord;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.DiffCallback;

public class ReorderFragment extends BaseOptionsFragment {
    /**
     * ChannelRecord list kept in the same order as the item actions; this is what the listener
     * receives.
     */
    public ArrayList items;
    /**
     * True between the click that picks an item up and the click that drops it.
     */
    public boolean isReordering;
    /**
     * Position focused before the latest focus change; -1 until the first one.
     */
    public int selectedPosition = -1;
    public ReorderFragment.OnReorderListener listener;
    public DiffCallback<GuidedAction> diffCallback = new DiffCallback<GuidedAction>() {
        @Override
        public boolean areItemsTheSame(GuidedAction oldItem, GuidedAction newItem) {
            return oldItem.getId() == newItem.getId();
        }

        @Override
        public boolean areContentsTheSame(GuidedAction oldItem, GuidedAction newItem) {
            // Always false, so each row with a matching id counts as changed and gets rebound.
            return false;
        }
    };

    public static ReorderFragment newInstance(String title, String desc, String breadcrumb, int icon, ArrayList items) {
        ReorderFragment frag = new ReorderFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("desc", desc);
        args.putString("breadcrumb", breadcrumb);
        args.putInt("icon", icon);
        // items must hold ChannelRecord values; onCreateActions casts each element.
        args.putParcelableArrayList("array", items);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onGuidedActionFocused(GuidedAction action) {
        int newPosition = this.getSelectedActionPosition();
        // While moving, the held item follows the focus
        if(this.isReordering && this.selectedPosition > -1 && this.selectedPosition != newPosition) {
            List actions = this.getActions();
            this.setActionsDiffCallback(this.diffCallback);
            // Example: holding the item at position 2 and moving focus to 3 swaps positions 2 and
            // 3 in both lists, then selectedPosition becomes 3, so the next step moves it again
            // from there.
            Collections.swap(actions, this.selectedPosition, newPosition);
            Collections.swap(this.items, this.selectedPosition, newPosition);
            this.setActionsDiffCallback((DiffCallback)null);
            this.setActions(actions);
        }

        this.selectedPosition = newPosition;
    }

    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        FragmentActivity activity = this.getActivity();
        Bundle args = this.getArguments();
        this.items = args.getParcelableArrayList("array");
        Iterator iterator = this.items.iterator();

        while(iterator.hasNext()) {
            ChannelRecord item = (ChannelRecord)iterator.next();
            actions.add((new GuidedAction.Builder(activity)).id(item.id.longValue()).title(item.name).description(item.url).icon(this.getItemIcon(item)).build());
        }

    }

    @Override
    public void onCreateButtonActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        actions.add((new GuidedAction.Builder(this.getActivity())).id(-1L).title(this.getString(R.string.apply)).build());
        actions.add((new GuidedAction.Builder(this.getActivity())).id(-2L).title(this.getString(R.string.cancel)).build());
    }

    public Drawable getItemIcon(ChannelRecord item) {
        // A non-null type is used as the drawable resource for the row; otherwise the default
        // order-item icon is shown.
        return item.type != null?DrawableLoader.getDrawable(this.getActivity(), item.type.intValue()):DrawableLoader.getDrawable(this.getActivity(), R.drawable.tv_guidedaction_order_item);
    }

    public void setOnReorderListener(ReorderFragment.OnReorderListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        // -1 applies, -2 cancels, any other item toggles move mode
        int option = (int) action.getId();
        switch(option) {
            case -1:
                this.listener.onReordered(this.items);
                this.getParentFragmentManager().popBackStack();
                return;
            case -2:
                this.getParentFragmentManager().popBackStack();
                return;
            default:
                int newPosition = this.getSelectedActionPosition();
                if(this.isReordering) {
                    // Dropping the item restores its own icon, looked up from items at the focused
                    // position, which matches the row since both lists are swapped together.
                    action.setIcon(this.getItemIcon((ChannelRecord)this.items.get(newPosition)));
                } else {
                    action.setIcon(DrawableLoader.Images.getDrawable(this.getActivity(), R.drawable.tv_guidedaction_order_move));
                }

                this.notifyActionChanged(newPosition);
                this.isReordering = !this.isReordering;
        }
    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        Bundle args = this.getArguments();
        int iconRes = args.getInt("icon", 0);
        Drawable icon = null;
        // A zero icon resource means no guidance icon.
        if(iconRes != 0) {
            icon = DrawableLoader.getDrawable(this.getActivity(), iconRes);
        }

        return new GuidanceStylist.Guidance(this.hasNoDescription() ? "" : args.getString("title", ""), args.getString("desc", ""), args.getString("breadcrumb", ""), icon);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Move mode is cleared whenever the fragment is created.
        this.isReordering = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The cast holds because BaseOptionsFragment supplies a CustomGuidance stylist.
        CustomGuidance guidance = (CustomGuidance)this.getGuidanceStylist();
        guidance.setHint(this.getString(R.string.option_changeorder_hint));
    }

    @Override
    public int onProvideTheme() {
        return this.hasNoDescription()?R.style.Theme_TV_Options:R.style.Theme_TV_GuidedStep;
    }

    private boolean hasNoDescription() {
        Bundle args = this.getArguments();
        return !args.containsKey("desc");
    }

    public interface OnReorderListener {
        void onReordered(ArrayList items);
    }
}
