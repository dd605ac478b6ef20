/*
 * Renders TitleItem entries as headers: createViewHolder inflates the simple header layout, and
 * bind puts the item's text into its title view.
 */
package app.iptv.renderer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iptvsharp.app.R;

import app.dashboard.model.TitleItem;
import app.ui.recycler.RendererAdapter;
import app.ui.recycler.RendererHolder;
import app.ui.recycler.ViewRenderer;

public class SimpleHeaderRenderer extends ViewRenderer {

    public SimpleHeaderRenderer(RendererAdapter adapter) {
        super(TitleItem.class, adapter);
    }

    @Override
    public void bind(Object item, RendererHolder holder) {
        HeaderViewHolder viewHolder = (HeaderViewHolder)holder;
        TitleItem header = (TitleItem) item;

        viewHolder.titleView.setText(header.text);
    }

    public class HeaderViewHolder extends RendererHolder {

        private TextView titleView;

        public HeaderViewHolder(View itemView, RendererAdapter adapter) {
            // Unlike the row holders, which use the two-argument RendererHolder constructor, this
            // one passes two extra false flags.
            super(itemView, adapter, false, false);
            titleView = itemView.findViewById(R.id.title);
        }
    }

    @Override
    public RendererHolder createViewHolder(ViewGroup parent) {
        View view= inflate2(parent,R.layout.touch_renderer_simple_header);
        return new HeaderViewHolder(view, getAdapter());
    }
}
