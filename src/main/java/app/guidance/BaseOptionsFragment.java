package app.guidance;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.leanback.app.super__2;
import androidx.leanback.widget.OooOOO0_2;

import com.iptvsharp.app.R;

import compat.DrawableLoader;
import util.StringUtils;
import widget.ActionViewHolder;
import widget.Guidance;
import widget.GuidedAction;

/**
 * Base for the guided option screens. It supplies the divider row presenter and CustomGuidance,
 * which the hint code relies on.
 */
public class BaseOptionsFragment extends super__2 {
    public String pendingTitle;

    @Override
    public OooOOO0_2 Oooooo0() {
        return new DividerActionPresenter();
    }

    public Drawable getCheckDrawable(Context context, boolean checked) {
        return DrawableLoader.getDrawable(context, checked ? R.drawable.tv_guidedaction_on : R.drawable.tv_guidedaction_off);
    }

    public String getLabel(int resId) {
        String label = this.getActivity().getString(resId);
        return StringUtils.format(label, ":");
    }

    public void refreshActions() {
        // Rebinds the current actions so changed titles or descriptions are shown.
        this.o0OO00O(this.Oooo0oo());
    }

    public String getCheckText(Context context, boolean checked) {
        return context.getResources().getString(checked ? R.string.on : R.string.off);
    }

    public void setActionDescription(GuidedAction action, String description) {
        if(action != null) {
            // A null action is ignored.
            action.Oooo0O0(description);
        }

    }

    public void setPendingTitle(String pendingTitle) {
        this.pendingTitle = pendingTitle;
    }

    public void applyCheckedStyle(Context context, ActionViewHolder avh, boolean checked) {
        if(avh != null) {
            avh.setLabel(this.getCheckText(context, checked));
            // Sets both the On/Off label and the matching icon. applyCheckedIcon changes the icon
            // only.
            avh.setIcon(this.getCheckDrawable(context, checked));
        }

    }

    public void applyCheckedIcon(Context context, ActionViewHolder avh, boolean checked) {
        if(avh != null) {
            avh.setIcon(DrawableLoader.getDrawable(context, checked ? R.drawable.tv_guidedaction_on : R.drawable.tv_guidedaction_off));
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // pendingTitle must be set before onStart to show; subclasses that set a hint after
        // super.onStart replace it.
        if(!TextUtils.isEmpty(this.pendingTitle)) {
            // The cast holds because ooOO always returns a CustomGuidance.
            CustomGuidance guidance = (CustomGuidance)this.OoooO0O();
            guidance.setHint(this.pendingTitle);
        }

    }

    @Override
    public Guidance ooOO() {
        return new CustomGuidance();
    }
}
