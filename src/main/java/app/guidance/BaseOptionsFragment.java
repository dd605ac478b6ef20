/*
 * Base for the guided-step option screens: it installs DividerActionPresenter for the action rows
 * and CustomGuidance for the guidance pane, and adds helpers that show an on/off state on an
 * action. The checked helpers change an action's description or icon, then find its row by id and
 * notify that row so the list rebinds it. A hint stored through setPendingTitle is pushed into the
 * CustomGuidance in onStart, so it must be set before the fragment starts.
 */
package app.guidance;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.GuidedActionsStylist;

import com.iptvsharp.app.R;

import app.display.DrawableLoader;
import app.util2.StringUtils;

public class BaseOptionsFragment extends GuidedStepSupportFragment {
    /**
     * Hint text applied in onStart; null or empty leaves the guidance hint untouched.
     */
    public String pendingTitle;

    @Override
    public GuidedActionsStylist onCreateActionsStylist() {
        // Built without a divider factory, so no extra animated view is added to the actions pane.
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
        // Passing the current list back in makes the step rebind its rows after actions were
        // edited in place.
        this.setActions(this.getActions());
    }

    // Other names the option screens use to close the guided steps.
    public void closeOptions() { finishGuidedStepSupportFragments(); }
    public void finishAction() { finishGuidedStepSupportFragments(); }
    public void finishGuidance() { finishGuidedStepSupportFragments(); }
    public void finishGuidedStepFragments() { finishGuidedStepSupportFragments(); }
    public void finishGuidedSteps() { finishGuidedStepSupportFragments(); }
    public void closeStep() { finishGuidedStepSupportFragments(); }

    // Other names the settings screens (app/settings3) use for the step's lookups and updates.
    public GuidedAction findAction(long id) { return findActionById(id); }
    public int indexOfAction(long id) { return findActionPositionById(id); }
    public void setToggleState(Context context, GuidedAction action, boolean checked) { applyCheckedStyle(context, action, checked); }
    public void notifyItemChanged(int position) { notifyActionChanged(position); }

    public String getCheckText(Context context, boolean checked) {
        return context.getResources().getString(checked ? R.string.on : R.string.off);
    }

    public void setActionDescription(GuidedAction action, String description) {
        if(action != null) {
            action.setDescription(description);
        }

    }

    public void setPendingTitle(String pendingTitle) {
        this.pendingTitle = pendingTitle;
    }

    /**
     * Sets the description to the on/off string and the icon to the matching drawable; a null
     * action does nothing.
     */
    public void applyCheckedStyle(Context context, GuidedAction avh, boolean checked) {
        if(avh != null) {
            avh.setDescription(this.getCheckText(context, checked));
            avh.setIcon(this.getCheckDrawable(context, checked));
            this.notifyActionChanged(this.findActionPositionById(avh.getId()));
        }

    }

    /**
     * Like applyCheckedStyle but leaves the description as it is.
     */
    public void applyCheckedIcon(Context context, GuidedAction avh, boolean checked) {
        if(avh != null) {
            avh.setIcon(DrawableLoader.getDrawable(context, checked ? R.drawable.tv_guidedaction_on : R.drawable.tv_guidedaction_off));
            this.notifyActionChanged(this.findActionPositionById(avh.getId()));
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        if(!TextUtils.isEmpty(this.pendingTitle)) {
            // The cast holds because onCreateGuidanceStylist below returns a CustomGuidance.
            CustomGuidance guidance = (CustomGuidance)this.getGuidanceStylist();
            guidance.setHint(this.pendingTitle);
        }

    }

    @Override
    public GuidanceStylist onCreateGuidanceStylist() {
        return new CustomGuidance();
    }
}
