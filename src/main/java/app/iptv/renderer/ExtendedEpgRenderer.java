/*
 * Renders EPG search results (SearchEvent items) as list rows. The constructor starts a background
 * load of the saved-notification key set. bind fills each row's channel icon, name, time range,
 * title, description and live marker, and uses that set to decide the notification marker. The row
 * holder finds its child views once and forwards taps on the options button to the adapter's
 * SearchEvent renderer through dispatchAttach. Rows bound before the background load finishes get
 * no notification marker, because isSubscribed treats a null set as empty.
 */
package app.iptv.renderer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iptvsharp.app.R;
import com.calrinor.iptv.widgets.IconChannelView;

import java.util.HashSet;
import java.util.concurrent.Executors;

import app.database.DatabaseManager;
import app.model.ProgramNotification;
import app.model.SearchEvent;
import app.ui.recycler.RendererAdapter;
import app.ui.recycler.RendererHolder;
import app.ui.recycler.ViewRenderer;
import app.util2.TimeUtils;
import app.util2.ViewUtils;

public class ExtendedEpgRenderer extends ViewRenderer {

    /**
     * Keys of saved notifications, filled by loadSubscriptions on a pool thread; it stays null
     * until that query returns.
     */
    private HashSet subscribedKeys;

    public ExtendedEpgRenderer(RendererAdapter adapter) {
        super(SearchEvent.class, adapter, null);
        loadSubscriptions();
    }

    @Override
    public void onRecycled(RendererHolder holder) {
        ExtendedEpgViewHolder viewHolder = (ExtendedEpgViewHolder)holder;
        // Clears the logo when the row is recycled, so the next bind starts from an empty icon
        // rather than the previous channel's image.
        viewHolder.getIconChannel().clearImage();
    }

    public void loadSubscriptions() {
        // Each call creates a new cached pool and submits one task; the task replaces the whole
        // set rather than changing the old one.
        Executors.newCachedThreadPool().submit(new Runnable() {
            @Override
            public void run() {
                subscribedKeys = DatabaseManager.getDatabase().settingsDao().getSettingsSet();
            }
        });
    }

    @Override
    public ExtendedEpgViewHolder createViewHolder(ViewGroup parent) {
        View view = inflate2(parent, R.layout.touch_renderer_epgprogramextended);
        return new ExtendedEpgViewHolder(view, getAdapter());
    }

    public boolean isSubscribed(SearchEvent searchEvent) {
        if(searchEvent != null && subscribedKeys != null) {
            // The set holds the long keys of the saved notifications.
            long sid = ProgramNotification.computeSid(searchEvent.playlistId, searchEvent.startTime);
            // contains boxes sid to a Long and compares with equals, so only Long elements with
            // the same value match.
            return subscribedKeys.contains(sid);
        }

        return false;
    }

    @Override
    public void bind(Object item, RendererHolder holder) {
        super.bind(item, holder);

        ExtendedEpgViewHolder viewHolder = (ExtendedEpgViewHolder)holder;
        SearchEvent event = (SearchEvent)item;

        viewHolder.getIconChannel().loadChannel(event.playlistId, event.query);
        ViewUtils.setTextOrHide(viewHolder.getChannelName(), event.playlistId);
        viewHolder.getTimeView().setText(TimeUtils.formatDateRange(event.startTime, event.endTime));
        viewHolder.getTitleView().setText(event.subtitle);
        ViewUtils.setTextOrHide(viewHolder.getDescriptionView(), event.desc);
        ViewUtils.setVisibleIf(viewHolder.getLiveSign(), event.isCurrent());
        // subscribedKeys is read at bind time, so rows bound after the load finishes see the
        // loaded set, while rows already on screen keep their marker until they are bound again.
        ViewUtils.setVisibleIf(viewHolder.getNotificationSign(), isSubscribed(event));
    }

    public class ExtendedEpgViewHolder extends RendererHolder {

        private IconChannelView iconChannel;
        private TextView channelName;
        private TextView timeView;
        private TextView titleView;
        private TextView descriptionView;
        private ImageView optionsButton;
        private View liveSign;
        private View notificationSign;

        public ExtendedEpgViewHolder(View itemView, RendererAdapter adapter) {
            super(itemView, adapter);

            iconChannel = itemView.findViewById(R.id.icon_channel);
            channelName = itemView.findViewById(R.id.channel);
            timeView = itemView.findViewById(R.id.time);
            titleView = itemView.findViewById(R.id.program_title);
            descriptionView = itemView.findViewById(R.id.program_description);
            optionsButton = itemView.findViewById(R.id.options);
            liveSign = itemView.findViewById(R.id.sign_live);
            notificationSign = itemView.findViewById(R.id.sign_notification);

            // clickListener3 is already assigned here, because field initializers run after
            // super(...) returns and before the rest of this constructor body.
            if(optionsButton != null)
                optionsButton.setOnClickListener(clickListener3);
        }

        private View.OnClickListener clickListener3 = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = getAdapterPosition();
                // -1 means the holder has no current adapter position, and the tap is then
                // dropped.
                if(position != -1) {
                    Object item = ExtendedEpgRenderer.this.getAdapter().getItem(position);
                    if(item instanceof SearchEvent) {
                        // The item is read again from the adapter by position, so the action gets
                        // the item now at that row, and it goes with the tapped view to whichever
                        // renderer the adapter maps to SearchEvent.
                        ExtendedEpgRenderer.this.getAdapter().getRenderer(RendererAdapter.typeOf(SearchEvent.class)).dispatchAttach(item, view);
                    }
                }
            }
        };

        public IconChannelView getIconChannel() {
            return iconChannel;
        }

        public TextView getDescriptionView() {
            return descriptionView;
        }

        public TextView getTimeView() {
            return timeView;
        }

        public TextView getChannelName() {
            return channelName;
        }

        public TextView getTitleView() {
            return titleView;
        }

        public View getLiveSign() {
            return liveSign;
        }

        public View getNotificationSign() {
            return notificationSign;
        }
    }
}
