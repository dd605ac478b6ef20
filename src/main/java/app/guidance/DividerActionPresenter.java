/*
 * Action-row presenter for the guided steps: each row view gets an extra thin line appended beside
 * the title, and binding decides by action id whether the row is a separator, a header or a normal
 * option. Separator and header rows are made unfocusable, and normal rows are dimmed and
 * unfocusable when the action is info-only. When built with a DividerViewFactory, the actions pane
 * also gets an extra view that slides down into place.
 */
package app.guidance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.leanback.widget.GuidedActionsStylist;

import com.iptvsharp.app.R;

import app.util2.FontUtils;
import androidx.leanback.widget.GuidedAction;

public class DividerActionPresenter extends GuidedActionsStylist {
    /**
     * Null means onCreateView adds no extra view.
     */
    public DividerViewFactory dividerFactory;
    /**
     * Last view made by the factory; replaced each time onCreateView runs.
     */
    public View divider;

    public DividerActionPresenter() {
        this.dividerFactory = null;
    }

    public DividerActionPresenter(DividerViewFactory dividerFactory) {
        this.dividerFactory = dividerFactory;
    }

    @Override
    public GuidedActionsStylist.ViewHolder onCreateViewHolder(ViewGroup parent) {
        GuidedActionsStylist.ViewHolder vh = super.onCreateViewHolder(parent);
        // Hidden line added as the last child next to the title; shown for header and separator rows
        View dummyNodePlaceHolder = new View(parent.getContext());
        // Full parent width and one pixel high; binding later changes the height per row type.
        dummyNodePlaceHolder.setLayoutParams(new ViewGroup.LayoutParams(-1, 1));
        dummyNodePlaceHolder.setBackgroundColor(0xffffffff);
        dummyNodePlaceHolder.setVisibility(View.GONE);
        ((ViewGroup)vh.getTitleView().getParent()).addView(dummyNodePlaceHolder);
        return vh;
    }

    @Override
    public void onBindViewHolder(GuidedActionsStylist.ViewHolder vh, GuidedAction action) {
        super.onBindViewHolder(vh, action);
        TextView title = vh.getTitleView();
        TextView description = vh.getDescriptionView();
        View icon = vh.getIconView();
        Context context = title.getContext();
        float scaleFactor = 1.7F;
        int sizeOfTitleText = context.getResources().getDimensionPixelSize(R.dimen.lb_guidedactions_item_title_font_size);
        // The size is reset on every bind, so the 1.7 scaling for header rows applies once even
        // when a holder is reused: a 20px dimension gives a 34px header title, not 57.8px after a
        // second bind.
        title.setTextSize(0, sizeOfTitleText);
        title.setInputType(524288);
        description.setInputType(524288);
        ViewGroup parentView = (ViewGroup)title.getParent();
        // Relies on the line from onCreateViewHolder being the last child of the title's parent;
        // adding another child after it would break this lookup.
        View divider = parentView.getChildAt(parentView.getChildCount() - 1);
        // Id -2 is a plain separator row, -1 a header row
        if(action.getId() == -2L) {
            divider.setVisibility(View.VISIBLE);
            divider.setLayoutParams(new LinearLayout.LayoutParams(-1, 1));
            divider.setAlpha(0.3F);
            title.setVisibility(View.GONE);
            description.setVisibility(View.GONE);
            vh.itemView.setFocusable(false);
        } else {
            vh.getTitleView().setVisibility(View.VISIBLE);
            if(action.getId() == -1L || action.getId() == -2L) {
                divider.setLayoutParams(new LinearLayout.LayoutParams(-1, 2));
                divider.setAlpha(0.6F);
                title.setAlpha(0.6F);
                description.setAlpha(0.6F);
                vh.itemView.setFocusable(false);
                divider.setVisibility(View.VISIBLE);
                title.setMaxLines(2);
                title.setSingleLine(false);
                title.setTextSize(0, vh.getTitleView().getTextSize() * scaleFactor);
                FontUtils.setFont(vh.getTitleView(), R.font.robotocondensed_light);
            } else {
                // Every field a header or separator bind may have changed is set again here,
                // because holders are reused across rows.
                divider.setAlpha(1.0F);
                title.setAlpha(action.infoOnly()?0.6F:1.0F);
                description.setAlpha(0.6F);
                vh.itemView.setFocusable(action.infoOnly()?false:true);
                divider.setVisibility(View.GONE);
                title.setMaxLines(1);
                title.setSingleLine(true);
                FontUtils.setFont(vh.getTitleView(), R.font.robotocondensed_regular);
            }

            icon.setAlpha(action.infoOnly()?0.6F:1.0F);
            description.setSingleLine(false);
            description.setMaxLines(5);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        ViewGroup actionRoot = (ViewGroup)super.onCreateView(inflater, parent);
        if(this.dividerFactory != null) {
            // Extra view slides in from above after a short delay
            this.divider = this.dividerFactory.createDividerView(inflater, parent);
            // Starts 400 pixels above its place and moves down 700 ms after creation.
            this.divider.setTranslationY(-400.0F);
            ((ViewGroup)actionRoot.findViewById(R.id.guidedactions_root)).addView(this.divider);
            this.divider.animate().translationY(0.0F).setStartDelay(700L).start();
        }

        return actionRoot;
    }

    public interface DividerViewFactory {
        View createDividerView(LayoutInflater inflater, ViewGroup parent);
    }
}
