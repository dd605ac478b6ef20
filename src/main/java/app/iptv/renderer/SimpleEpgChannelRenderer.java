/*
 * Renders a compact channel row from an ItemHolder. The wrapped item's title becomes the channel
 * name and, together with its category, is used to load the channel icon. The holder's tag is
 * shown as info text. Holders come from the simple epgchannel layout, and the icon is cleared on
 * recycle so a rebound row shows no old image. No click handling is set up here.
 */
package app.iptv.renderer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iptvsharp.app.R;
import com.calrinor.iptv.widgets.IconChannelView;

import app.model.ItemHolder;
import app.ui.recycler.RendererAdapter;
import app.ui.recycler.RendererHolder;
import app.ui.recycler.ViewRenderer;

public class SimpleEpgChannelRenderer extends ViewRenderer
{

    @SuppressWarnings("rawtypes")
    public SimpleEpgChannelRenderer(Class type, RendererAdapter adapter)
    {
        super(type,adapter,null);
    }

    @Override
    public void onRecycled(RendererHolder holder)
    {
        SimpleEpgChannelHolder myholder=(SimpleEpgChannelHolder) holder;
        // Clears the icon so the previous channel's image does not linger on a holder waiting to
        // be rebound.
        SimpleEpgChannelHolder.getChannelIcon(myholder).clearImage();
    }

    @SuppressWarnings("unchecked")
    @Override
    public SimpleEpgChannelHolder createViewHolder(ViewGroup parent)
    {
        return new SimpleEpgChannelHolder(inflate2(parent,R.layout.touch_renderer_epgchannel_simple),getAdapter());
    }

    @Override
    public void bind(Object item, RendererHolder holder)
    {
        super.bind(item, holder);
        SimpleEpgChannelHolder myholder=(SimpleEpgChannelHolder) holder;
        // Requires an ItemHolder whose wrapped item is non-null, since title and category are read
        // from it directly.
        ItemHolder myItem=(ItemHolder) item;
        IconChannelView icon=SimpleEpgChannelHolder.getChannelIcon(myholder);
        icon.loadChannel(myItem.item.title,myItem.item.category);
        SimpleEpgChannelHolder.getChannelName(myholder).setText(myItem.item.title);
        SimpleEpgChannelHolder.getInfo(myholder).setText(myItem.tag);

    }

    /**
     * Caches the icon, name and info views once per inflated row.
     */
    public class SimpleEpgChannelHolder extends RendererHolder
    {
        public IconChannelView channelIcon;
        public TextView channelName;
        public TextView info;

        public SimpleEpgChannelHolder(View itemView, RendererAdapter adapter)
        {
            super(itemView,adapter);
            channelIcon=(IconChannelView)itemView.findViewById(R.id.icon_channel);
            channelName=(TextView)itemView.findViewById(R.id.channel);
            info=(TextView)itemView.findViewById(R.id.info);
        }

        public static IconChannelView getChannelIcon(SimpleEpgChannelHolder holder)
        {
            return holder.channelIcon;
        }

        public static TextView getInfo(SimpleEpgChannelHolder holder)
        {
            return holder.info;
        }

        public static TextView getChannelName(SimpleEpgChannelHolder holder)
        {
            return holder.channelName;
        }
    }
}
