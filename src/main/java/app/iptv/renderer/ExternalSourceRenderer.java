/*
 * Renders source entries as list rows. Each row shows a title (or "Noname"), an optional url,
 * description, info text, a new marker, a last-refresh time and a status icon. Whether the url is
 * shown is read from settings once, when the renderer is built. The options button of each row
 * finds its item by adapter position and forwards it to whichever renderer the adapter holds for
 * the Channel class.
 */
package app.iptv.renderer;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iptvsharp.app.R;

import app.common.AppSettings;
import app.model.Channel;

import app.ui.recycler.RendererAdapter;
import app.ui.recycler.RendererHolder;
import app.ui.recycler.ViewRenderer;
import app.util2.TimeUtils;
import app.util2.ViewUtils;

public class ExternalSourceRenderer extends ViewRenderer {
    /**
     * Fixed at construction, so changing the setting affects only renderers created afterwards.
     */
    public boolean showUrl;

    public ExternalSourceRenderer(Class classType, RendererAdapter adapter) {
        super(classType, adapter, null);
        showUrl = AppSettings.isShowSourceUrl();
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
    public SourceHolder createViewHolder(ViewGroup parent) {
        return new SourceHolder(inflate2(parent, R.layout.touch_renderer_wizard), getAdapter());
    }

    @Override
    public void bind(Object item, RendererHolder rendererHolder) {
        SourceHolder holder = (SourceHolder) rendererHolder;
        Context context = holder.getTitleView().getContext();
        Channel channel = (Channel) item;

        // Both null and empty titles fall back to the literal "Noname".
        holder.getTitleView().setText(!TextUtils.isEmpty(channel.title) ? channel.title : "Noname");
        // Passes null instead of the status url when showUrl is off, so the url view gets no text
        // from this row.
        ViewUtils.setTextOrHide(holder.getUrlView(), showUrl ? channel.status.url : null);
        ViewUtils.setTextOrHide(holder.getDescriptionView(), channel.description);
        ViewUtils.setTextOrHide(holder.getInfoView(), channel.url);
        ViewUtils.setVisible(holder.getNewSignView(), channel.subscribed);

        // The client's last refresh time: 0 or below counts as never run and shows the "never"
        // string. Any positive value is formatted as a short date and time.
        if (channel.session.groupId > 0) {
            holder.getStatusView().setText(TimeUtils.formatShortDateTime(channel.session.groupId));
        } else {
            holder.getStatusView().setText(R.string.never);
        }

        // The load state decides which status icon the checker view shows.
        channel.loadState.showStatusIcon(context, holder.getUrlCheckerView());
    }

    public class SourceHolder extends RendererHolder {
        public ImageView iconView;
        public TextView titleView;
        public TextView urlView;
        public TextView descriptionView;
        public TextView statusView;
        public TextView infoView;
        public View newSignView;

        public ImageView urlCheckerView;
        public ImageView optionsView;

        public SourceHolder(View rootView, RendererAdapter adapter) {
            super(rootView, adapter);
            iconView = (ImageView) rootView.findViewById(R.id.icon);
            titleView = (TextView) rootView.findViewById(R.id.title);
            urlView = (TextView) rootView.findViewById(R.id.url);
            infoView = (TextView) rootView.findViewById(R.id.info);
            statusView = (TextView) rootView.findViewById(R.id.status);
            descriptionView = (TextView) rootView.findViewById(R.id.description);
            optionsView = (ImageView) rootView.findViewById(R.id.options);

            urlCheckerView = (ImageView) rootView.findViewById(R.id.urlchecker);
            newSignView = rootView.findViewById(R.id.sign_new);
            // Attached once per holder. The row's item is found at click time, so a recycled
            // holder acts on whatever it currently shows.
            optionsView.setOnClickListener(optionsClickListener);
        }

        public TextView getTitleView() {
            return titleView;
        }

        public TextView getUrlView() {
            return urlView;
        }

        public TextView getInfoView() {
            return infoView;
        }

        public TextView getDescriptionView() {
            return descriptionView;
        }

        public TextView getStatusView() {
            return statusView;
        }

        public ImageView getUrlCheckerView() {
            return urlCheckerView;
        }

        public View getNewSignView() {
            return newSignView;
        }

        // forwards clicks on the options button to the channel renderer
        public View.OnClickListener optionsClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NO_POSITION occurs when the holder is not bound to an adapter row, for example
                // during removal. Such clicks are dropped.
                int position = getPosition();
                if (position != RecyclerView.NO_POSITION) {
                    Object item = ExternalSourceRenderer.this.getAdapter().getItem(position);
                    // Only Channel items are forwarded. The receiving renderer is looked up by
                    // type, so it may be this renderer or another one registered for Channel.
                    if (item instanceof Channel) {
                        ExternalSourceRenderer.this.getAdapter().getRenderer(RendererAdapter.typeOf(Channel.class)).dispatchAttach(item, v);
                    }
                }
            }
        };
    }
}
