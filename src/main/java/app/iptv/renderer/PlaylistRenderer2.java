/*
 * Renders schedule entries as list rows that reuse the wizard item layout. Each row shows a fixed
 * playlist icon, title, url, path, key, a chip per tag, a new marker, a saved marker and a status
 * icon. The saved marker checks the row's status url against the set passed at construction. That
 * set is held by reference, so later changes show on the next bind.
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

import app.model.Schedule;

import app.ui.recycler.RendererAdapter;
import app.ui.recycler.RendererHolder;
import app.ui.recycler.ViewRenderer;
import app.util2.ViewUtils;
import app.display.DrawableLoader;

public class PlaylistRenderer2 extends ViewRenderer {
    /**
     * May be null, in which case no row shows the saved marker.
     */
    public HashSet selectedIds;

    public PlaylistRenderer2(Class classType, RendererAdapter adapter, HashSet selectedIds) {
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
    public PlaylistHolder createViewHolder(ViewGroup parent) {
        return new PlaylistHolder(inflate2(parent, R.layout.touch_renderer_wizard_item), getAdapter());
    }

    @Override
    public void bind(Object item, RendererHolder rendererHolder) {
        PlaylistHolder holder = (PlaylistHolder) rendererHolder;
        Context context = holder.getTitleView().getContext();
        Schedule schedule = (Schedule) item;

        holder.getIconView().setImageDrawable(DrawableLoader.Images.getDrawable(context, R.drawable.ic_touch_renderer_playlist));
        holder.getTitleView().setText(schedule.title);
        ViewUtils.setTextOrHide(holder.getUrlView(), schedule.status.url);
        ViewUtils.setTextOrHide(holder.getDescriptionView(), schedule.path);
        ViewUtils.setTextOrHide(holder.getInfoView(), schedule.key);
        // Shows the new marker when the tag list contains the exact string "new". Tags ["new",
        // "hd"] show the marker and two chips.
        ViewUtils.setVisible(holder.getNewSignView(), schedule.source.toList().contains("new"));
        // marks entries whose id is in the given set
        ViewUtils.setVisible(holder.getSavedSignView(), selectedIds != null && selectedIds.contains(schedule.status.url));
        // Holders are recycled, so old chips are cleared first. Without this, chips from earlier
        // bindings would pile up.
        holder.getTagsGroup().removeAllViews();
        // The cast assumes toList returns an ArrayList of strings. A non-string element fails here
        // with a ClassCastException.
        for (String tag : (ArrayList<String>) schedule.source.toList()) {
            holder.getTagsGroup().addView(ViewUtils.createChip(context, R.drawable.ic_chip_tag, tag));
        }
        // The state object picks and applies the status icon on the checker view.
        schedule.state.showStatusIcon(context, holder.getUrlCheckerView());
    }

    public class PlaylistHolder extends RendererHolder {
        // icon
        public ImageView iconView;
        // title
        public TextView titleView;
        // url
        public TextView urlView;
        public TextView descriptionView;
        // tags
        public ChipGroup tagsGroup;
        public ImageView urlCheckerView;
        public TextView infoView;

        /**
         * Shown only for entries tagged "new".
         */
        public View newSignView;

        /**
         * Shown only when the entry's status url is in selectedIds.
         */
        public View savedSignView;

        public PlaylistHolder(View rootView, RendererAdapter adapter) {
            super(rootView, adapter);
            iconView = (ImageView) rootView.findViewById(R.id.icon);
            titleView = (TextView) rootView.findViewById(R.id.title);
            urlView = (TextView) rootView.findViewById(R.id.url);
            tagsGroup = (ChipGroup) rootView.findViewById(R.id.tags);
            infoView = (TextView) rootView.findViewById(R.id.info);
            descriptionView = (TextView) rootView.findViewById(R.id.description);
            urlCheckerView = (ImageView) rootView.findViewById(R.id.urlchecker);
            newSignView = rootView.findViewById(R.id.sign_new);
            savedSignView = rootView.findViewById(R.id.sign_saved);
        }

        public ImageView getIconView() {
            return iconView;
        }

        public TextView getTitleView() {
            return titleView;
        }

        public TextView getUrlView() {
            return urlView;
        }

        public ImageView getUrlCheckerView() {
            return urlCheckerView;
        }

        public TextView getInfoView() {
            return infoView;
        }

        public TextView getDescriptionView() {
            return descriptionView;
        }

        public View getNewSignView() {
            return newSignView;
        }

        public ChipGroup getTagsGroup() {
            return tagsGroup;
        }

        public View getSavedSignView() {
            return savedSignView;
        }

    }
}
