/*
 * Renders link entries as rows of the wizard item layout. Each row shows a fixed link icon, the
 * address as title, the referrer, detail and label text, a chip per tag, a new marker and a status
 * icon. The holder sets the url view to wrap onto at most three lines once, when it is created.
 * Each bind then clears and rebuilds the tag chips for the recycled holder.
 */
package app.iptv.renderer;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.chip.ChipGroup;
import com.iptvsharp.app.R;

import java.util.ArrayList;
import java.util.HashSet;

import app.model.Link;

import app.ui.recycler.RendererAdapter;
import app.ui.recycler.RendererHolder;
import app.ui.recycler.ViewRenderer;
import app.util2.ViewUtils;
import app.display.DrawableLoader;

public class WizardRenderer extends ViewRenderer {
    /**
     * Only stored here. bind does not read it, and there is no saved marker in this renderer.
     */
    public HashSet selectedIds;

    public WizardRenderer(Class classType, RendererAdapter adapter, HashSet selectedIds) {
        super(classType, adapter, null);
        this.selectedIds = selectedIds;
    }

    @Override
    public void dispatchAttach(Object view, View anchor) {
        super.dispatchAttach(view, anchor);
    }

    @Override
    public void dispatchLongClick(Object view, View anchor) {
        super.dispatchLongClick(view, anchor);
    }

    @Override
    public WizardHolder createViewHolder(ViewGroup parent) {
        return new WizardHolder(inflate2(parent, R.layout.touch_renderer_wizard_item), getAdapter());
    }

    @Override
    public void bind(Object item, RendererHolder rendererHolder) {
        WizardHolder holder = (WizardHolder) rendererHolder;
        Context context = holder.getTitleView().getContext();
        Link link = (Link) item;

        holder.getIconView().setImageDrawable(DrawableLoader.Images.getDrawable(context, R.drawable.ic_touch_renderer_link));
        // The address is the title. The detail text goes into the url view, whose height is capped
        // at three lines.
        holder.getTitleView().setText(link.address);
        ViewUtils.setTextOrHide(holder.getDescriptionView(), link.referrer);
        ViewUtils.setTextOrHide(holder.getUrlView(), link.detail);
        ViewUtils.setTextOrHide(holder.getInfoView(), link.label);
        // The marker appears only when a tag equals "new" exactly. That tag still gets its own
        // chip below.
        ViewUtils.setVisible(holder.getNewSignView(), link.source.toList().contains("new"));
        // Clearing first keeps chips from a previously bound link from staying on this recycled
        // holder.
        holder.getTagsGroup().removeAllViews();
        // The cast assumes toList yields strings. One chip is added per tag, in list order, and
        // duplicate tags give duplicate chips.
        for (String tag : (ArrayList<String>) link.source.toList()) {
            holder.getTagsGroup().addView(ViewUtils.createChip(context, R.drawable.ic_chip_tag, tag));
        }
        link.state.showStatusIcon(context, holder.getUrlCheckerView());
    }

    public class WizardHolder extends RendererHolder {
        public TextView titleView;
        public TextView descriptionView;
        public TextView urlView;
        public TextView infoView;
        public ImageView iconView;
        public ImageView urlCheckerView;
        public ChipGroup tagsGroup;
        public View newSignView;

        public WizardHolder(View rootView, RendererAdapter adapter) {
            super(rootView, adapter);
            iconView = (ImageView) rootView.findViewById(R.id.icon);
            titleView = (TextView) rootView.findViewById(R.id.title);
            urlView = (TextView) rootView.findViewById(R.id.url);
            tagsGroup = (ChipGroup) rootView.findViewById(R.id.tags);
            infoView = (TextView) rootView.findViewById(R.id.info);
            descriptionView = (TextView) rootView.findViewById(R.id.description);
            urlCheckerView = (ImageView) rootView.findViewById(R.id.urlchecker);
            newSignView = rootView.findViewById(R.id.sign_new);

            // Lets long detail text wrap onto up to three lines, with "…" at the end of the last
            // line when it is longer. Set once per holder, so every bind keeps this.
            urlView.setSingleLine(false);
            urlView.setMaxLines(3);
            urlView.setEllipsize(TextUtils.TruncateAt.END);
        }

        public TextView getTitleView() {
            return titleView;
        }

        public TextView getDescriptionView() {
            return descriptionView;
        }

        public TextView getUrlView() {
            return urlView;
        }

        public TextView getInfoView() {
            return infoView;
        }

        public ImageView getIconView() {
            return iconView;
        }

        public ImageView getUrlCheckerView() {
            return urlCheckerView;
        }

        public ChipGroup getTagsGroup() {
            return tagsGroup;
        }

        public View getNewSignView() {
            return newSignView;
        }

    }
}
