/*
 * Renders Favorite entries for a wizard list. Each row shows a fixed EPG icon, the name, URL, path
 * and key, a saved marker when the URL is in the given set, one chip per source tag, and the
 * URL-check status icon. The holder looks up its child views once; bind reads them through getters
 * and rebuilds the tag chips on every call.
 */
package app.iptv.renderer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.chip.ChipGroup;
import com.iptvsharp.app.R;

import java.util.ArrayList;
import java.util.HashSet;

import app.display.DrawableLoader;
import app.model.Favorite;
import app.ui.recycler.RendererAdapter;
import app.ui.recycler.RendererHolder;
import app.ui.recycler.ViewRenderer;
import app.util2.ViewUtils;

public class WizardItemRenderer extends ViewRenderer {

    /**
     * URLs to mark as saved. The set is kept by reference and may be null, in which case no row
     * shows the saved marker.
     */
    private HashSet checkedIds;

    /**
     * modelClass only registers the item type with the base class. bind casts every item to
     * Favorite regardless, so only Favorite items may be routed here.
     */
    public WizardItemRenderer(Class modelClass, RendererAdapter adapter, HashSet markIds) {
        super(modelClass, adapter, null);
        this.checkedIds = markIds;
    }

    /**
     * Both overrides only delegate to the base class, so attach and long-click behave as they do
     * in ViewRenderer.
     */
    @Override
    public void dispatchAttach(Object item, View view) {
        super.dispatchAttach(item, view);
    }

    @Override
    public void dispatchLongClick(Object item, View view) {
        super.dispatchLongClick(item, view);
    }

    @Override
    public WizardViewHolder createViewHolder(ViewGroup parent) {
        View view = inflate2(parent,R.layout.touch_renderer_wizard_item);
        return new WizardViewHolder(view, getAdapter());
    }

    @Override
    public void bind(Object item, RendererHolder holder) {
        WizardViewHolder viewHolder = (WizardViewHolder)holder;
        Context context = viewHolder.titleView.getContext();
        Favorite playlist = (Favorite)item;

        // Every row gets the same drawable, whatever the Favorite.
        viewHolder.iconView.setImageDrawable(DrawableLoader.Images.getDrawable(context, R.drawable.ic_touch_renderer_epg));

        viewHolder.titleView.setText(playlist.name);
        ViewUtils.setTextOrHide(viewHolder.getUrlView(), playlist.status.url);
        ViewUtils.setTextOrHide(viewHolder.getDescriptionView(), playlist.path);
        ViewUtils.setTextOrHide(viewHolder.getInfoView(), playlist.key);

        View signSaved = viewHolder.getSavedSign();
        // The match is on status.url, the same value shown in the URL line.
        ViewUtils.setVisibleIf(signSaved, checkedIds != null && checkedIds.contains(playlist.status.url));
        // Holders are reused, so the previous item's chips are removed before this item's are
        // added; without this, chips would pile up across binds.
        viewHolder.getTagsGroup().removeAllViews();

        // One chip per entry of source.toList(), in list order; an empty list leaves the group
        // empty.
        ArrayList<String> tags = playlist.source.toList();
        for(String tag: tags) {
            View tagView = ViewUtils.createTagChip(context, R.drawable.ic_chip_tag, tag);
            viewHolder.getTagsGroup().addView(tagView);
        }

        // The item's state draws its check-status icon into the URL-checker button.
        playlist.state.showStatusIcon(context, viewHolder.getUrlCheckerButton());
    }

    public class WizardViewHolder extends RendererHolder {

        private ImageView iconView;
        private TextView titleView;
        private TextView urlView;
        private ChipGroup tagsGroup;
        private TextView infoView;
        private TextView descriptionView;
        private ImageView urlCheckerButton;
        private View savedSign;

        public WizardViewHolder(View itemView, RendererAdapter adapter) {
            super(itemView, adapter);

            iconView = itemView.findViewById(R.id.icon);
            titleView = itemView.findViewById(R.id.title);
            urlView = itemView.findViewById(R.id.url);
            tagsGroup = itemView.findViewById(R.id.tags);
            infoView = itemView.findViewById(R.id.info);
            descriptionView = itemView.findViewById(R.id.description);
            urlCheckerButton = itemView.findViewById(R.id.urlchecker);
            savedSign = itemView.findViewById(R.id.sign_saved);
        }

        public TextView getUrlView() {
            return urlView;
        }

        public ChipGroup getTagsGroup() {
            return tagsGroup;
        }

        public TextView getInfoView() {
            return infoView;
        }

        public TextView getDescriptionView() {
            return descriptionView;
        }

        public View getSavedSign() {
            return savedSign;
        }

        public ImageView getUrlCheckerButton() {
            return urlCheckerButton;
        }
    }
}
