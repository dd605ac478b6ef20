/*
 * Renders scheduled programme notifications. Each ProgramNotification row shows a channel icon
 * loaded from the channel name and playlist channel, the channel name when present, a formatted
 * start–end range, the title and an optional description. The item type is fixed to
 * ProgramNotification in the constructor. The icon is cleared when a holder is recycled. The
 * optional options button forwards the tapped notification to the adapter's ProgramNotification
 * renderer through dispatchAttach.
 */
package app.iptv.renderer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iptvsharp.app.R;
import com.calrinor.iptv.widgets.IconChannelView;

import app.model.ProgramNotification;
import app.ui.recycler.RendererAdapter;
import app.ui.recycler.RendererHolder;
import app.ui.recycler.ViewRenderer;
import app.util2.TimeUtils;
import app.util2.ViewUtils;

public class NotificationRenderer extends ViewRenderer
{
    public NotificationRenderer(RendererAdapter adapter)
    {
        // The item type is fixed here, so callers supply only the adapter.
        super(ProgramNotification.class,adapter,null);
    }

    @Override
    public void onRecycled(RendererHolder holder)
    {
        NotificationHolder myholder=(NotificationHolder) holder;
        // Clears the icon so an earlier channel's image is not shown while the holder awaits its
        // next item.
        NotificationHolder.getChannelIcon(myholder).clearImage();
    }

    @Override
    public NotificationHolder createViewHolder(ViewGroup parent)
    {
        return new NotificationHolder(inflate2(parent,R.layout.touch_renderer_notification),getAdapter());
    }

    @Override
    public void bind(Object item, RendererHolder holder)
    {
        super.bind(item, holder);
        NotificationHolder myholder=(NotificationHolder) holder;
        ProgramNotification notification=(ProgramNotification) item;

        NotificationHolder.getChannelIcon(myholder).loadChannel(notification.channelName,notification.playlistChannel);
        ViewUtils.setOptionalText(NotificationHolder.getChannelName(myholder),notification.channelName);
        // The time text is built from both startTime and endTime as a single range.
        NotificationHolder.getTime(myholder).setText(TimeUtils.formatDateRange(notification.startTime,notification.endTime));
        NotificationHolder.getProgramTitle(myholder).setText(notification.title);
        ViewUtils.setOptionalText(NotificationHolder.getProgramDescription(myholder),notification.description);
    }

    public class NotificationHolder extends RendererHolder
    {
        public IconChannelView channelIcon;
        public TextView channelName;
        public TextView time;
        public TextView programTitle;
        public TextView programDescription;
        public ImageView optionsButton;

        public NotificationHolder(View itemView, RendererAdapter adapter)
        {
            super(itemView,adapter);
            channelIcon=(IconChannelView)itemView.findViewById(R.id.icon_channel);
            channelName=(TextView)itemView.findViewById(R.id.channel);
            time=(TextView)itemView.findViewById(R.id.time);
            programTitle=(TextView)itemView.findViewById(R.id.program_title);
            programDescription=(TextView)itemView.findViewById(R.id.program_description);
            // The options view is optional in the layout; the listener is attached only when it is
            // found.
            optionsButton =itemView.findViewById(R.id.options);
            if(optionsButton !=null)
            {
                optionsButton.setOnClickListener(optionsClickListener);
            }
        }

        public View.OnClickListener optionsClickListener=new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                // The position is read at click time, so a row that has moved still resolves to
                // its current notification.
                int index=NotificationHolder.this.getAdapterPosition();
                // -1: holder is not bound to a position
                if(index!=-1)
                {
                    Object item=NotificationRenderer.this.getAdapter().getItem(index);
                    if(item instanceof ProgramNotification)
                    {
                        // The click is handled by whichever renderer the adapter has registered
                        // for ProgramNotification, not necessarily this one.
                        NotificationRenderer.this.getAdapter().getRenderer(RendererAdapter.typeOf(ProgramNotification.class)).dispatchAttach(item,view);
                    }
                }
            }

        };

        public static IconChannelView getChannelIcon(NotificationHolder holder)
        {
            return holder.channelIcon;
        }

        public static TextView getProgramDescription(NotificationHolder holder)
        {
            return holder.programDescription;
        }

        public static TextView getTime(NotificationHolder holder)
        {
            return holder.time;
        }

        public static TextView getChannelName(NotificationHolder holder)
        {
            return holder.channelName;
        }

        public static TextView getProgramTitle(NotificationHolder holder)
        {
            return holder.programTitle;
        }


    }
}
