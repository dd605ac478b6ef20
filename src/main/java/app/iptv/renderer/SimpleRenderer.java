/*
 * Renders IconItem entries as rows with a title, an optional description and key line, and an
 * optional icon. createViewHolder inflates the simple row layout, and bind copies the item's
 * fields into the four views the holder finds once.
 */
package app.iptv.renderer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iptvsharp.app.R;

import app.dashboard.model.IconItem;
import app.ui.recycler.RendererAdapter;
import app.ui.recycler.RendererHolder;
import app.ui.recycler.ViewRenderer;
import app.util2.ViewUtils;

public class SimpleRenderer extends ViewRenderer {

    public SimpleRenderer(RendererAdapter adapter) {
        super(IconItem.class, adapter);
    }

    @Override
    public void bind(Object item, RendererHolder holder) {
        SimpleViewHolder viewHolder = (SimpleViewHolder)holder;
        IconItem icon = (IconItem)item;

        viewHolder.titleView.setText(icon.label);
        ViewUtils.setTextOrHide(viewHolder.descriptionView, icon.description);
        // The info line shows the item's key.
        ViewUtils.setTextOrHide(viewHolder.infoView, icon.key);
        // The drawable and background are assigned on every bind, even when null, so a reused row
        // does not keep the previous item's image. A null drawable then sets the view to GONE, so
        // it takes no space in the row.
        viewHolder.iconView.setImageDrawable(icon.icon);
        viewHolder.iconView.setBackground(icon.background);
        viewHolder.iconView.setVisibility(icon.icon != null ? View.VISIBLE : View.GONE);
    }

    public class SimpleViewHolder extends RendererHolder {

        private TextView titleView;
        private TextView infoView;
        private TextView descriptionView;
        private ImageView iconView;

        public SimpleViewHolder(View itemView, RendererAdapter adapter) {
            super(itemView, adapter);
            titleView = itemView.findViewById(R.id.title);
            descriptionView = itemView.findViewById(R.id.description);
            infoView = itemView.findViewById(R.id.info);
            iconView = itemView.findViewById(R.id.icon);
        }
    }

    @Override
    public RendererHolder createViewHolder(ViewGroup parent) {
        View view= inflate2(parent,R.layout.touch_renderer_simple);
        return new SimpleViewHolder(view, getAdapter());
    }
}
