package app.guidance;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.iptvsharp.app.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import compat.DrawableLoader;
import data.channel.ChannelRecord;
import widget.Guidance;
import widget.GuidedAction;
import widget.GuidedActionDiffCallback;

/**
 * Reorders ChannelRecord rows. Selecting a row picks it up, moving the focus drags it, and
 * selecting again drops it.
 */
public class ReorderFragment extends BaseOptionsFragment {
    public ArrayList items;
    public boolean isReordering;
    public int selectedPosition = -1;
    public ReorderFragment.OnReorderListener listener;
    /**
     * Rows match by action id, so every ChannelRecord id must be unique.
     */
    public GuidedActionDiffCallback<GuidedAction> diffCallback = new GuidedActionDiffCallback<GuidedAction>() {
        @Override
        public boolean areItemsTheSame(GuidedAction oldItem, GuidedAction newItem) {
            return oldItem.ʻ() == newItem.ʻ();
        }

        @Override
        public boolean areContentsTheSame(GuidedAction oldItem, GuidedAction newItem) {
            // Always false, so every matched row is rebound and shows its new text and icon after
            // a swap.
            return false;
        }
    };

    /**
     * The icon is always stored; 0 counts as no icon.
     */
    public static ReorderFragment newInstance(String title, String desc, String breadcrumb, int icon, ArrayList items) {
        ReorderFragment frag = new ReorderFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("desc", desc);
        args.putString("breadcrumb", breadcrumb);
        args.putInt("icon", icon);
        args.putParcelableArrayList("array", items);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void OooO00o(GuidedAction action) {
        int newPosition = this.OoooO();
        // While moving, the held item follows the focus
        if(this.isReordering && this.selectedPosition > -1 && this.selectedPosition != newPosition) {
            List actions = this.Oooo0oo();
            // The callback is set only for this update and cleared afterwards. Actions and items
            // are swapped together so their indices stay aligned.
            this.oo0o0Oo(this.diffCallback);
            Collections.swap(actions, this.selectedPosition, newPosition);
            Collections.swap(this.items, this.selectedPosition, newPosition);
            this.oo0o0Oo((GuidedActionDiffCallback)null);
            this.o0OO00O(actions);
        }

        // Updated even when not moving, so picking a row up starts from its current position.
        this.selectedPosition = newPosition;
    }

    @Override
    public void OooooOo(List actions, Bundle savedInstanceState) {
        FragmentActivity activity = this.getActivity();
        Bundle args = this.getArguments();
        this.items = args.getParcelableArrayList("array");
        Iterator iterator = this.items.iterator();

        while(iterator.hasNext()) {
            ChannelRecord item = (ChannelRecord)iterator.next();
            // A null id fails when unboxed. The url is shown as the description.
            actions.add((new GuidedAction.Builder(activity)).OooOO0O(item.id.longValue()).OooOOOo(item.name).OooO0OO(item.url).OooOO0(this.getItemIcon(item)).OooOOo0());
        }

    }

    @Override
    public void OoooooO(List actions, Bundle savedInstanceState) {
        actions.add((new GuidedAction.Builder(this.getActivity())).OooOO0O(-1L).OooOOOo(this.getString(R.string.apply)).OooOOo0());
        actions.add((new GuidedAction.Builder(this.getActivity())).OooOO0O(-2L).OooOOOo(this.getString(R.string.cancel)).OooOOo0());
    }

    public Drawable getItemIcon(ChannelRecord item) {
        // type is used as a drawable resource id; null falls back to the default row icon.
        return item.type != null?DrawableLoader.getDrawable(this.getActivity(), item.type.intValue()):DrawableLoader.getDrawable(this.getActivity(), R.drawable.tv_guidedaction_order_item);
    }

    public void setOnReorderListener(ReorderFragment.OnReorderListener listener) {
        this.listener = listener;
    }

    @Override
    public void o00O0O(GuidedAction action) {
        // -1 applies, -2 cancels, any other item toggles move mode
        int option = (int) action.ʻ();
        switch(option) {
            case -1:
                // Reports items in their current order. A null listener throws here.
                this.listener.onReordered(this.items);
                this.getParentFragmentManager().o0000Oo0();
                return;
            case -2:
                this.getParentFragmentManager().o0000Oo0();
                return;
            default:
                int newPosition = this.OoooO();
                // Dropping restores the row's own icon, and picking up shows the move icon. items
                // is read by position because the swaps keep it aligned with the rows.
                if(this.isReordering) {
                    action.OooO0OO(this.getItemIcon((ChannelRecord)this.items.get(newPosition)));
                } else {
                    action.OooO0OO(DrawableLoader.getDrawable(this.getActivity(), R.drawable.tv_guidedaction_order_move));
                }

                this.Ooooo0o(newPosition);
                this.isReordering = !this.isReordering;
        }
    }

    @Override
    public Guidance.GuidanceBuilder o0OoOo0(Bundle savedInstanceState) {
        Bundle args = this.getArguments();
        int iconRes = args.getInt("icon", 0);
        Drawable icon = null;
        if(iconRes != 0) {
            icon = DrawableLoader.getDrawable(this.getActivity(), iconRes);
        }

        // putString adds the key even for a null desc, so a fragment from newInstance always shows
        // the title.
        return new Guidance.GuidanceBuilder(this.hasNoDescription() ? "" : args.getString("title", ""), args.getString("desc", ""), args.getString("breadcrumb", ""), icon);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every new fragment starts outside move mode.
        this.isReordering = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        CustomGuidance guidance = (CustomGuidance)this.OoooO0O();
        // Runs after super.onStart, so this hint replaces any pending title set there.
        guidance.setHint(this.getString(R.string.option_changeorder_hint));
    }

    @Override
    public int oo000o() {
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
